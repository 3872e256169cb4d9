package qnext.external.services.file.common.b.c;

import java.util.Enumeration;

import javax.swing.SwingUtilities;

import qnext.external.services.file.common.b.d.RemoteFileTable;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.path.KFSListPath;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Explorer for the remote file system: it sends browse requests to the model RemoteBrowser, and a folder
 * change waits until editing stops or the server answers.
 */
public class RemoteExplorer
	extends AbstractExplorer {

	/**
	 * The folder to browse to once the server responds, set when a folder change is deferred by
	 * stopEditing.
	 */
	private VirtualPath selectedFolder;

	/**
	 * Constructor of class.
	 */
	public RemoteExplorer(
		qnext.external.services.file.client.logic.GuiCommands guiCommands,
		qnext.external.services.file.client.gui.a.ClientSkinBase skin,
		qnext.external.services.common.gui.table.cellselection.CellSelectionTable cellSelection) {

		super(skin, cellSelection);

		fileSystemModel = new RemoteBrowser(guiCommands, this);
		currentFolderView = new RemoteFileTable(fileSystemModel, skin, cellSelection, this);
		currentFolderView.setUpdater(this);

		// The root is shown as a single space, not as an empty string.
		rootString = " ";

		initGui();
	}

	/******************************************************************
	 * Implements AbstractExplorer
	 ******************************************************************/

	/**
	 * @inheritDoc
	 */
	public void initLogic() {
		addBehavior();
	}

	/**
	 * @inheritDoc
	 */
	protected void initComponents(boolean isDetachedView) {
		currentFolderBox = skinLayout.getRemoteComboBox();
		upFolderButton = skinLayout.getRemoteUpButton();

		// Only the attached view gets a toolbar, so toolbar stays unset in a detached view.
		if (false == isDetachedView) {
			toolbar = new qnext.external.services.file.common.b.b.ExplorerToolbar(
				skinLayout,
				qnext.external.services.file.client.gui.a.LiveIds.LIST_ID_TOOLBAR_REMOTE);
		}	
	}

	/**
	 * A new browse location is requested.
	 * 
	 * @param browseTo The path to browse to.
	 * @param searchOrFilterResult Is this a search that we are doing this request for.
	 */
	public void browse(KPath browseTo, boolean searchOrFilterResult) {
		fileSystemModel.browse(browseTo, searchOrFilterResult);
	}

	public void onBrowseIntoSubFolders(boolean isActiveFromToolbar) {

		Object selected = getSelectedItemFromView();

		if (null == selected) {
			return;
		}

		if (selected instanceof PersistentFile) {

			PersistentFile selectedFile = (PersistentFile) selected;

			if (selectedFile.isDirectory() == true) {

				KPath path = fileSystemModel.getPathCurrent();

				VirtualPath browseToPath;
				// Search results have no real parent folder, so a directory found by search is
				// opened through its own virtual path rather than being joined to the current
				// path.
				if (path.equalIgnoreSeparator(VirtualPath.SEARCH)) {
					browseToPath = new VirtualPath(selectedFile.getVirtualPath());
				} else {
					browseToPath =
						new VirtualPath(path, selectedFile.getName());
				}

				// we want to browse into the folder
				browse(browseToPath, false);

			} else { // it is a file
				
                // A double click on a file starts a transfer with CMD_DOWNLOAD, the same command
                // onTransfer sends.
                startTransOnDoubleClick(
                    qnext.external.services.file.client.logic.GuiCommands.CMD_DOWNLOAD,
                    getSelectedFiles(),
                    isActiveFromToolbar);
			}
		}
	}

	/**
	 * The user requested to browse one folder back.
	 * 
	 * @return <code>true</code> if it's possible and the button is enabled,
	 *         for one folder back.
	 */
	public boolean onUpFolderEvent() {

		// Read before the filter is cleared, so the result reflects the state before CMD_SELECTED_EVENT_FROM_REMOTE
		// runs.
		boolean canBackWarning = super.canBrowseBack();

		// clears filter data
		guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_FROM_REMOTE, null);

		final VirtualPath path =
			(VirtualPath) fileSystemModel.getPathCurrent();

		// Up is refused only when back browsing is not possible and the path is already the root;
		// otherwise true is returned.
		if (false == canBackWarning) {
			if (path.isRoot()) {
				return false;
			}
		}

		// browsing up is only scheduled when called on the event dispatch thread
		if (SwingUtilities.isEventDispatchThread()) {

			// Run later so that any edit in progress can finish first. When stopEditing returns
			// true, the browse is left to onSrvResponse, which uses selectedFolder.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					isFolderChanged = true;
					selectedFolder =
						path.getParentAsVirtual();

					if (false == stopEditing()) {
						isFolderChanged = false;
						browse(path.getParentAsVirtual(), false);
					}
				}
			});
		}

		return true;
	}

	/**
	 * The action triggered when user selects folders from the
	 * combo box.
	 * 
	 */
	protected void onChoiceBox() {
		// clears filter data
		guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_SELECTED_EVENT_FROM_REMOTE, null);

		final VirtualPath folder = (VirtualPath) currentFolderBox.getSelectedItem();

		// Picking the folder that is already shown does nothing, which avoids a second browse
		// request.
		if (fileSystemModel.getPathCurrent().equalIgnoreSeparator(folder) == false) {

			isFolderChanged = true;
			selectedFolder = folder;

			// If editing is still in progress, isFolderChanged stays true and onSrvResponse
			// browses to selectedFolder later.
			if (false == stopEditing()) {
				isFolderChanged = false;
				browse(folder, false);
				currentFolderView.clearSelection();
				guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS, null);
	        }

		}
	}

	/**
	 * User wants to transfer the selected files to the other side.
	 */
	public void onTransfer() {
		guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_DOWNLOAD, getSelectedFiles());
	}

	/**
	 * Creates the context menu.
	 */
	protected void createMenuContext() {

		menuContext = new qnext.external.services.file.common.b.b.DownloadMenu(capi, this);
	}

	/**
	 * Sends the requested operation to the remote file system.
	 * 
	 * @param listPath The list of paths within the remote file system usually.
	 * @param oper The operation to send required from a menu action.
	 * @return The response of the operation, or a failure message if the timeout could not be started.
	 */
	protected ResultMessage sendReqOperFileSystem(
		KFSListPath listPath, KOperationBase oper) {

		// Only one operation can wait for a response at a time. If the timeout is already running,
		// the request is not sent and a failure with status 5100 is returned.
		ResultMessage result = null;

        if (true
            == fileSystemModel.startTimeOut(
                new KMessageStatus(oper, null, 104))) {

            result = super.sendReqOperFileSystem(listPath, oper);
            // A failed send gets no reply, so the timeout is cancelled at once instead of
            // expiring.
            if (false == result.isSucceed()) {
                fileSystemModel.cancelTimeOut();
            }
        } else {
            result =
                new ResultMessage(
                    5100,
                    null,
                    null,
                    null);
        }

		return result;
	}

	/**
	 * Just sends the operation to check if the client has the permissions to execute it.
	 * 
	 * @param commands The client commands used to check the permission.
	 * @param permOper The operation to check.
	 * @param filePath The path the operation applies to.
	 * @return true iff the operation is permitted.
	 */
	private boolean checkPermission(
		qnext.external.services.file.client.logic.GuiCommands commands,
		KOperationBase permOper,
		VirtualPath filePath) {

		// Asks the client commands synchronously with CMD_CHECK_PERMISSION. A null status would throw
		// here.
		KMessageStatus resultStatus =
			(KMessageStatus) commands.executeCmd(
				5001,
				new qnext.external.services.file.common.e.PermissionCheckParams(permOper, filePath));

		return resultStatus.isSucceed();
	}

	/**
	 * Get the update state of the explorer for the gui components. 
	 * 
	 * @param clientCommands The client commands for the state computed.
	 * @param addFilterFlags The additional flags for the filter in the use.	
	 * @param isConfirmedDwnlLocation true iff the download location is confirmed.
	 *
	 * @return update state of the explorer.
	 */
	protected qnext.external.services.file.common.b.b.ExplorerState getUpdateState(
		qnext.external.services.file.client.logic.GuiCommands clientCommands,
        int addFilterFlags,
        boolean isConfirmedDwnlLocation) {

		// While waiting for a response every flag stays false and both counts stay 0, so the whole
		// toolbar is disabled.
		int countItem = 0;
		int countItemSelected = 0;

		boolean downloadEnable = false;
		boolean uploadEnable = false;
		boolean createEnable = false;
		boolean deleteEnable = false;

		boolean renameEnable = false;
		boolean isResponseMode = isWaitForResponse();
		boolean isOneFileSelected = false;

		if (false == isResponseMode) {

			countItem = getCountItem();

			PersistentFile selectedFile = null;
			if (countItem > 0) {

				countItemSelected = getCountItemSelected();

				if (countItemSelected == 1) {
					selectedFile = getSelectedItem();
					if ((null != selectedFile) && (false == selectedFile.isDirectory())) {
						isOneFileSelected = true;
					}
				}
			}

			VirtualPath currentPath =
				(VirtualPath) getFileSystemModel().getPathCurrent();

			if (false == currentPath.isRoot()) {

				// Create is checked against a child named "New" under the current folder, because
				// the new item does not exist yet.
				createEnable =
					checkPermission(
						clientCommands,
						qnext.external.services.file.common.data.message.FileOperation.CREATE,
						new VirtualPath(
							currentPath,
							"New"));

				uploadEnable =
					checkPermission(
						clientCommands,
						qnext.external.services.file.common.data.message.FileOperation.UPLOAD,
						currentPath);
			}

			// With several items selected, delete and download are enabled only if every path
			// allows them. For example, 3 paths with 2 deletable leave delete disabled.
			if (countItemSelected > 1) {

				KFSListPath currentList = getListPathSelected();

				Enumeration pathes = currentList.getAll();

				int countDelete = 0;
				int countDownload = 0;
				while (pathes.hasMoreElements()) {

					VirtualPath path = (VirtualPath) pathes.nextElement();

					if (true == checkPermission(clientCommands, qnext.external.services.file.common.data.message.FileOperation.DELETE, path)) {
						countDelete++;
					}

					if (true == checkPermission(clientCommands, qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, path)) {
						countDownload++;
					}
				}
				deleteEnable = ((countDelete == currentList.size()) ? true : false);
				downloadEnable = ((countDownload == currentList.size()) ? true : false);

			} else if (1 == countItemSelected) {

				VirtualPath currentSelectedPath = currentPath;
				if (null != selectedFile) {

					currentSelectedPath = selectedFile.getVirtualPath();

					if (null == currentSelectedPath) {
						qnext.external.services.debug.DebugTrace.traceErr(
							"Empty virtual path of selected item!",
							qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,
							false);
					}

				} else {
					qnext.external.services.debug.DebugTrace.traceErr("Null selected item!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
				}

				if (null != currentSelectedPath) {

					deleteEnable =
						checkPermission(
							clientCommands,
							qnext.external.services.file.common.data.message.FileOperation.DELETE,
							currentSelectedPath);

					// Rename is always disabled in search results.
					renameEnable =
						(currentPath.isSearch())
							? false
							: checkPermission(
								clientCommands,
								qnext.external.services.file.common.data.message.FileOperation.RENAME,
								currentSelectedPath);

					downloadEnable =
						checkPermission(
							clientCommands,
							qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD,
							currentSelectedPath);

					// Upload into a selection is allowed only when the selection is a directory.
					// This overrides the upload flag computed for the current folder.
					if ((null != selectedFile) && (true == selectedFile.isDirectory())) {
						uploadEnable =
							checkPermission(
								clientCommands,
								qnext.external.services.file.common.data.message.FileOperation.UPLOAD,
								currentSelectedPath);
					}
				}
			}

			// flags 8 and 64 set while flag 16 is not set disable create and rename
			if ((((addFilterFlags
				& 8)
				== 8)
				&& ((addFilterFlags & 64)
					== 64)) && 
				((addFilterFlags & 16)
					!= 16)) {
				
					createEnable = false;
					renameEnable = false;
			}
			
			// download is only enabled when the download location is confirmed
			downloadEnable = downloadEnable && isConfirmedDwnlLocation;
		}
		
		qnext.external.services.file.common.b.b.ExplorerState currentState = new qnext.external.services.file.common.b.b.ExplorerState();
		currentState.setState(
			countItem,
			countItemSelected,
			isResponseMode,
			isOneFileSelected,
			downloadEnable,
			uploadEnable,
			createEnable,
			deleteEnable,
			renameEnable);

		return currentState;
	}

	public void onOpenContainingFolder() {
		
		PersistentFile selectedFile = getSelectedItem();
		
		if (null != selectedFile) {
			
			// Throws if the selected item has no virtual path; only a null parent is handled.
			VirtualPath virtualParentPath = selectedFile.getVirtualPath().getParentAsVirtual(); 

			if (null != virtualParentPath) {
				browse(virtualParentPath, false);
			} else {
				qnext.external.services.debug.DebugTrace.traceErr("Opening containing folder: virtual path is null!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
			}
		} else {
			qnext.external.services.debug.DebugTrace.traceErr("Opening containing folder: selected item is null!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
		}
		
	}

    /**
     * We receive notification that the searching was ended.
     */
    public void onSearchFinished() {
        ((RemoteBrowser) fileSystemModel).onSearchFinished();
    }
	
    /**
    * Check if the current search was restarted.
    * 
    * @return true iff the search will be restarted.
    */
    public boolean isSearchRestarted() {
        return ((RemoteBrowser) fileSystemModel).isSearchRestarted();
    }
    
    public void onSrvResponse(KFSResource response) {
        // Finishes a folder change that was deferred while editing, and does nothing otherwise.
        if (isFolderChanged) {
            isFolderChanged = false;
            browse(selectedFolder, false);
            currentFolderView.clearSelection();
            guiCommands.executeCmd(qnext.external.services.file.client.logic.GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS, null);
        }
    }
}
