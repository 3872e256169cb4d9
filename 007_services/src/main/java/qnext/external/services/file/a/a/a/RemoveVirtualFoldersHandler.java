package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.ServerPool;

/**
 * Removes all virtual folders of the remote peer from the file transfer
 *  */
public class RemoveVirtualFoldersHandler extends RequestHandler {

	public RemoveVirtualFoldersHandler(ServerPool server) {
		super(server);
	}

	public void handleRequest(SocketData inputData) {

		// Removes the folders registered for the remote peer's user ID against the data module's
		// current virtual folders.
		inputData.getFileTransfer()
				.removeAllVirtualFolders(inputData.getClientInfo().
						getRemotePeerUserID(),
										 serverPool.getDataModule().getVirtualFolders());
	}
}
