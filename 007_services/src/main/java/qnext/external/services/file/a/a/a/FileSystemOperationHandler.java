package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.b;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.n;

public class FileSystemOperationHandler extends RequestHandler {

	public FileSystemOperationHandler(b server) {
		super(server);
	}

	public void handleRequest(SocketData inputData) {
		qnext.external.services.file.common.c.a netTransmitter = inputData.getNetTransmitter();
		KFSTransferData dataObj = inputData.getTransferData();

		if(null != dataObj && dataObj instanceof qnext.external.services.file.common.data.message.e) {
			onRequestOperationFileSystem(netTransmitter, dataObj);
		}
		else {
			b.onInvalidObjectReceived(dataObj, "KFSRequestOperFileSystem");
		}
	}

	private void onRequestOperationFileSystem(qnext.external.services.file.common.c.a netTransmitter, KFSTransferData dataObj) {
		qnext.external.services.file.a.b.a dataModule = serverPool.getDataModule();
		qnext.external.services.file.common.data.message.e request = (qnext.external.services.file.common.data.message.e)dataObj;
		// Type code 301 carries no path; the data module fills in the result and the response is
		// always sent afterwards.
		n response =
			new n(301,
		                                                                      request.getPacketUID(),
		                                                                      request.getOperation(),
		                                                                      null);

		dataModule.fileSystemOperation(request.getListPath(), request.getOperation(),
		                                       request.isEnsureExistanceOnly(), netTransmitter, response);
		netTransmitter.sendResponse(response);
	}
}
