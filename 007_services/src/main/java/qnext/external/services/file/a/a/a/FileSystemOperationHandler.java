/*
 * Executes a file-system operation request. The data module performs the operation the request
 * names on the request's list of paths and records the outcome in a result message, which is then
 * sent back to the peer. Data of any other type, or null, is reported through
 * ServerPool.onInvalidObjectReceived instead.
 */
package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.ServerPool;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.ResultMessage;

public class FileSystemOperationHandler extends RequestHandler {

	public FileSystemOperationHandler(ServerPool server) {
		super(server);
	}

	public void handleRequest(SocketData inputData) {
		qnext.external.services.file.common.c.KFSTransmitter netTransmitter = inputData.getNetTransmitter();
		KFSTransferData dataObj = inputData.getTransferData();

		if(null != dataObj && dataObj instanceof qnext.external.services.file.common.data.message.OperFileSystemMessage) {
			onRequestOperationFileSystem(netTransmitter, dataObj);
		}
		else {
			ServerPool.onInvalidObjectReceived(dataObj, "KFSRequestOperFileSystem");
		}
	}

	private void onRequestOperationFileSystem(qnext.external.services.file.common.c.KFSTransmitter netTransmitter, KFSTransferData dataObj) {
		qnext.external.services.file.a.b.DataModule dataModule = serverPool.getDataModule();
		qnext.external.services.file.common.data.message.OperFileSystemMessage request = (qnext.external.services.file.common.data.message.OperFileSystemMessage)dataObj;
		// The result is built with a null path. The data module also receives the transmitter, and
		// the response is sent only after fileSystemOperation returns.
		ResultMessage response =
			new ResultMessage(301,
		                                                                      request.getPacketUID(),
		                                                                      request.getOperation(),
		                                                                      null);

		dataModule.fileSystemOperation(request.getListPath(), request.getOperation(),
		                                       request.isEnsureExistanceOnly(), netTransmitter, response);
		netTransmitter.sendResponse(response);
	}
}
