/*
 * A TransferFiles subclass that passes its four collaborators straight to the base class and
 * writes a conditional trace on finish before the inherited onFinished runs.
 */
package qnext.external.services.file.client.logic;

import qnext.external.services.file.client.logic.transferqueue.TransferFilesListener;
import qnext.external.services.file.common.io.FileTransferHelper;

public class RetryTransfer extends TransferFiles {
	
	/**
	 * Unlike AutoResumeTransfer, no initial request state is set, so it stays as TransferFiles
	 * sets it.
	 */
	RetryTransfer ( TransferFilesListener transferQueue,
					TransferQueue operationData,
					GuiCommands allTransfersListener,
					TagRegistry individualTransferlistener){
		super(transferQueue, operationData, allTransfersListener, individualTransferlistener);	
	}
	
	protected void onFinished(){		
		FileTransferHelper.conditionalTrace("FINISHED Retry transfer.");
		super.onFinished();
	}
}
