/*
 * Routes integer-coded GUI commands for a file-transfer client: executeCmd switches on the code
 * and forwards each one to the client GUI, to the logic handler (logicCommands), to the transfer
 * queue handler (queueCommands) or to a local helper. The constructor stores only the GUI, so init
 * must run before start or executeCmd, because almost every branch dereferences the handlers, skin
 * and frame that init stores. Downloads and uploads first check send and receive permission on
 * both explorers, then pass the items and the chosen destination to the client transfer logic.
 * Server replies to create, rename and delete requests update the remote explorer's cache and its
 * timeout. Once destroy() sets state to 1, executeCmd rejects every command with a warning.
 */
package qnext.external.services.file.client.gui;

import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import qnext.external.services.file.client.logic.KFSTransferPairData;
import qnext.external.services.file.client.logic.GuiCommands;
import qnext.external.services.file.client.logic.ClientFileSystem;
import qnext.external.services.file.common.b.FileServiceResources;
import qnext.external.services.file.common.b.d.FileTypeFilter;
import qnext.external.services.file.common.b.MessageDialogs;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.path.KFSListPath;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.services.api.SkinAPI;

/**
 * Besides GuiCommands this class implements the destroy contract; destroy() only flips the state
 * flag and releases no collaborators.
 */
public class KFSGuiClientCmd implements GuiCommands, qnext.external.services.lib.external.util.e.Destroyable {

    /**
     * Loaded once per class. This is the list of invalid path characters shown in the error for
     * CMD_GUI_ERROR_WRONG_CHARACTERS_AT_RENAME.
     */
    private static final String characters = FileUtils.getCharactersPathInvalid();
    /**
     * Becomes true only when CMD_INIT arrives carrying a ResultMessage whose resource is a
     * KFSListResource. Until then updateState skips the remote explorer and search requests
     * restart from the root.
     */
    protected boolean isInit = false;
    /**
     * Marked volatile so that a destroy() call on another thread is seen by executeCmd without a
     * lock. Nothing in this class sets it back to 0.
     */
    private volatile int state = 0; // 1 after destroy()

    /**
     * Only the GUI is stored here; the handlers, skin, frame, fileSystem and dispatcher stay null
     * until init runs.
     */
    public KFSGuiClientCmd(ClientGui guiClient) {
        this.guiClient = guiClient;
    }

    /**
     * cmdMain becomes logicCommands and also backs the FileOperations helper. cmdQueue may be
     * null, in which case the queue commands in executeCmd end in the default branch.
     */
    public void init(GuiCommands cmdMain, GuiCommands cmdQueue, SkinAPI skin, JFrame frame) {
        this.logicCommands = cmdMain;
        this.queueCommands = cmdQueue;
        this.skin = skin;
        this.parentFrame = frame;

        // Used only by performOperFileSystem to run file-system requests that the server sends to
        // this client.
        fileSystem = new qnext.external.services.file.common.e.FileOperations(cmdMain);

        // Given to guiClient.fileExistOnDisk for the overwrite dialog. Its dispatch re-enters
        // executeCmd to restart the remote timeout.
        dispatchOnOverwriteDlg = new OverwriteDispatcher();
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Sends CMD_INIT with no argument to the logic side. In this class's own CMD_INIT branch a
     * null argument only traces; the init work happens when a CMD_INIT carrying a ResultMessage
     * arrives.
     */
    public void start() {
        logicCommands.executeCmd(GuiCommands.CMD_INIT, null);
    }

    public void finish() {
        logicCommands.executeCmd(GuiCommands.CMD_FINISH, null);
    }

    public GuiCommands getLogicCommands() {
        return logicCommands;
    }

    /**
     * Package-private hook that hands a view request for one path to the queue handler, not to the
     * logic handler.
     */
    void viewFile(KPath path) {
        queueCommands.executeCmd(GuiCommands.CMD_VIEW, path);
    }

    /**
     * Execute all  commands concerning the GUI<br>
     * Block commands incoming after  <code>destroy()</code>
     * @param cmd command code
     * @param obj command argument
     */
    public Object executeCmd(int cmd, Object obj) {

        // Every command is rejected after destroy(), including ones that re-enter this method from
        // the dispatcher or from CMD_STATUS.
        if (state == 1) {
            qnext.external.services.debug.DebugTrace.traceErr("Client cmd is alredy destroyed!",
                    qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
            return null;
        }

        // Stays null on every path. Commands that produce a value return straight from their case,
        // so all other commands return null.
        Object returnValue = null;
        switch (cmd) {

            // The cast is unchecked, so an argument of another type throws ClassCastException. A
            // null array downloads nothing, even when permission is granted.
            case GuiCommands.CMD_DOWNLOAD: { // download to client
                download((PersistentFile[]) obj);
                break;

            }
            // A null array is allowed here: upload then takes the files selected in the local
            // explorer.
            case GuiCommands.CMD_UPLOAD: { // upload to server

                upload((File[]) obj);
                break;

            }
            case GuiCommands.CMD_GET_DOWNLOAD_FOLDER: {
                // Returns the full name of the folder selected in the local explorer if it is a
                // directory or drive; otherwise it returns the local explorer's current path.
                return getTarget(guiClient.getLocalStorage()).getFullName();
            }

            case GuiCommands.CMD_INIT: {
                // Any argument that is not a ResultMessage with a KFSListResource is only traced,
                // so isInit keeps its value.
                if (obj instanceof ResultMessage) {
                    ResultMessage explWrapper = (ResultMessage) obj;

                    Object o = explWrapper.getResource();

                    if (o instanceof KFSListResource) {

                        KFSListResource listRes = (KFSListResource) o;

                        //stop timeout
                        guiClient.cancelTimeout(false);
                        // Permissions are handed to the logic side before isInit is set and before
                        // onInit, so that updateState and permission checks triggered by onInit
                        // already see them.
                        logicCommands.executeCmd(GuiCommands.CMD_PERMISSION_ADD, listRes);
                        isInit = true;

                        // isPermitSend
                        boolean isPermitSend=false;
                        // Sending is allowed when the permission list has at least one entry; for
                        // example, an empty list with size 0 gives onInit a false flag.
                        if (listRes.size() > 0)
                            isPermitSend = true;

                        // The remote model is assumed to be a RemoteBrowser; onInit receives its
                        // current search keyword so that a search requested before init can be
                        // shown.
                        qnext.external.services.file.common.b.c.RemoteBrowser model = (qnext.external.services.file.common.b.c.RemoteBrowser) guiClient.getRemoteStorage().getFileSystemModel();
                        guiClient.onInit(isPermitSend, model.getSearchKeyword());
                    }
                }
                if (qnext.external.services.file.common.a.DebugFlags.CMD_BASE) {
                    qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD,
                            "<- Client Browse Init: " + isInit);
                }

                break;
            }

            case GuiCommands.CMD_REMOTE_ADD_SEARCH_ITEM:
                // A search response is traced under its debug flag and then handled like a root
                // listing. The original cmd is passed along, so guiClient can tell the two apart.
                if (qnext.external.services.file.common.a.DebugFlags.CMD_CLN_SEARCH)
                    qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "Receive search response");
                // falls through

            case GuiCommands.CMD_BROWSE_INTO_ROOT:
                guiClient.onReceiveContents(obj, cmd);

                break;

            case GuiCommands.CMD_VIEW:
                guiClient.onViewFile();
                break;

            case GuiCommands.CMD_LOCAL_REFRESH_ITEMS:
                // Button state is recomputed first, but only when the local explorer has items and
                // none of them can be selected.
                if (guiClient.getLocalStorage().getCountItem() > 0 && !guiClient.getLocalStorage().canSelect()) {
                    updateState(guiClient.getLocalStorage());
                }
                // A non-null argument updates one item by path; null reloads the whole local
                // folder.
                if (obj != null) {
                    localRefreshItems(obj);
                } else {
                    localRefreshItems();
                }
                break;

            case GuiCommands.CMD_REMOTE_REFRESH_ITEMS:
                if (obj != null) {
                    remoteRefreshItems(obj);
                } else {
                    remoteRefreshItems();
                }
                break;

            case GuiCommands.CMD_REMOTE_FILE_DOES_NOT_EXIST:
                // Arguments of another type are ignored without a trace, and so is a non-KPath
                // argument in the local case below.
                if (obj instanceof KMessageStatus) {
                    remoteFileDoesNotExist((KMessageStatus) obj);
                }
                break;

            case GuiCommands.CMD_LOCAL_FILE_DOES_NOT_EXIST:
                if (obj instanceof KPath) {
                    localFileDoesNotExist((KPath) obj);
                }
                break;

            case GuiCommands.CMD_GUI_FILTER_FILE_TYPE:
                guiSetFilter(obj);
                break;

            case GuiCommands.CMD_GUI_SET_VIEW:
                guiSetView(obj);
                break;

            // The view location is recorded only when guiClient accepts the selection. A rejected
            // selection returns null at once and leaves the previous location in place for
            // CMD_GUI_SET_VIEW.
            case GuiCommands.CMD_SELECTED_EVENT_FROM_LOCAL:
                if (!guiClient.selectedEventFromLocal()) {
                    return (null);
                } else {

                    currentViewLocation = "local";
                }
                break;
            case GuiCommands.CMD_SELECTED_EVENT_FROM_REMOTE:
                if (!guiClient.selectedEventFromRemote()) {
                    return (null);
                } else {
                    currentViewLocation = "remote";
                }
                break;

            case GuiCommands.CMD_SELECTED_EVENT_FROM_QUEUE:
                guiClient.selectedEventFromQueue();
                // The GUI switches its selection first, then the queue handler receives the same
                // argument; the queue handler's result is discarded.
                queueCommands.executeCmd(GuiCommands.CMD_SELECTED_EVENT_FROM_QUEUE, obj);
                break;

            case GuiCommands.CMD_SELECTED_EVENT_DISABLE:
                guiClient.selectedEventDisable();
                break;

            case GuiCommands.CMD_REMOTE_EXPLORER_REFRESH_UPLOAD_ITEMS:
                // Same button rule as the local refresh, applied to the remote explorer. A null
                // argument updates only the buttons.
                if (guiClient.getRemoteStorage().getCountItem() > 0 && !guiClient.getRemoteStorage().canSelect()) {
                    updateState(guiClient.getRemoteStorage());
                }
                if (obj != null) {
                    remoteExplorerRefreshUploadItems(obj);
                }

                break;

            case GuiCommands.CMD_GUI_FILTER_FILE_TYPE_LOCAL:
                if (obj instanceof qnext.external.services.file.common.b.d.FileFilter) {
                    qnext.external.services.file.common.b.d.FileFilter filter = (qnext.external.services.file.common.b.d.FileFilter) obj;
                    guiClient.getLocalStorage().filterFiles(filter);
                }
                break;
            case GuiCommands.CMD_GUI_FILTER_FILE_TYPE_REMOTE:
                if (obj instanceof qnext.external.services.file.common.b.d.FileFilter) {
                    qnext.external.services.file.common.b.d.FileFilter filterRemote = (qnext.external.services.file.common.b.d.FileFilter) obj;
                    guiClient.getRemoteStorage().filterFiles(filterRemote);
                }
                break;

            // Only the local and remote views have a select-all here; the queue has its own
            // command, CMD_GUI_SELECT_ALL_IN_FILE_QUEUE.
            case GuiCommands.CMD_GUI_SELECT_ALL_CONTENTS:
                // Any other active view selects nothing.
                if (ClientGui.VIEW_ACTIVE_LOCAL == guiClient.getActiveView()) {
                    guiClient.getLocalStorage().selectAllItems();
                } else if (ClientGui.VIEW_ACTIVE_REMOTE == guiClient.getActiveView()) {
                    guiClient.getRemoteStorage().selectAllItems();
                }
                break;

            case GuiCommands.CMD_GUI_FILTER_SEARCH:
                guiSetFilterSearch(obj);
                break;

            case GuiCommands.CMD_GET_SELECTED_FILES_FOR_UPLOAD: {
                // Converts the local selection, as expanded by FileOperations.getItemsForUpload,
                // to java.io.File objects. Returns null when nothing is selected.
                return (getFilesFromItems(getSelectedItemsForUpload()));
            }

            case GuiCommands.CMD_GET_SELECTED_REMOTE_FILES:
                return guiClient.getRemoteStorage().getSelectedFiles();

            case GuiCommands.CMD_SERVER_VIRTUAL_FOLDER_DOES_NOT_EXIST:
                // The cast is unchecked; the status goes to the protected onStatus hook, not
                // straight to guiClient.
                onStatus((KMessageStatus) obj);
                break;

            // Both explorers are refreshed, but the remote one is skipped inside updateState until
            // isInit is true.
            case GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS:
                updateState(guiClient.getLocalStorage());
                updateState(guiClient.getRemoteStorage());
                break;

            case GuiCommands.CMD_ERROR_MEDIA_WRITE_PROTECTED: {
                MessageDialogs.showError(skin, parentFrame, FileServiceResources.IDS_EXPLORER_MEDIA_WRITE_PROTECTED);
                break;
            }
            case GuiCommands.CMD_ERROR_WRITE_DENIED: {
                // The argument is cast to String and appended after the localized write label; a
                // null argument shows as the text "null" through string concatenation.
                String strMsg = guiClient.getStringResource(FileServiceResources.IDS_WRITE) + ": " + (String) obj;
                MessageDialogs.showError(skin, parentFrame, FileServiceResources.IDS_EXPLORER_NO_PERMISSION, "", strMsg);
                break;
            }
            case GuiCommands.CMD_STATUS: {
                // The GUI shows the status first. The refresh then re-enters executeCmd, so it
                // passes the destroyed check again and reaches guiClient wrapped in an
                // OperationItem.
                KMessageStatus ms = (KMessageStatus) obj;
                guiClient.onStatus(ms);
                executeCmd(GuiCommands.CMD_STATUS_REFRESH, new OperationItem(ms));
                break;
            }
            case GuiCommands.CMD_STATUS_REFRESH: {
                guiClient.doStatusRefresh((OperationItem) obj);
                break;
            }
            case GuiCommands.CMD_CLN_UPDATE_DATA_STORAGE: {
                logicCommands.executeCmd(GuiCommands.CMD_CLN_UPDATE_DATA_STORAGE, obj);
                break;
            }
            case GuiCommands.REQ_CLN_OPERATION_FILE_SYSTEM: {
                // A request from the server to run a file-system operation on this client. The
                // reply copies the request's command, packet UID and operation, and
                // performOperFileSystem fills in its result.
                qnext.external.services.file.common.data.message.OperFileSystemMessage req = (qnext.external.services.file.common.data.message.OperFileSystemMessage) obj;
                ResultMessage req_2 = new ResultMessage(req.getCommand(),
                        req.getPacketUID(), req.getOperation(), null);
                performOperFileSystem(req.getListPath(), req.getOperation(), req_2);
                return (req_2);
            }
            case GuiCommands.RES_SRV_CLN_OPERATION_FILE_SYSTEM: {
                // Returns a boxed Boolean telling the caller whether the response kept the normal
                // timeout handling. It is false only for an unfinished delete.
                boolean keepTimeout = onSrvResponseFSO(obj);
                return new Boolean(keepTimeout);
            }
            case GuiCommands.CMD_GUI_ERROR_WRONG_CHARACTERS_AT_RENAME: {
                // Shows the invalid-character list that was loaded once into the static field.
                MessageDialogs.showError(skin, parentFrame,
                        FileServiceResources.IDS_CLIENT_WRONG_CHARACTERS,
                        "", characters);
                break;
            }
            case GuiCommands.CMD_SEARCH_REQUEST_FROM_CORE: {

                // Before init the search starts over from the root. The false flag differs from
                // the true flag used for a restart below.
                String keyWord = (String) obj;
                if (false == isInit) {
                    qnext.external.services.file.common.b.c.RemoteBrowser storage = (qnext.external.services.file.common.b.c.RemoteBrowser) guiClient.getRemoteStorage().getFileSystemModel();
                    storage.restartSearch(keyWord, qnext.external.services.file.common.data.path.VirtualPath.ROOT, false);
                    break;
                }
                qnext.external.services.file.common.b.c.RemoteBrowser storage = (qnext.external.services.file.common.b.c.RemoteBrowser) guiClient.getRemoteStorage().getFileSystemModel();

                KPath searchPath = storage.getPathCurrent();

                // When the current folder is itself a search result, the new search runs over the
                // last searched path, or over the root if there is none; for example, after
                // searching inside a folder, a second keyword searches that same folder.
                if (((qnext.external.services.file.common.data.path.VirtualPath) searchPath).isSearch()) {
                    searchPath = (storage.getLastSearchPath() != null) ? storage.getLastSearchPath() : qnext.external.services.file.common.data.path.VirtualPath.ROOT;
                }

                // A keyword that is already set means a search is active or was run before. The
                // logic side is asked to cancel it by packet ID unless it was already restarted,
                // and then it restarts with the new keyword.
                if (null != storage.getSearchKeyword()) {
                    if (false == storage.isSearchRestarted()) {
                        logicCommands.executeCmd(GuiCommands.CMD_CLN_CANCEL_SEARCH, storage.getSearchPacketID());
                    }
                    storage.restartSearch(keyWord, (qnext.external.services.file.common.data.path.VirtualPath) searchPath, true);
                    break;
                }

                storage.search(keyWord, (qnext.external.services.file.common.data.path.VirtualPath) searchPath, false);
                break;
            }
            case GuiCommands.CMD_CLN_CANCEL_SEARCH: {
                qnext.external.services.file.common.b.c.RemoteBrowser storage = (qnext.external.services.file.common.b.c.RemoteBrowser) guiClient.getRemoteStorage().getFileSystemModel();

                // Cancel is sent to the logic side only for a search that has not been restarted;
                // the local search state is cleared either way.
                if (false == storage.isSearchRestarted()) {
                    logicCommands.executeCmd(GuiCommands.CMD_CLN_CANCEL_SEARCH, storage.getSearchPacketID());
                }

                storage.cancelSearch();
                break;
            }
            case GuiCommands.CMD_REMOTE_EXPLORER_CANCEL_TIMEOUT:
                guiClient.getRemoteStorage().cancelTimeOut();
                break;
            case GuiCommands.CMD_REMOTE_EXPLORER_RESTART_TIMEOUT:
                guiClient.getRemoteStorage().resetTimeOut();
                break;

            case GuiCommands.CMD_REMOTE_CLEAR_SEARCH: {
                qnext.external.services.file.common.b.c.RemoteBrowser storage = (qnext.external.services.file.common.b.c.RemoteBrowser) guiClient.getRemoteStorage().getFileSystemModel();

                storage.clearSearchResult();
                break;
            }
            case GuiCommands.CMD_GET_SEARCH_CONTENTS: {
                qnext.external.services.file.common.b.c.RemoteBrowser storage = (qnext.external.services.file.common.b.c.RemoteBrowser) guiClient.getRemoteStorage().getFileSystemModel();

                return storage.getSearchContentsAsVector();
            }
            case GuiCommands.CMD_REQ_LOGIC_GUI_SHOW_DIALOG_NO_FATAL_ERROR_DURING_START_TRANSFER: {
                MessageDialogs.showInfo(skin, parentFrame, FileServiceResources.IDS_NO_FATAL_ERROR_DURING_START_TRANSFER);
                break;
            }
            case GuiCommands.CMD_REQ_LOGIC_GUI_SHOW_DIALOG_FILE_EXIST_IN_QUEUE: {
                MessageDialogs.showInfo(skin, parentFrame, FileServiceResources.IDS_FILE_EXIST_IN_QUEUE);
                break;
            }
            case GuiCommands.CMD_FILE_EXIST_ON_DISK: {
                KFSTransferPairData pair = (KFSTransferPairData) obj;
                // Returns whatever guiClient decides for an existing target file. The dispatcher
                // lets the dialog restart the remote timeout.
                return guiClient.fileExistOnDisk(pair, dispatchOnOverwriteDlg);
            }

            // commands handled by the transfer queue
            case GuiCommands.CMD_QUEUE_MOVE_UP:
            case GuiCommands.CMD_QUEUE_MOVE_DOWN:
            case GuiCommands.CMD_QUEUE_DELETE_FILE:
            case GuiCommands.CMD_QUEUE_RESUME:
            case GuiCommands.CMD_QUEUE_EMPTY:
            case GuiCommands.CMD_QUEUE_PAUSE:
            case GuiCommands.CMD_GET_SELECTED_QUEUE_FILE:
            case GuiCommands.CMD_QUEUE_RESUME_ALL:
            case GuiCommands.CMD_QUEUE_PAUSE_ALL:
            case GuiCommands.CMD_GUI_SELECT_ALL_IN_FILE_QUEUE:
            case GuiCommands.CMD_RETURN_STATE_TRANSFER:
                if (null != queueCommands) {
                    return queueCommands.executeCmd(cmd, obj);
                }
                // falls through
            default:
                // Unknown codes are logged only once a queue handler exists, so any code sent
                // before init with a null queue handler produces no trace.
                if (null != queueCommands) {
                    qnext.external.services.debug.DebugTrace.traceErr("KFSGuiClientCmd: unknown command: " + cmd,
                            qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
                }
                break;

        }

        return returnValue;
    }

    /**
     * Gets the CurrentPath attribute of the KFSGuiClientCmd object
     *
     *
     */
    public qnext.external.services.file.common.data.path.VirtualPath getCurrentPath() {
        // Assumes the remote model's current path is a VirtualPath; any other type throws
        // ClassCastException.
        return (qnext.external.services.file.common.data.path.VirtualPath) guiClient.getRemoteStorage().getFileSystemModel().getPathCurrent();
    }

    /**
     * Downloading needs the local side to permit receiving and the remote side to permit sending.
     * The source is the remote current path and the destination is the local target, cast to
     * FilePath.
     */
    public void download(PersistentFile[] items) {
        boolean isPermitReceive = guiClient.getLocalStorage().isPermitToReceive();
        boolean isPermitSend = guiClient.getRemoteStorage().isPermitToSend();
        if (isPermitReceive && isPermitSend) {


            qnext.external.services.file.common.data.path.VirtualPath listPath = getCurrentPath();
            qnext.external.services.lib.external.util.path.FilePath destPath = (qnext.external.services.lib.external.util.path.FilePath) getTarget(guiClient.getLocalStorage());
            if (null != items) {
                // The items are copied into a Vector in array order, because doDownload takes a
                // Vector.
                Vector srcItems = new Vector();
                for (int i = 0; i < items.length; i++) {
                    srcItems.add(items[i]);
                }
                guiClient.getClientTransferLogic().doDownload(listPath, srcItems, destPath);
            }
        } else {
            // On refusal the status carries reason 7 and the path on the side that refused: the
            // remote target if the remote side cannot send, otherwise the local target. For
            // example, with sending allowed but receiving refused, the local target is reported.
            KPath target = null; // destination path
            if (false == isPermitSend) {
                target = getTarget(guiClient.getRemoteStorage());
            } else {
                target = getTarget(guiClient.getLocalStorage());
            }
            onStatus(new KMessageStatus(qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD, target, 7));
        }
    }

    /**
     * Mirrors download: the local side must permit sending and the remote side must permit
     * receiving. The destination is the remote target, cast to VirtualPath.
     */
    public void upload(File items[]) {
        boolean isPermitSend = guiClient.getLocalStorage().isPermitToSend();
        boolean isPermitReceive = guiClient.getRemoteStorage().isPermitToReceive();
        if (isPermitSend && isPermitReceive) {

            qnext.external.services.file.common.data.path.VirtualPath destPath = (qnext.external.services.file.common.data.path.VirtualPath) getTarget(guiClient.getRemoteStorage());

            if (null != items) {
                // Each File is wrapped in a new PersistentFile at the same index before the batch
                // goes to doUpload.
                PersistentFile[] fileStorages = new PersistentFile[items.length];
                for (int i = 0; i < items.length; i++) {
                    File item = items[i];
                    PersistentFile fileStorage = new PersistentFile(item);
                    fileStorages[i] = fileStorage;
                }
                guiClient.getClientTransferLogic().doUpload(fileStorages, destPath);
            } else {

                // With no explicit files the local selection is uploaded; an empty selection
                // (null) starts nothing and reports nothing.
                PersistentFile[] itemsFromExpl = getSelectedItemsForUpload();
                if (null != itemsFromExpl) {
                    guiClient.getClientTransferLogic().doUpload(itemsFromExpl, destPath);
                }
            }
        } else {
            KPath target = null; // destination path
            // A refused upload reports the local target when the local side cannot send, otherwise
            // the remote target, again with reason 7.
            if (false == isPermitSend) {
                target = getTarget(guiClient.getLocalStorage());
            } else {
                target = getTarget(guiClient.getRemoteStorage());
            }
            onStatus(new KMessageStatus(qnext.external.services.file.common.data.message.FileOperation.UPLOAD, target, 7));
        }
    }

    /**
     * Recomputes whether pasting into the given explorer is allowed and pushes that flag, with the
     * logic handler, to the explorer.
     */
    protected void updateState(qnext.external.services.file.common.b.c.AbstractExplorer storage) {

        // Remote explorer buttons are left untouched until CMD_INIT has succeeded.
        if (storage instanceof qnext.external.services.file.common.b.c.RemoteExplorer) {
            if (false == isInit) {
                return;
            }
        }

        boolean isPermitPaste = false; // for storage is permit(source else target)

        // Pasting into the remote explorer means downloading, so it is allowed whenever a local
        // destination exists, without asking the logic side.
        if (storage instanceof qnext.external.services.file.common.b.c.RemoteExplorer) { // target is local file
            qnext.external.services.lib.external.util.path.FilePath target = (qnext.external.services.lib.external.util.path.FilePath) getTarget(guiClient.getLocalStorage());
            isPermitPaste = (null != target) ? true : false;
        } else if (storage instanceof qnext.external.services.file.common.b.c.LocalBrowser) {
            if (null != guiClient.getRemoteStorage()) {

                // Pasting into the local browser means uploading, so the logic side is asked
                // whether UPLOAD is permitted on the remote target.
                qnext.external.services.file.common.data.path.VirtualPath target = (qnext.external.services.file.common.data.path.VirtualPath) getTarget(guiClient.getRemoteStorage());
                if (null != target) {
                    isPermitPaste = checkPermission(qnext.external.services.file.common.data.message.FileOperation.UPLOAD, target);
                } else {
                    isPermitPaste = false;
                }

                // While a remote timeout is running, paste stays disabled even if permission was
                // granted.
                if (guiClient.getRemoteStorage().isTimeOutStarted()) {
                    isPermitPaste = false;
                }
            }
        }

        // instanceof is false for null, so a null storage skips both branches above and is only
        // traced here. Any other explorer type gets paste disabled.
        if (null != storage) {
            storage.updateState(logicCommands, isPermitPaste);
        } else {
            qnext.external.services.debug.DebugTrace.traceErr("Storage is null", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
        }
    }

    /**
     * Checks the Permission with a command to check has the user this permission
     *
     *@param FSOperation the command code
     *@param path where have to do this
     *@return The Permission value
     */
    private boolean checkPermission(KOperationBase FSOperation, qnext.external.services.file.common.data.path.VirtualPath path) {
        // The result is the success flag of the KMessageStatus that the logic side returns for
        // CMD_CHECK_PERMISSION.
        boolean permitPaste = false;
        qnext.external.services.file.common.e.PermissionCheckParams arg = new qnext.external.services.file.common.e.PermissionCheckParams(FSOperation, path);
        KMessageStatus status = (KMessageStatus) logicCommands.executeCmd(GuiCommands.CMD_CHECK_PERMISSION, arg);
        permitPaste = status.isSucceed();
        return permitPaste;
    }

    /**
     * Returns null when the local explorer has no selection; otherwise the selection is passed
     * through FileOperations.getItemsForUpload before it is returned.
     */
    protected PersistentFile[] getSelectedItemsForUpload() {
        PersistentFile[] items = guiClient.getLocalStorage().getSelectedFiles();
        if (null != items) {

            return qnext.external.services.file.common.e.FileOperations.getItemsForUpload(items);
        }
        return null;
    }

    /**
     * Picks the destination for a transfer or paste in the given explorer.
     */
    protected KPath getTarget(qnext.external.services.file.common.b.c.AbstractExplorer storage) {
        KPath target; // destination path
        KPath currentViewPath = (storage.getFileSystemModel()).getPathCurrent();


        PersistentFile item = storage.getSelectedFolder();
        // The default is the explorer's current folder. A selected directory or drive replaces it,
        // and a selected plain file is ignored, so selecting report.txt in /docs still gives
        // /docs.
        target = currentViewPath;
        if (null != item) {

            if (item.isDirectory() || item.isDrive()) {
                // The path kind follows the view: a FilePath view yields the item's system path,
                // any other view yields its virtual path.
                if (currentViewPath instanceof qnext.external.services.lib.external.util.path.FilePath) {
                    target = item.getPathSystem();
                } else {
                    target = item.getVirtualPath();
                }
            }

        }

        return target;
    }

    /**
     * Null in gives null out; otherwise the array keeps the same length and order, holding each
     * item's File.
     */
    private File[] getFilesFromItems(PersistentFile[] items) {
        File[] targetItems = null;
        if (items != null) {
            targetItems = new File[items.length];
            for (int i = 0; i < targetItems.length; i++) {
                targetItems[i] = items[i].getFile();
            }
        }
        return targetItems;
    }

    /**
     * The filter applies only to the active view. Other views, a null argument or a non-FileFilter
     * argument change nothing.
     */
    private void guiSetFilter(Object obj) {

        if (null != obj) {
            if (obj instanceof qnext.external.services.file.common.b.d.FileFilter) {
                qnext.external.services.file.common.b.d.FileFilter filter = (qnext.external.services.file.common.b.d.FileFilter) obj;

                if (guiClient.getActiveView() == ClientGui.VIEW_ACTIVE_LOCAL) {
                    guiClient.getLocalStorage().filterFiles(filter);
                } else if (guiClient.getActiveView() == ClientGui.VIEW_ACTIVE_REMOTE) {
                    guiClient.getRemoteStorage().filterFiles(filter);
                }
            }
        }

    }

    private void guiSetView(Object obj) {

        if (null != obj) {
            if (obj instanceof Integer) {
                Integer intObject = (Integer) obj;

                // An integer view type goes to whichever side was last accepted as selected.
                int intViewType = intObject.intValue();
                // If no selection event from local or remote has set the location yet, the remote
                // view is used. Any value other than "local" is treated as remote.
                if ("local".equalsIgnoreCase(currentViewLocation)) {

                    guiClient.setLocalGuiViewState(intViewType);
                } else {
                    guiClient.setRemoteGuiViewState(intViewType);
                }
            }
        }

    }

    /**
     * One FileTypeFilter instance is reused: each call overwrites its search string and then
     * applies it to the active view only.
     */
    private void guiSetFilterSearch(Object obj) {

        if (null != obj && obj instanceof String) {

            String searchItem = (String) obj;
            searchFilterType.setSearchString(searchItem);

            if (guiClient.getActiveView() == ClientGui.VIEW_ACTIVE_LOCAL) {
                guiClient.getLocalStorage().filterFiles(searchFilterType);
            } else if (guiClient.getActiveView() == ClientGui.VIEW_ACTIVE_REMOTE) {
                guiClient.getRemoteStorage().filterFiles(searchFilterType);
            }

        }

    }

    private void localRefreshItems(Object files) {
        // Only a String path is accepted; any other type is traced as wrong input and nothing is
        // updated.
        if ((null != files) && (files instanceof String)) {

            String pathName = (String) files;
            // The single item is updated only if the file lies in the local explorer's current
            // folder; paths elsewhere are dropped without a trace.
            if (true == FileUtils.isFileInPath(pathName, guiClient.getLocalStorage().getPathCurrent().getFullName())) {
                guiClient.getLocalStorage().getCurrentFolderView().updateItem(pathName);
            }

            return;
        }

        qnext.external.services.debug.DebugTrace.traceErr("KFSGuiClinetCmd:localRefreshItems incomming object is wrong");
    }

    /**
     * A null argument triggers a full reload of the local explorer.
     */
    private void localRefreshItems() {
        guiClient.getLocalStorage().refresh();
    }

    /**
     *  Adds a finished upload item to the client cache and refreshes the
     *  remote view when the item lies in the current remote folder
     */
    private void remoteExplorerRefreshUploadItems(Object obj) {
        if (obj instanceof qnext.external.services.file.client.TransferInfo) {
            qnext.external.services.file.client.TransferInfo uploadInfo = (qnext.external.services.file.client.TransferInfo) obj;
            // Works out the path of the uploaded entry, records it in the client data storage and,
            // if needed, rebuilds the visible remote folder.
            KPath currentPath = guiClient.getRemoteStorage().getFileSystemModel().getPathCurrent();
            qnext.external.services.file.common.data.path.VirtualPath destPath = uploadInfo.getDestVirtualFullName();
            qnext.external.services.lib.external.util.path.FilePath srcPath = uploadInfo.getSrcSysFullName();

            KPath newPath = null;
            // For a directory source the entry is the destination plus the source's name; for
            // example, uploading folder photos to /shared gives /shared/photos. For a file the
            // destination full name is used as it is.
            if (srcPath.isDirectory()) {
                newPath = destPath.getWithChild(srcPath.getItemName());
            } else {
                newPath = destPath;
            }
            File file = srcPath.getFile();
            // A CREATE message with code 201 carries a physical resource built from the local file
            // and the transfer progress, so the logic side's storage learns of the new entry.
            ResultMessage createMessage = new ResultMessage(201, null, qnext.external.services.file.common.data.message.FileOperation.CREATE, newPath);
            createMessage.setResource(qnext.external.services.file.common.data.resource.KFSResourceFactory.createPhysical(file, uploadInfo.getProgress()));
            logicCommands.executeCmd(GuiCommands.CMD_CLN_UPDATE_DATA_STORAGE, createMessage);

            // The remote view is rebuilt from the client data storage only when
            // newPath.isInParent(currentPath) holds; otherwise the cache is updated but the view
            // is not.
            if (newPath.isInParent(currentPath)) {
                ClientFileSystem ds = (ClientFileSystem) logicCommands.executeCmd(GuiCommands.CMD_CLN_GET_DS_TREE, null);
                // getContents fills this message with code 2. A null resource afterwards is
                // traced, and the GUI is still refreshed.
                ResultMessage browseMessage = new ResultMessage(2, null, qnext.external.services.file.common.data.message.FileOperation.BROWSE, currentPath);
                ds.getContents(qnext.external.services.file.common.data.message.FileOperation.BROWSE,
                        (qnext.external.services.file.common.data.path.VirtualPath) currentPath, false, browseMessage);
                if (null != browseMessage.getResource()) {
                    guiClient.getRemoteStorage().getFileSystemModel().updateContents((KFSListResource) browseMessage.getResource());
                } else {
                    qnext.external.services.debug.DebugTrace.traceErr("Item could not be added in client cache due to lack of memory",
                            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                }
                guiClient.getRemoteStorage().refreshGui();
            }
        } else {
            qnext.external.services.debug.DebugTrace.traceErr("GuiClient:remoteExplorerRefreshUploadItems wrong object was passed");
        }
    }

    private void remoteRefreshItems() {
        // The true flag is passed for a refresh request; onSrvResponseFSO passes false when it
        // re-browses after a failed rename.
        guiClient.getRemoteStorage().browse(guiClient.getRemoteStorage().getPathCurrent(), true);

    }

    private void remoteRefreshItems(Object files) {
        if (files instanceof qnext.external.services.file.common.data.path.VirtualPath) {
            qnext.external.services.file.common.data.path.VirtualPath path = (qnext.external.services.file.common.data.path.VirtualPath) files;

            // Only the current folder's items are redrawn, and only when the changed path's parent
            // equals the current path, ignoring separator differences.
            if (guiClient.getRemoteStorage().getPathCurrent().equalIgnoreSeparator(path.getParent())) {
                guiClient.getRemoteStorage().getCurrentFolderView().updateItems();
            }
        }
    }

    private void localFileDoesNotExist(KPath filepath) {
        // A null path shows no dialog at all.
        if (null != filepath) {
            String fullFileName = filepath.getFullName();
            // The full name is passed together with the "%item%" token for the error text.
            MessageDialogs.showError(skin, parentFrame, FileServiceResources.IDS_CLIENT_ON_LOCAL_EXIST_NOT, "%item%", fullFileName, "", "");
        }
    }

    private void remoteFileDoesNotExist(KMessageStatus status) {
        KPath filepath = status.getPath();
        String fullFileName = "";
        // Unlike the local case, a null path still shows the dialog with an empty name. The remote
        // explorer is then refreshed so that the missing entry disappears.
        if (null != filepath) {
            fullFileName = filepath.getFullName();
        }
        MessageDialogs.showError(skin, parentFrame, FileServiceResources.IDS_CLIENT_ON_REMOTE_EXIST_NOT, "%item%", fullFileName, "", "");
        guiClient.getRemoteStorage().refresh();
    }

    /**
     * Does anything only when the TOOL_DS_EXPLORER debug flag is set.
     */
    final void showExplorerDataStorage() {
        if (qnext.external.services.file.common.a.DebugFlags.TOOL_DS_EXPLORER) {

            // The dialog is created once and reused. If the logic side has no data storage yet,
            // nothing is shown and the next call tries again.
            if (null == explorerDS) {

                allero.util.IXmlBuild ds = (allero.util.IXmlBuild) logicCommands.executeCmd(GuiCommands.CMD_CLN_GET_DS_TREE, null);
                if (null != ds) {
                    explorerDS = new qnext.external.services.file.common.b.a.InstanceTreeDialog(skin, "Client Data Storage", ds);
                } else {
                    qnext.external.services.debug.DebugTrace.traceErr("DS is not init", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
                }

            }
            if (null != explorerDS) {
                explorerDS.setVisible(true);
            }

        }

    }

    private void performOperFileSystem(KFSListPath listPath, KOperationBase oper, ResultMessage req) {
        // An empty path list is only warned about, and only under DATA_CHECKS_FULL; it is still
        // passed to process.
        if (false == (listPath.size() > 0) && qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
            qnext.external.services.debug.DebugTrace.traceErr("performOperFileSystem: List is empty!",
                    qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
        }
        if (true == qnext.external.services.file.common.a.DebugFlags.TRACE_SRV_FS) {
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD,
                    "-> Client request FSO: " + oper + "; with path list=" + listPath);
        }
        // process writes its outcome into req, which executeCmd then returns to the caller. A
        // failure is also shown to the user below.
        fileSystem.process(listPath, oper, req);
        if (false == req.isSucceed()) {
            guiClient.onStatus(req.getResult());
        }
    }

    private boolean onSrvResponseFSO(Object obj) {
        // Returns whether the normal timeout handling applied. Invalid input or a null status
        // returns true without cancelling the timeout.
        boolean keepTimeout = true;
        if ((null == obj) || (false == (obj instanceof ResultMessage))) {
            qnext.external.services.debug.DebugTrace.traceErr("Invalid object data in FSO: " + obj,
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
            return (keepTimeout);
        }

        ResultMessage message = (ResultMessage) obj;
        KMessageStatus status = message.getResult();
        KOperationBase oper = (null != status) ? status.getOperation() : null;

        if (qnext.external.services.file.common.a.DebugFlags.TRACE_SRV_FS) {
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD,
                    "<- Client response FSO: " + status);
        }
        if (null == status) {
            qnext.external.services.debug.DebugTrace.traceErr("Null status on client FSO response",
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
            return (keepTimeout);
        }

        if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL && false == message.isSucceed()) {
            qnext.external.services.debug.DebugTrace.traceErr("Failed response in Client FSO: " + status,
                    qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
        }

        // The logic side sees the successful response before the GUI changes below. Any Throwable
        // it raises is traced, so the explorer is still updated.
        if (message.isSucceed()) {
            try {
                logicCommands.executeCmd(GuiCommands.RES_SRV_CLN_OPERATION_FILE_SYSTEM, message);
            } catch (Throwable ex) {
                qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
        }

        // The failure flag is cleared only for an unfinished delete, so only that case skips the
        // status report.
        boolean isFailed = !message.isSucceed();
        boolean doUpdate = false;
        keepTimeout = true;
        KPath path = status.getPath();
        try {
            if (qnext.external.services.file.common.data.message.FileOperation.CREATE.equals(oper)) { // response for create request
                // A successful create with a virtual path adds the returned physical resource. If
                // none came back, a temporary folder resource for the path is used instead.
                if (message.isSucceed() && (null != path) && (path instanceof qnext.external.services.file.common.data.path.VirtualPath)) {

                    qnext.external.services.file.common.data.resource.KFSPhysicalResource res = null;
                    Object o = message.getResource();
                    if ((null != o) && (o instanceof qnext.external.services.file.common.data.resource.KFSPhysicalResource)) {
                        res = (qnext.external.services.file.common.data.resource.KFSPhysicalResource) o;
                    } else { // create temp resource
                        res = (qnext.external.services.file.common.data.resource.KFSPhysicalResource) qnext.external.services.file.common.data.resource.KFSResourceFactory.createFolderTemp((qnext.external.services.file.common.data.path.VirtualPath) path);
                    }
                    guiClient.getRemoteStorage().addNew(res, path);
                    onSrvResponse(res);
                }
            } else if (qnext.external.services.file.common.data.message.FileOperation.RENAME.equals(oper)) { // response for rename request
                // A successful rename hands the returned resource to onSrvResponse. A failure, or
                // a path that is not virtual, sets doUpdate so that the current folder is
                // re-browsed.
                if (message.isSucceed() && (null != path) && (path instanceof qnext.external.services.file.common.data.path.VirtualPath)) {
                    Object o = message.getResource();
                    if ((null != o) && (o instanceof KFSResource)) {
                        onSrvResponse((KFSResource) o);
                    }
                } else {
                    doUpdate = true;
                }
            } else if (qnext.external.services.file.common.data.message.FileOperation.DELETE.equals(oper)) { // response for delete request
                // Delete path from cache

                if ((null != path) && (path instanceof qnext.external.services.file.common.data.path.VirtualPath) && (status.isSucceed() || (status.getReason() == 9))) {
                    guiClient.getRemoteStorage().deleteItem(path);
                }
                // For a delete that is not finished, the timeout is restarted instead of cancelled
                // and no failure is shown; the caller gets false.
                if (false == status.isFinished()) {
                    guiClient.getRemoteStorage().resetTimeOut();
                    keepTimeout = false;
                    isFailed = false;
                }
            } else {
                qnext.external.services.debug.DebugTrace.traceErr("Invlalid FSO operation in response: " + oper,
                        qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
            }

        } catch (Throwable ex) {
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }

        // Every response except an unfinished delete cancels the remote timeout here.
        if (keepTimeout) {
            guiClient.getRemoteStorage().cancelTimeOut();
        }

        if (isFailed) {
            onStatus(message.getResult());
        }
        // keepTimeout is true for every rename, so a failed rename both reports the status and
        // reloads the current remote folder.
        if (keepTimeout && doUpdate) { // update current path contents
            guiClient.getRemoteStorage().browse(getCurrentPath(), false);
        }

        return (keepTimeout);

    }

    /**
     * One-way: there is no way to bring an instance back into use.
     */
    public void destroy() {
        state = 1;
    }

    /**
     * Restarts the remote timeout through executeCmd, so after destroy() it only produces the
     * destroyed warning.
     */
    class OverwriteDispatcher implements qnext.external.services.lib.external.util.a.b.MessageHandler {

        public void dispatch(Object obj) {
            KFSGuiClientCmd.this.executeCmd(GuiCommands.CMD_REMOTE_EXPLORER_RESTART_TIMEOUT, null);
        }
    }
    private ClientGui guiClient;
    protected SkinAPI skin;
    protected JFrame parentFrame;
    private qnext.external.services.file.common.e.FileOperations fileSystem;
    protected GuiCommands logicCommands;
    private GuiCommands queueCommands;
    /**
     * Null until a local or remote selection is accepted; guiSetView then treats that null as
     * remote.
     */
    private String currentViewLocation;
    /**
     * Shared, mutable filter that guiSetFilterSearch reuses for every search string.
     */
    protected FileTypeFilter searchFilterType = new FileTypeFilter();
    /**
     * Created in init and passed to every CMD_FILE_EXIST_ON_DISK call.
     */
    private qnext.external.services.lib.external.util.a.b.MessageHandler dispatchOnOverwriteDlg;
    Object lock = new Object();

    /**
     *  This method called upon completion of updating server file system,
     *  add new resource or modify file/dir name on client cache(if remote)
     */
    private void onSrvResponse(final KFSResource res) {
        // The timeout is cancelled at once on the calling thread, while the explorer update is
        // deferred to the Swing event thread through invokeLater.
        guiClient.getRemoteStorage().cancelTimeOut();
        Runnable run = new Runnable() {

            public void run() {
                ((qnext.external.services.file.common.b.c.RemoteExplorer) guiClient.getRemoteStorage()).onSrvResponse(res);
            }
        };
        SwingUtilities.invokeLater(run);
    }
    /**
     * Lazily created debug dialog, kept for reuse by showExplorerDataStorage.
     */
    private qnext.external.services.file.common.b.a.InstanceTreeDialog explorerDS = null;

    /**
     * Protected hook that forwards a status to the GUI; download, upload and the server-response
     * paths report through it, so a subclass can override it.
     */
    protected void onStatus(KMessageStatus ms) {
        guiClient.onStatus(ms);

    }
}
