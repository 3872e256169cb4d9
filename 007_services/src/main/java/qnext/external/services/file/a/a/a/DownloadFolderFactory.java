/*
 * Turns a folder download request into a RecursiveDownloadOperation, or into no operation when the
 * request is refused. Unless the base path is a search path, it first checks that the path exists.
 * It then walks the selected entries, queues each search folder or directory on the operation, and
 * builds the list of entries reported back. The response carrying that list is sent at once in
 * both the success and error cases. The returned operation, when not null, holds the queued paths.
 */
package qnext.external.services.file.a.a.a;

import java.util.Vector;

import qnext.external.services.file.a.a.OperationControl;
import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.RecursiveDownloadOperation;
import qnext.external.services.file.a.a.ServerPool;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.resource.KFSListResource;

public class DownloadFolderFactory extends OperationFactory {

	public DownloadFolderFactory(ServerPool server) {
		super(server);
	}

	public OperationControl createOperation(SocketData inputData) {
		RecursiveDownloadOperation operation = null;

		qnext.external.services.file.common.c.KFSTransmitter netTransmitter = inputData.getNetTransmitter();
		KFSTransferData dataObj = inputData.getTransferData();
		qnext.external.services.file.a.b.DataModule kfsServer = serverPool.getDataModule();
		// Read before the type check; a null dataObj leaves requestID null and reaches
		// onInvalidObjectReceived.
		Long requestID = (null != dataObj) ? dataObj.getPacketUID() : null;

		if(null != dataObj && dataObj instanceof qnext.external.services.file.common.data.message.DownloadMessage) {
			qnext.external.services.file.common.data.message.DownloadMessage request = (qnext.external.services.file.common.data.message.DownloadMessage)dataObj;
			KFSListResource listFolders = request.getListFolders();
			Vector listFoldersVector = listFolders.getList();
			qnext.external.services.file.common.data.path.VirtualPath pathVirtual = listFolders.getPathVirtual();

			ResultMessage response =
					new ResultMessage(304,
										  requestID,
										  qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, pathVirtual);

			// fine starts true, so search paths skip the existence check and count as valid.
			boolean fine = true;
			if(false == pathVirtual.isSearch()) {
				kfsServer.isExistPath(pathVirtual, false, response);
				fine = response.isSucceed();
			}

			//I)Build summary result including operation's begin path
			qnext.external.services.file.common.data.resource.KFSListResource resultResources =
					new qnext.external.services.file.common.data.resource.KFSListResource(pathVirtual);

			if(fine == true) {
				//II)create PathOperation for preprocess file & folder names
				RecursiveDownloadOperation pathOperation =
						new RecursiveDownloadOperation(netTransmitter, requestID,
				                                                                              kfsServer);

				//With preprocess for folders only
				for(int i = 0; i < listFoldersVector.size(); i++) {
					qnext.external.services.file.common.data.resource.KFSFileResource selection = (qnext.external.services.file.common.data.resource.KFSFileResource)listFoldersVector.get(i);
					// Null entries are skipped. Entries that are neither search results nor
					// directories set no folder, so plain files are never queued.
					if(selection != null)
					{
						qnext.external.services.file.common.data.path.VirtualPath folder = null;

						if(selection instanceof qnext.external.services.file.common.data.resource.KFSSearchResource)
						{
							//a search result is answered with an empty search resource
							folder = ((qnext.external.services.file.common.data.resource.KFSSearchResource)selection).getSearchFolder();
							resultResources.put(qnext.external.services.file.common.data.resource.KFSResourceFactory.createSearchEmpty());
						}
						else if(selection.isDirectory() == true) {
							//To check as selection folder only
							folder = new qnext.external.services.file.common.data.path.VirtualPath(pathVirtual, selection.getName());

							//only accessible folders are listed in the response
							if(kfsServer.checkPermission(qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, folder).isSucceed()) {
								resultResources.put(selection);
							}
						}
						// A directory is queued whether or not its permission check succeeded;
						// only its listing in the response depends on that check.
						if(folder != null)
						{
							pathOperation.addPath(folder);
						}
					}
				}
				//No paths granted
				if(resultResources.size() == 0 &&
								   listFoldersVector.size() > 0) {
					// Example: two directories are selected and neither is permitted. The result
					// list stays empty, this error is set, and operation stays null. An empty
					// selection list passes this test and still returns the operation.
					response.setError(3);
				}
				else {
					operation = pathOperation;
				}
			}
			else {
				// The base path check failed, so the response gets this error code and no
				// operation is created.
				response.setError(102);
			}
			// The result list is attached even on errors, holding whatever entries were added
			// before the failure.
			response.setResource(resultResources);
			netTransmitter.sendResponse(response);
		}
		else {
			ServerPool.onInvalidObjectReceived(dataObj, "KFSRequestDownloadOperation");
		}
		return operation;
	}
}
