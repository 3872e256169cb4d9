package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.b;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.m;
import qnext.external.services.file.common.data.message.n;

public class DownloadFileHandler extends RequestHandler {

	public DownloadFileHandler(b server) {
		super(server);
	}

	public void handleRequest(SocketData inputData) {
		qnext.external.services.file.common.c.a netTransmitter = inputData.getNetTransmitter();
		KFSTransferData dataObj = inputData.getTransferData();
		qnext.external.services.file.common.io.b fileTransfer = inputData.getFileTransfer();

		qnext.external.services.common.b.b clienID = inputData.getClientInfo();

		if(null != dataObj && dataObj instanceof m) {
			m request = (m)dataObj;
			onDownloadFile(netTransmitter, fileTransfer, clienID.getRemotePeerUserID(), request);
		}
		else {
			b.onInvalidObjectReceived(dataObj, "KFSRequestDownloadFile");
		}
	}

	/**
	 * Checks the download permission and sends the requested file, answering with an error response on failure
	 */
	private void onDownloadFile(qnext.external.services.file.common.c.a netTransmitter,
			                    qnext.external.services.file.common.io.b fileTransfer,
			                    int userID,
			                    m request) {
		qnext.external.services.file.a.b.a kfsServer = serverPool.getDataModule();
		//1)Transform tag path to virtual path and absolute system path
		qnext.external.services.file.common.data.path.f sourcePathVirtual = qnext.external.services.file.common.data.path.f.fromTagPath(request.getSrcTagFullName(), "%%");
		qnext.external.services.lib.external.util.path.b absoluteSystemPath = kfsServer.translateVirtualToSystem(sourcePathVirtual);

		//requestID, operation, pathVirtual
		n response =
			new n(303, request.getPacketUID(), qnext.external.services.file.common.data.message.f.DOWNLOAD, sourcePathVirtual);

		//a)Using checkPermission from dataModule
		kfsServer.checkPermission(qnext.external.services.file.common.data.message.f.DOWNLOAD, sourcePathVirtual, response);

		if( true == response.isSucceed()) {
			// Only a failed send produces a response here; a successful transfer sends none from
			// this method.
			boolean sent = fileTransfer.sendFileAbsolute( userID, absoluteSystemPath, request.getDestTagFullName().getParent(), 1);
			if(!sent)
			{   // report whether the file is missing or not accessible
				// After a failed send, a missing file is reported as 10 and any other failure as
				// 3.
				if ( !absoluteSystemPath.getFile().exists()) {
					response.setError(sourcePathVirtual, 10);
				} else {
					response.setError(sourcePathVirtual, 3);
				}
				netTransmitter.sendResponse(response);
			}
		}
		else {
			netTransmitter.sendResponse(response);
		}
	}
}
