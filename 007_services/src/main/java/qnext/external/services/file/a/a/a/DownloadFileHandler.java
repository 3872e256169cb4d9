/*
 * Serves a single-file download. The requested tag path becomes a virtual path and then a system
 * path, and the data module records the download permission check in a result message. The
 * file-transfer helper then sends the file to the requesting peer. A response goes back over the
 * transmitter only when the permission check or the send fails; a successful send produces no
 * response from this code.
 */
package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.ServerPool;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.DownloadFileMessage;
import qnext.external.services.file.common.data.message.ResultMessage;

public class DownloadFileHandler extends RequestHandler {

	public DownloadFileHandler(ServerPool server) {
		super(server);
	}

	public void handleRequest(SocketData inputData) {
		qnext.external.services.file.common.c.KFSTransmitter netTransmitter = inputData.getNetTransmitter();
		KFSTransferData dataObj = inputData.getTransferData();
		qnext.external.services.file.common.io.FileTransferHelper fileTransfer = inputData.getFileTransfer();

		qnext.external.services.common.b.PeerInfo clienID = inputData.getClientInfo();

		// Data of any other type, including null, is passed to ServerPool.onInvalidObjectReceived
		// together with the request name.
		if(null != dataObj && dataObj instanceof DownloadFileMessage) {
			DownloadFileMessage request = (DownloadFileMessage)dataObj;
			onDownloadFile(netTransmitter, fileTransfer, clienID.getRemotePeerUserID(), request);
		}
		else {
			ServerPool.onInvalidObjectReceived(dataObj, "KFSRequestDownloadFile");
		}
	}

	/**
	 * Checks the download permission and sends the requested file, answering with an error response on failure
	 */
	private void onDownloadFile(qnext.external.services.file.common.c.KFSTransmitter netTransmitter,
			                    qnext.external.services.file.common.io.FileTransferHelper fileTransfer,
			                    int userID,
			                    DownloadFileMessage request) {
		qnext.external.services.file.a.b.DataModule kfsServer = serverPool.getDataModule();
		//1)Transform tag path to virtual path and absolute system path
		qnext.external.services.file.common.data.path.VirtualPath sourcePathVirtual = qnext.external.services.file.common.data.path.VirtualPath.fromTagPath(request.getSrcTagFullName(), "%%");
		qnext.external.services.lib.external.util.path.FilePath absoluteSystemPath = kfsServer.translateVirtualToSystem(sourcePathVirtual);

		//requestID, operation, pathVirtual
		ResultMessage response =
			new ResultMessage(303, request.getPacketUID(), qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, sourcePathVirtual);

		//a)Using checkPermission from dataModule
		kfsServer.checkPermission(qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, sourcePathVirtual, response);

		if( true == response.isSucceed()) {
			// The file is sent to the parent of the requested destination tag path, addressed by
			// the remote peer's user ID taken from the client info.
			boolean sent = fileTransfer.sendFileAbsolute( userID, absoluteSystemPath, request.getDestTagFullName().getParent(), 1);
			if(!sent)
			{   // report whether the file is missing or not accessible
				// When the send fails, the file's existence decides which error code the response
				// carries, so a missing file is reported differently from one that exists but was
				// not sent.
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
