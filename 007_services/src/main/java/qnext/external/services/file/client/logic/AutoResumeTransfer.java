package qnext.external.services.file.client.logic;

import qnext.external.services.file.client.logic.transferqueue.d;
import qnext.external.services.file.common.io.b;

/**
 * A transfer that starts in request state 2 instead of the state the base class gives.
 */
public class AutoResumeTransfer extends k{

	/**
	 * @param transferQueue
	 * @param operationData
	 * @param allTransfersListener
	 * @param individualTransferlistener
	 */
	AutoResumeTransfer( d transferQueue,
						o operationData,
						g allTransfersListener,
						n individualTransferlistener){
		super(transferQueue, operationData, allTransfersListener, individualTransferlistener);
		
		//Set the initial request state of this transfer.
		setRequestState(2);
	}

	protected void onFinished(){		
		// Trace first, then the base class finish handling runs.
		b.conditionalTrace("FINISHED Auto resume transfer.");
		super.onFinished();
	}
}
