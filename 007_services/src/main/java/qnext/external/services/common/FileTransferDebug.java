/*
 * Adds standard-output trace streams for the file-transfer debug tags once, from the static
 * initializer or an explicit init call; a tag left null adds no stream.
 */
package qnext.external.services.common;

import qnext.external.services.debug.DebugTrace;

public class FileTransferDebug {
	/***************
	 * debugging flags 
	 */
	public static final String DBG_FILETRANSFER = null;
	public static final String DBG_FILETRANSFER_REG = null;

	private static volatile boolean isInit = false;
	public static final void init(){
		if (false == isInit) {
			if (null != DBG_FILETRANSFER)
				DebugTrace.addStream(DBG_FILETRANSFER, System.out, 0);
			
			if (null != DBG_FILETRANSFER_REG)
				DebugTrace.addStream(DBG_FILETRANSFER_REG, System.out, 0);
			
			// Set only after the streams are added, so later calls skip registration.
			isInit = true;
		}
	}

	static {
		init();
	}
}
