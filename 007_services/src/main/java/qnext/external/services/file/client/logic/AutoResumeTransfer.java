package qnext.external.services.file.client.logic;

import qnext.external.services.file.client.logic.transferqueue.TransferFilesListener;
import qnext.external.services.file.common.io.FileTransferHelper;

/**
 * A transfer that starts in request state 2 instead of the state the base class gives.
 */
public class AutoResumeTransfer extends TransferFiles{

	/**
	 * @param transferQueue
	 * @param operationData
	 * @param allTransfersListener
	 * @param individualTransferlistener
	 */
	AutoResumeTransfer( TransferFilesListener transferQueue,
						TransferQueue operationData,
						GuiCommands allTransfersListener,
						TagRegistry individualTransferlistener){
		super(transferQueue, operationData, allTransfersListener, individualTransferlistener);
		
		//Set the initial request state of this transfer.
		setRequestState(2);
	}

	protected void onFinished(){		
		// Trace first, then the base class finish handling runs.
		FileTransferHelper.conditionalTrace("FINISHED Auto resume transfer.");
		super.onFinished();
	}
}
