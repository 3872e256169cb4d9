/*
 * Decides whether an upload to the requested destination may proceed and tells the peer through a
 * result message. The tag path becomes a virtual path and a system path. An existing destination
 * is checked for DELETE permission and a new one for UPLOAD permission. On success, missing parent
 * folders are created and the destination is registered with the file-transfer helper before the
 * response is sent.
 */
package qnext.external.services.file.a.a.a;

import java.io.File;

import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.ServerPool;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.ResultMessage;

public class UploadFileHandler extends RequestHandler {

	public UploadFileHandler(ServerPool server) {
		super(server);
	}

	public void handleRequest(SocketData inputData) {
		qnext.external.services.file.common.c.KFSTransmitter netTransmitter = inputData.getNetTransmitter();
		KFSTransferData dataObj = inputData.getTransferData();
		qnext.external.services.file.a.b.DataModule dataModule = serverPool.getDataModule();
		// Read before the type check; a null dataObj gives no ID and is reported as invalid.
		Long requestID = (null != dataObj) ? dataObj.getPacketUID() : null;

		if(null != dataObj && dataObj instanceof qnext.external.services.file.common.data.message.UploadFileMessage) {
			qnext.external.services.file.common.data.message.UploadFileMessage request = (qnext.external.services.file.common.data.message.UploadFileMessage)dataObj;

			qnext.external.services.file.common.data.path.VirtualPath destPathVirtual = qnext.external.services.file.common.data.path.VirtualPath.fromTagPath(request.getDestTagFullName(), "%%");
			ResultMessage response =
				new ResultMessage(302, requestID, qnext.external.services.file.common.data.message.FileOperation.UPLOAD, destPathVirtual);

			qnext.external.services.lib.external.util.path.FilePath destPathSystem = dataModule.translateVirtualToSystem(destPathVirtual);
			File folder = new File(destPathSystem.getParent().getFullName());

			qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace(new StringBuffer("SP - UPL: ").append(destPathSystem.getFullName()).toString());
			File upFile = new File(destPathSystem.getFullName());
			// Existence is read once here and drives both the choice of permission and the
			// resource attached below.
			boolean isValidDest = upFile.exists();

			if(isValidDest == true) {
				dataModule.checkPermission(qnext.external.services.file.common.data.message.FileOperation.DELETE, destPathVirtual, response);
			}
			else {
				dataModule.checkPermission(qnext.external.services.file.common.data.message.FileOperation.UPLOAD, destPathVirtual, response);
			}

			if( true == response.isSucceed()) {
				if(isValidDest == true) {
					// An existing directory at the destination sets an error code on the response
					// instead of a resource.
					if(upFile.isDirectory() == true) {
						response.setError(14);
					}
					else {
						// For an existing file, the response carries a resource describing the
						// file as it is found on disk.
						response.setResource(qnext.external.services.file.common.data.resource.KFSResourceFactory.createPhysical(upFile));
					}
				}
				else {
					//Either a new file or the destination path does not exist
					//In that case dest can not be verified and is formally valid
					response.setResource(null);
				}
			}
			if(response.isSucceed()) {
				// The parent folders are created only once the upload has been permitted.
				if( false == folder.exists()) {
					folder.mkdirs();
				}
				qnext.external.services.file.common.io.FileTransferHelper fileTransfer = inputData.getFileTransfer();
				// A null file-transfer helper skips registration, but the permitted response is
				// still sent.
				if(fileTransfer != null)
				{
					qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace(new StringBuffer("Server - registering: ").append(destPathSystem.getFullName()).toString());
					fileTransfer.registerFile(destPathSystem);
				}
			}
			// For an UploadFileMessage the response is sent in every case, whether the upload was
			// permitted or refused.
			netTransmitter.sendResponse(response);
		}
		else {
			ServerPool.onInvalidObjectReceived(dataObj, "KFSRequestUploadFile");
		}
	}
}
