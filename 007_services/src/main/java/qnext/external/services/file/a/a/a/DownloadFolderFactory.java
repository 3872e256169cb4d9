package qnext.external.services.file.a.a.a;

import java.util.Vector;

import qnext.external.services.file.a.a.OperationControl;
import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.a_2;
import qnext.external.services.file.a.a.b;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.n;
import qnext.external.services.file.common.data.resource.KFSListResource;

public class DownloadFolderFactory extends OperationFactory {

	public DownloadFolderFactory(b server) {
		super(server);
	}

	public OperationControl createOperation(SocketData inputData) {
		a_2 operation = null;

		qnext.external.services.file.common.c.a netTransmitter = inputData.getNetTransmitter();
		KFSTransferData dataObj = inputData.getTransferData();
		qnext.external.services.file.a.b.a kfsServer = serverPool.getDataModule();
		// Read before the type check, so a null dataObj throws here and never reaches
		// onInvalidObjectReceived.
		Long requestID = dataObj.getPacketUID();

		if(null != dataObj && dataObj instanceof qnext.external.services.file.common.data.message.h) {
			qnext.external.services.file.common.data.message.h request = (qnext.external.services.file.common.data.message.h)dataObj;
			KFSListResource listFolders = request.getListFolders();
			Vector listFoldersVector = listFolders.getList();
			qnext.external.services.file.common.data.path.f pathVirtual = listFolders.getPathVirtual();

			n response =
					new n(304,
										  requestID,
										  qnext.external.services.file.common.data.message.f.DOWNLOAD, pathVirtual);

			boolean fine = true;
			// Search paths are not checked for existence, so fine stays true for them.
			if(false == pathVirtual.isSearch()) {
				kfsServer.isExistPath(pathVirtual, false, response);
				fine = response.isSucceed();
			}

			//I)Build summary result including operation's begin path
			qnext.external.services.file.common.data.resource.d resultResources =
					new qnext.external.services.file.common.data.resource.d(pathVirtual);

			if(fine == true) {
				//II)create PathOperation for preprocess file & folder names
				a_2 pathOperation =
						new a_2(netTransmitter, requestID,
				                                                                              kfsServer);

				//With preprocess for folders only
				for(int i = 0; i < listFoldersVector.size(); i++) {
					// Null entries in the list are skipped.
					qnext.external.services.file.common.data.resource.f selection = (qnext.external.services.file.common.data.resource.f)listFoldersVector.get(i);
					if(selection != null)
					{
						qnext.external.services.file.common.data.path.f folder = null;

						// Search results add an empty search resource and their folder without a
						// permission check; plain directories are added only when DOWNLOAD is
						// allowed, but are queued for the path operation either way.
						if(selection instanceof qnext.external.services.file.common.data.resource.i)
						{
							//a search result is answered with an empty search resource
							folder = ((qnext.external.services.file.common.data.resource.i)selection).getSearchFolder();
							resultResources.put(qnext.external.services.file.common.data.resource.b.createSearchEmpty());
						}
						else if(selection.isDirectory() == true) {
							//To check as selection folder only
							folder = new qnext.external.services.file.common.data.path.f(pathVirtual, selection.getName());

							//only accessible folders are listed in the response
							if(kfsServer.checkPermission(qnext.external.services.file.common.data.message.f.DOWNLOAD, folder).isSucceed()) {
								resultResources.put(selection);
							}
						}
						if(folder != null)
						{
							pathOperation.addPath(folder);
						}
					}
				}
				//No paths granted
				if(resultResources.size() == 0 &&
								   listFoldersVector.size() > 0) {
					response.setError(3);
				}
				else {
					operation = pathOperation;
				}
			}
			else {
				// Error 102 is set when the non-search base path check failed.
				response.setError(102);
			}
			response.setResource(resultResources);
			// The response is sent before the operation runs, on success and failure alike.
			netTransmitter.sendResponse(response);
		}
		else {
			b.onInvalidObjectReceived(dataObj, "KFSRequestDownloadOperation");
		}
		return operation;
	}
}
