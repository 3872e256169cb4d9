/*
 * Queues file downloads and uploads against one server, runs them through a FileTransferHelper,
 * and reports each step to the GUI through GuiCommands. New files come in through addFileDownload
 * and addFileUpload and are checked against queued pairs for duplicates and conflicts;
 * activateNextTransfers then starts them. A download sends its request and receives the file
 * through the host transfer, while an upload sends a request and only sends the file once
 * onNetData gets the server's answer. The host callbacks look transfers up by local file name and
 * end them through finish, which keeps failed transfers for retry and starts the next queued one.
 * The pair manager holds the shared queue state and is locked in add and activateNextTransfers;
 * ids keeps the order in which transfers were added, for the bulk commands, and failed keeps the
 * export data of failed transfers.
 */
package qnext.external.services.file.client.logic.transferqueue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import qnext.external.services.common.a.a.FileTransferEvent;
import qnext.external.services.common.gui.FileConflictDialog;
import qnext.external.services.file.client.logic.ActiveTransfers;
import qnext.external.services.file.client.logic.FileTransferManager;
import qnext.external.services.file.client.logic.KFSTransferPairData;
import qnext.external.services.file.client.logic.TagRegistry;
import qnext.external.services.file.client.logic.TransferFiles;
import qnext.external.services.file.client.logic.TransferListener;
import qnext.external.services.file.client.logic.TransferQueue;
import qnext.external.services.file.client.logic.GuiCommands;
import qnext.external.services.file.common.TransferIdGenerator;
import qnext.external.services.file.common.c.KFSTransmitter;
import qnext.external.services.file.common.c.NetDataReceiver;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.MessageFactory;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.permission.PermissionManager;
import qnext.external.services.file.common.data.resource.KFSFileResource;
import qnext.external.services.file.common.io.FileTransferHelper;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.e.Destroyable;
import qnext.external.services.lib.external.util.path.FilePath;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.services.api.ClientAPI;

/**
 * The client's transfer queue: it keeps the files that the transfer requests hand in, starts a
 * few of them at a time through the host's file transfer, asks the server for each file, and
 * tells the requests and the GUI how each file goes.
 */
public class ClientTransferQueue implements TransferQueue, TagRegistry, NetDataReceiver,
    qnext.external.services.common.a.a.ServiceFileTransfer.FileListener, Destroyable
{
    /**
     * Passed to pairs.canActivateNextTransfer as the limit on transfers running at once.
     */
    private static final int MAX_ACTIVE_TRANSFERS = 2;

    /** Host file transfer status of a file that arrived whole. */
    private static final int STATUS_SUCCESS = 11;
    /**
     * Status written into the final GUI update of a transfer that finish records as failed.
     */
    private static final int STATUS_FAILED = 10;

    /**
     * The one server this queue works with; passed with every tag, file and event lookup on
     * fileTransfer.
     */
    private final int serverUID;
    private final FileTransferManager transferManager;
    private final KFSTransmitter netTransmitter;
    private final GuiCommands guiTransferCmd;
    /**
     * Created and bound to netClient in the constructor; this queue stays its file listener until
     * destroy clears it.
     */
    private final FileTransferHelper fileTransfer;
    /**
     * Holds the queued and active transfers with their order, priorities and pause state.
     */
    private final KFSTransferPairManager pairs;

    /** The failed transfers by ID, as the data to try them again with. */
    private final Hashtable failed = new Hashtable();

    /** The IDs of the queued and running transfers. */
    private final Vector ids = new Vector();

    /**
     * Builds its own FileTransferHelper over netClient and registers itself as its listener, so
     * host transfer events reach confirmFileReceive, onFileUpdate and onFileFinished.
     */
    public ClientTransferQueue(int serverUID, ClientAPI netClient, FileTransferManager transferManager, KFSTransmitter netTransmitter,
             GuiCommands guiTransferCmd, PermissionManager permissionManager)
    {
        this.serverUID = serverUID;
        this.transferManager = transferManager;
        this.netTransmitter = netTransmitter;
        this.guiTransferCmd = guiTransferCmd;
        fileTransfer = new FileTransferHelper();
        fileTransfer.init(netClient);
        fileTransfer.setFileListener(this);
        pairs = new KFSTransferPairManager(transferManager, permissionManager, fileTransfer, serverUID);
    }

    ///////////////////////////// TagRegistry /////////////////////////////

    public void addTagName(String nonLocalTagName, FilePath localTagPath)
    {
        // The name-to-path mapping is stored in the helper under this queue's server ID.
        fileTransfer.addTagName(serverUID, nonLocalTagName, localTagPath);
    }

    public void removeTagName(String nonLocalTagName)
    {
        fileTransfer.removeTagName(serverUID, nonLocalTagName);
    }

    ///////////////////////////// adding files /////////////////////////////

    public boolean addFileDownload(Long id, PersistentFile sourceFile, KPath sourcePath, KPath destDirPath,
                                   TransferListener listener)
    {
        // The destination is the source item's name placed under destDirPath, so a source named
        // report.txt sent to folder docs becomes report.txt under docs.
        KPath destPath = new KPath(destDirPath, sourcePath.getItemName());
        // The boolean marks the direction, true for a download; only downloads know the remote
        // file, and uploads pass null for it.
        return add(new TransferInfo(newID(id), sourceFile, true, sourcePath, destPath, listener), listener);
    }

    public boolean addFileUpload(Long id, KPath localTagName, KPath virtualFolderPath, TransferListener listener)
    {
        KPath destPath = new KPath(virtualFolderPath, localTagName.getItemName());
        return add(new TransferInfo(newID(id), null, false, localTagName, destPath, listener), listener);
    }

    private static Long newID(Long id)
    {
        // A supplied ID is kept, so a transfer added again under a failed transfer's ID matches
        // its entry in failed (see add); without one a fresh ID is generated.
        return null != id ? id : new Long(TransferIdGenerator.generate());
    }

    /**
     * Queues the transfer, unless the same file is already queued: then the request also hears
     * of that one, and a queued transfer that only shares the local file is refused.
     */
    private boolean add(TransferInfo info, TransferListener listener)
    {
        synchronized (pairs)
        {
            // Walks the queued transfers that relate to the new source or destination, each with a
            // status telling how it relates.
            KFSTransferPairManager.TransferPairEnumeration it = pairs.getTransferInfosEnum(
                info.getSrcTagFullName(), info.getDestTagFullName(), info.isDownload(), serverUID, fileTransfer);
            while (it.hasMoreElements())
            {
                KFSTransferPairManager.TransferPairStatus same = it.nextElement();
                // An identical pair is not queued twice: the new listener joins the existing
                // transfer and the request still counts as accepted.
                if (KFSTransferPairManager.STATUS_TRANSFER_PAIR_EQUAL == same.getStatus())
                {
                    same.getTransferPairInfo().addNetReceive(listener);
                    return true;
                }
                // A conflicting pair shows the already-in-queue dialog while pairs is still
                // locked, and the new transfer is not added.
                if (KFSTransferPairManager.STATUS_TRANSFER_PAIR_CONFLICT == same.getStatus())
                {
                    guiTransferCmd.executeCmd(GuiCommands.CMD_REQ_LOGIC_GUI_SHOW_DIALOG_FILE_EXIST_IN_QUEUE, null);
                    return false;
                }
            }
            // A transfer added again under a failed ID loses its failed record and its old GUI row
            // before the new row is added, so it is listed once.
            if (null != failed.remove(info.getTransferID()))
                guiTransferCmd.executeCmd(GuiCommands.CMD_SET_QUEUE_FILE_DELETE, info.getTransferID());
            pairs.addTransfer(info.getTransferID(), info);
            ids.add(info.getTransferID());
            guiTransferCmd.executeCmd(GuiCommands.CMD_SET_QUEUE_FILE_ADD, guiInfo(info));
        }
        // Runs after the lock is released, so the network requests and GUI calls made while
        // starting transfers do not hold pairs locked.
        activateNextTransfers();
        return true;
    }

    /**
     * Builds a fresh GUI snapshot of one transfer for queue adds, progress starts and pause
     * changes.
     */
    private KFSGuiTransferInfo guiInfo(TransferInfo info)
    {
        KFSGuiTransferInfo guiInfo = new KFSGuiTransferInfo();
        guiInfo.setTransferData(info, fileTransfer, serverUID);
        return guiInfo;
    }

    ///////////////////////////// running transfers /////////////////////////////

    /** Starts queued transfers while fewer than the most allowed run. */
    private void activateNextTransfers()
    {
        // Each pass starts at most one transfer; the loop ends when the manager allows no more,
        // has none to give, or returns one it does not mark active.
        while (true)
        {
            TransferInfo info;
            synchronized (pairs)
            {
                if (!pairs.canActivateNextTransfer(MAX_ACTIVE_TRANSFERS))
                    return;
                info = pairs.activateNextTransfer(fileTransfer, serverUID);
                if (null == info || !pairs.isActiveTransferFile(info.getTransferID()))
                    return;
                info.setStartedTransfer();
            }
            // Starting happens outside the lock; a start can end a transfer at once (a missing
            // upload source), and finish then calls this method again, nesting another pass.
            guiTransferCmd.executeCmd(GuiCommands.CMD_SET_PROGRESS, guiInfo(info));
            if (info.isDownload())
                startDownload(info);
            else
                startUpload(info);
        }
    }

    private void startDownload(TransferInfo info)
    {
        FilePath local = info.getLocalSysFullName(fileTransfer, serverUID);
        // An existing local file needs confirmation; a refused download has already been removed
        // by confirmOverwrite, so no request is sent.
        if (local.getFile().exists() && !confirmOverwrite(info, local, info.getRemotePersistentFile()))
            return;
        // Folders are made and the target registered before the request goes out; finish and
        // remove unregister it again when a download fails or is dropped.
        local.getFile().getParentFile().mkdirs();
        fileTransfer.registerFile(local);
        // The reply reaches onNetData, which finds the transfer by the packet UID; finish and
        // remove drop this receiver under the same transfer ID.
        netTransmitter.sendRequest(
            MessageFactory.createReqDownloadFile(info.getTransferID(), info.getSrcTagFullName(), info.getDestTagFullName()), this);
        guiTransferCmd.executeCmd(GuiCommands.CMD_DOWNLOAD_STARTED, null);
    }

    private void startUpload(TransferInfo info)
    {
        // A missing or non-regular local source fails the transfer before the server is asked, so
        // it lands in failed and can be retried.
        if (!info.getLocalSysFullName(fileTransfer, serverUID).getFile().isFile())
        {
            finish(info, false);
            return;
        }
        // Only the destination goes to the server here; the file itself is sent from onNetData
        // once the server answers.
        netTransmitter.sendRequest(MessageFactory.createReqUploadFile(info.getTransferID(), info.getDestTagFullName()), this);
    }

    /** The server's answer to an upload request, or its report that a download failed. */
    public boolean onNetData(KFSTransferData data)
    {
        // Data other than a ResultMessage returns true; every ResultMessage path returns false.
        if (!(data instanceof ResultMessage))
            return true;
        ResultMessage result = (ResultMessage) data;
        TransferInfo info = pairs.getActiveTransfer(result.getPacketUID());
        // A reply whose transfer is no longer active, for example one removed meanwhile, is
        // dropped.
        if (null == info)
            return false;
        if (!result.isSucceed())
        {
            // Whether the error text reaches the status line is decided by the transfer for each
            // result.
            if (info.canShowErrorMessage(result.getResult()))
                guiTransferCmd.executeCmd(GuiCommands.CMD_STATUS, result.getResult());
            finish(info, false);
            return false;
        }
        // Downloads need nothing more here, as the file arrives through the host transfer and ends
        // in onFileFinished; an upload's reply may describe an existing remote file that must be
        // confirmed first.
        if (!info.isDownload())
        {
            FilePath local = info.getLocalSysFullName(fileTransfer, serverUID);
            if (result.getResource() instanceof KFSFileResource)
            {
                // The existing remote file is described under the destination's parent folder for
                // the conflict dialog.
                PersistentFile remote = new PersistentFile(
                    info.getRemoteVirtualFullName().getParentAsVirtual(), (KFSFileResource) result.getResource());
                if (!confirmOverwrite(info, local, remote))
                    return false;
            }
            // The file goes to the destination's parent folder; if the helper refuses the send,
            // the transfer fails.
            if (fileTransfer.sendFileAbsolute(serverUID, local, info.getDestTagFullName().getParent(), 1))
                guiTransferCmd.executeCmd(GuiCommands.CMD_UPLOAD_STARTED, null);
            else
                finish(info, false);
        }
        return false;
    }

    /**
     * Asks whether an existing destination file may be replaced, as the transfer's requests
     * answered before or through the GUI; a transfer that may not is skipped.
     */
    private boolean confirmOverwrite(TransferInfo info, FilePath local, PersistentFile remote)
    {
        // The state stored on the transfer lets earlier answers apply without asking again; only
        // the ASK state opens the dialog.
        int state = info.getRequestState();
        if (TransferListener.REQUEST_STATE_ASK == state)
        {
            Object answer = guiTransferCmd.executeCmd(GuiCommands.CMD_FILE_EXIST_ON_DISK, new KFSTransferPairData(
                info.getRemoteVirtualFullName(), local, remote, info.isDownload()));
            // Any answer that is not an Integer, null included, counts as cancel.
            int code = answer instanceof Integer ? ((Integer) answer).intValue() : FileConflictDialog.ANSWER_CANCEL;
            // Overwrite and overwrite-all go ahead, cancel cancels, and every other answer skips;
            // for example SKIP_ALL gives SKIP.
            state = (FileConflictDialog.ANSWER_OVERWRITE == code || FileConflictDialog.ANSWER_OVERWRITE_ALL == code) ? TransferListener.REQUEST_STATE_OVERWRITE
                : (FileConflictDialog.ANSWER_CANCEL == code ? TransferListener.REQUEST_STATE_CANCEL : TransferListener.REQUEST_STATE_SKIP);
            // Only the all-answers and cancel are stored on the transfer, so a plain overwrite or
            // skip asks again the next time.
            if (FileConflictDialog.ANSWER_OVERWRITE_ALL == code || FileConflictDialog.ANSWER_SKIP_ALL == code || FileConflictDialog.ANSWER_CANCEL == code)
                info.setRequestState(state);
        }
        if (TransferListener.REQUEST_STATE_OVERWRITE == state)
            return true;
        // Every state other than overwrite, skip and cancel included, removes the transfer without
        // cancelling a host event and returns false so the caller stops.
        remove(info, false);
        return false;
    }

    ///////////////////////////// host file transfer /////////////////////////////

    public boolean confirmFileReceive(FileTransferEvent event)
    {
        // Accepts an incoming file only when its local name belongs to an active transfer of this
        // queue.
        return null != pairs.getActiveTransfer(event.getLocalFullFileName());
    }

    public void onFileUpdate(FileTransferEvent event, boolean init)
    {
        TransferInfo info = pairs.getActiveTransfer(event.getLocalFullFileName());
        // Events for unknown files and finished events are ignored here; completion goes through
        // onFileFinished.
        if (null == info || FileTransferEvent.isFinished(event.getStatus()))
            return;
        if (info.isPaused())
        {
            // paused before the host began it: it waits, and its row stays paused
            event.pause();
            return;
        }
        // Forwards the host's percent, speed, status and size to the GUI row of this transfer's
        // ID.
        KFSGuiTransferInfo guiInfo = new KFSGuiTransferInfo();
        guiInfo.setUpdateData(info.getTransferID().longValue(), event.getLocalFullFileName().getFullName(),
                              event.getProgressPercent(), event.getBPS(), event.getStatus(), event.getSize());
        guiTransferCmd.executeCmd(GuiCommands.CMD_SET_PROGRESS, guiInfo);
    }

    public void onFileFinished(FileTransferEvent event)
    {
        TransferInfo info = pairs.getActiveTransfer(event.getLocalFullFileName());
        // Only status 11 counts as success; any other final status fails the transfer.
        if (null != info)
            finish(info, STATUS_SUCCESS == event.getStatus());
    }

    /** Ends a started transfer: a failed one stays in the list, to be tried again. */
    private void finish(TransferInfo info, boolean success)
    {
        // The local name is read first, because the pair manager is told which file to release.
        FilePath local = info.getLocalSysFullName(fileTransfer, serverUID);
        Long id = info.getTransferID();
        if (!success)
        {
            // Export data is kept under the ID for retry and isFailedFile; a failed download also
            // unregisters its local target.
            failed.put(id, info.getExportData(fileTransfer, serverUID));
            if (info.isDownload())
                fileTransfer.unregisterFile(local);
        }
        // Removing the transfer frees its active slot, so the activateNextTransfers call at the
        // end can start the next queued file.
        pairs.removeTransfer(id, local);
        ids.remove(id);
        netTransmitter.removeRequestReceiver(id);
        KFSGuiTransferInfo guiInfo = new KFSGuiTransferInfo();
        // Success shows 100 percent with status 11 and failure 0 percent with status 10; the speed
        // is 0 either way.
        guiInfo.setUpdateData(id.longValue(), local.getFullName(), success ? 100 : 0, 0,
                              success ? STATUS_SUCCESS : STATUS_FAILED, info.getFileSize(fileTransfer, serverUID));
        guiTransferCmd.executeCmd(GuiCommands.CMD_SET_PROGRESS, guiInfo);
        // The transfer's own listeners hear of the end only after it has left pairs, ids and the
        // GUI progress.
        info.onFileFinished(local);
        activateNextTransfers();
    }

    /** Takes a transfer out of the queue and the GUI; its requests hear that it ended. */
    private void remove(TransferInfo info, boolean cancelRunning)
    {
        FilePath local = info.getLocalSysFullName(fileTransfer, serverUID);
        Long id = info.getTransferID();
        // Only an active transfer has a host event, a claimed local file and, for a download, a
        // registered target, so these are released only when it is active.
        boolean active = pairs.isActiveTransferFile(id);
        // Only removal of given IDs passes true; confirmOverwrite and the remove-all path leave
        // host events alone.
        if (active && cancelRunning)
        {
            FileTransferEvent event = fileTransfer.findLocalEvent(serverUID, local);
            if (null != event)
                event.cancel();
        }
        pairs.removeTransfer(id, active ? local : null);
        ids.remove(id);
        if (active && info.isDownload())
            fileTransfer.unregisterFile(local);
        netTransmitter.removeRequestReceiver(id);
        // Unlike finish, this deletes the GUI row and records nothing in failed.
        guiTransferCmd.executeCmd(GuiCommands.CMD_SET_QUEUE_FILE_DELETE, id);
        info.onFileFinished(local);
        activateNextTransfers();
    }

    ///////////////////////////// the queue's commands /////////////////////////////

    public void removeTransfers(Long[] transferIds)
    {
        // With null the whole queue is cleared: queued transfers are removed, active ones keep
        // running and are listed with the queue-empty command, and every failed record is dropped.
        if (null == transferIds)
        {
            ActiveTransfers active = new ActiveTransfers();
            Enumeration all = allIDs();
            while (all.hasMoreElements())
            {
                Long id = (Long) all.nextElement();
                TransferInfo info = pairs.getTransfer(id);
                if (pairs.isActiveTransferFile(id))
                    active.addTransferID(id);
                else if (null != info)
                    remove(info, false);
            }
            failed.clear();
            guiTransferCmd.executeCmd(GuiCommands.CMD_SET_QUEUE_EMPTY, active);
            return;
        }
        for (int i = 0; i < transferIds.length; i++)
        {
            TransferInfo info = pairs.getTransfer(transferIds[i]);
            if (null != info)
            {
                // Flagged before remove, which for explicitly given IDs also cancels a running
                // host event.
                info.setRemoving();
                remove(info, true);
            }
            else
            {
                // An ID that is not queued may still be a failed row, so it is forgotten and its
                // row deleted.
                failed.remove(transferIds[i]);
                guiTransferCmd.executeCmd(GuiCommands.CMD_SET_QUEUE_FILE_DELETE, transferIds[i]);
            }
        }
    }

    private Enumeration allIDs()
    {
        // Returns a copy, because remove takes IDs out of ids during iteration.
        return new Vector(ids).elements();
    }

    public void pauseTransfer(Long[] transferIds)
    {
        setPaused(transferIds, true);
    }

    public void resumeTransfer(Long[] transferIds)
    {
        setPaused(transferIds, false);
        // Resumed transfers may now start, so the queue looks for free slots.
        activateNextTransfers();
    }

    /** Pauses or resumes the given transfers, or all of them for null. */
    private void setPaused(Long[] transferIds, boolean paused)
    {
        if (null == transferIds)
        {
            // With null the manager flips every transfer at once and the GUI gets its result; each
            // queued ID is then handled below as well.
            guiTransferCmd.executeCmd(GuiCommands.CMD_SET_FILES_INFO, pairs.setPausedAll(paused, fileTransfer, serverUID));
            transferIds = toArray(allIDs());
        }
        for (int i = 0; i < transferIds.length; i++)
        {
            TransferInfo info = pairs.getTransfer(transferIds[i]);
            if (null == info)
                continue;
            // Only an active transfer has a host event to pause or resume; a queued one just keeps
            // the flag, which onFileUpdate enforces once the host begins it.
            if (pairs.isActiveTransferFile(transferIds[i]))
            {
                FileTransferEvent event = fileTransfer.findLocalEvent(serverUID, info.getLocalSysFullName(fileTransfer, serverUID));
                if (null != event)
                {
                    if (paused)
                        event.pause();
                    else
                        event.unpause();
                }
            }
            info.setPaused(paused);
            guiTransferCmd.executeCmd(GuiCommands.CMD_SET_FILES_INFO, new KFSGuiTransferInfo[] {guiInfo(info)});
        }
    }

    private Long[] toArray(Enumeration all)
    {
        Vector v = new Vector();
        while (all.hasMoreElements())
            v.add(all.nextElement());
        // Casting is valid because ids holds only Long transfer IDs.
        return (Long[]) v.toArray(new Long[v.size()]);
    }

    public Object moveUpFiles(Long[] transferIds)
    {
        // When the manager refuses the move, the GUI is left alone and null is returned; otherwise
        // the same IDs come back.
        if (!pairs.movePriorityUp(transferIds))
            return null;
        guiTransferCmd.executeCmd(GuiCommands.CMD_SET_QUEUE_FILE_UP, transferIds);
        return transferIds;
    }

    public Object moveDownFiles(Long[] transferIds)
    {
        if (!pairs.movePriorityDown(transferIds))
            return null;
        guiTransferCmd.executeCmd(GuiCommands.CMD_SET_QUEUE_FILE_DOWN, transferIds);
        return transferIds;
    }

    public void onSortingQueue(Long[] transferIds)
    {
        pairs.setPriorities(transferIds);
    }

    public void confirmView(KPath path)
    {
        fileTransfer.confirmView(path);
    }

    public boolean isTransferFilePaused(Long id)
    {
        TransferInfo info = pairs.getTransfer(id);
        return null != info && info.isPaused();
    }

    public boolean isTransferFile(Long id)
    {
        return null != pairs.getTransfer(id);
    }

    public boolean isActiveTransferFile(Long id)
    {
        return pairs.isActiveTransferFile(id);
    }

    public boolean isFailedFile(Long id)
    {
        return failed.containsKey(id);
    }

    public boolean isWholeTransferPaused()
    {
        return pairs.isPausedAll();
    }

    public boolean isWholeTransferRunning()
    {
        // Running means the queue is not paused as a whole and has at least one active transfer.
        return !pairs.isPausedAll() && pairs.getActiveTransfersCount() > 0;
    }

    public boolean isWholeTransferFinished()
    {
        return pairs.getUnfinishedTransfersCount() == 0;
    }

    public void onAllTransfersFinished()
    {
        guiTransferCmd.executeCmd(GuiCommands.CMD_UPDATE_TOOLBAR_BUTTONS_STATES, null);
    }

    /** Queues the failed transfers again, through one retry request. */
    public void retry(Long[] transferIds)
    {
        // A null list retries nothing.
        if (null == transferIds)
            return;
        // One retry request gathers each failed record found; IDs without one are skipped, and the
        // request is handed over even if it ends up empty.
        TransferFiles retry = transferManager.createRetryTransfer();
        for (int i = 0; i < transferIds.length; i++)
        {
            KFSPersistentPairInfo data = (KFSPersistentPairInfo) failed.get(transferIds[i]);
            if (null != data)
                retry.handleFile(transferIds[i], data);
        }
        transferManager.doFilesTransfer(retry);
    }

    ///////////////////////////// unfinished transfers of an earlier session /////////////////////////////

    public void importTransfers(TransferFiles request, Serializable transfers)
    {
        // Expects a KFSPersistentPairInfo array; any other type makes the cast throw
        // ClassCastException, and null fails at the length check.
        KFSPersistentPairInfo[] all = (KFSPersistentPairInfo[]) transfers;
        for (int i = 0; i < all.length; i++)
            request.handleFile(null, all[i]);
    }

    public Serializable exportTransfers()
    {
        return pairs.getExportData(fileTransfer, serverUID);
    }

    public boolean isPausedAll()
    {
        return pairs.isPausedAll();
    }

    public void destroy()
    {
        // The listener is detached first, so no host events arrive while every registered file is
        // released.
        fileTransfer.setFileListener(null);
        fileTransfer.unregisterAll();
    }
}
