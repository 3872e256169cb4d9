package qnext.external.services.file.client.logic;

import qnext.external.services.file.client.logic.transferqueue.d;
import qnext.external.services.file.common.io.b;

/**
 * A transfer that keeps the base class initial state and only adds a trace when it finishes.
 */
public class RetryTransfer extends k {
	
	RetryTransfer ( d transferQueue,
					o operationData,
					g allTransfersListener,
					n individualTransferlistener){
		super(transferQueue, operationData, allTransfersListener, individualTransferlistener);	
	}
	
	protected void onFinished(){		
		b.conditionalTrace("FINISHED Retry transfer.");
		super.onFinished();
	}
}
