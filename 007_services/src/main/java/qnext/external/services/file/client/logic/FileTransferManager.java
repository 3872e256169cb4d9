/*
 * Coordinates one client's file transfers with one server. It starts download, upload and
 * file-transfer operations, keeps each kind in its own list with its own lock, and takes each one
 * out again when it reports back through a finish callback. Requests enter through doDownload,
 * doUpload, createRetryTransfer or importConfiguration. Each operation later calls
 * onDownloadFinished, onUploadFinished or onTransferFilesFinished, which destroy it and drop it
 * from its list; once all three lists are empty, the queue is told that all transfers are
 * finished. Cancel-all sets a clearing flag and schedules a timer that clears the lists by force
 * if the callbacks have not emptied them in time. getTransferState folds the lists and flags into
 * a bit mask for the GUI.
 */
package qnext.external.services.file.client.logic;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TimerTask;
import java.util.Vector;

import qnext.external.services.file.client.ClientConfiguration;
import qnext.external.services.file.client.logic.transferqueue.KFSPersistentPairInfo;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.services.api.ClientAPI;

public class FileTransferManager implements qnext.external.services.lib.external.util.e.Destroyable, TransferOperations, TransferStateFlags, DownloadListener, UploadListener,
        qnext.external.services.file.client.logic.transferqueue.TransferFilesListener {
    /**
     * Delay given to the timer scheduler for CancelAllTimeout: after cancelAllOperations, the
     * operations have this long to report finished before the lists are cleared by force.
     */
    private static final int TIMEOUT_PERIOD = 30000;

    /**
     * A value of zero or less turns off both importing and exporting of unfinished transfers.
     */
    private int serverUID;

    /**
     * Built in the constructor with this manager passed in. It is also handed to every operation
     * twice, once as its TransferQueue and once as its TagRegistry.
     */
    private qnext.external.services.file.client.logic.transferqueue.ClientTransferQueue transferQueue;
    /**
     * A single operation, reused for transfers resumed from the configuration; it sits in
     * fileTransfers while it is active.
     */
    private AutoResumeTransfer autoResume;
    /**
     * Holds, keyed by a list's lock, the iterator used only while cancelOperations walks that list
     * under that lock. A finish callback fired from inside cancel() must remove through this
     * iterator, because removing from the list directly would make next() throw
     * ConcurrentModificationException.
     */
    private Hashtable requestIterators = new Hashtable();

    /**
     * Each of these three locks guards the list of the same kind and is also that list's key in
     * requestIterators.
     */
    private Object uploadModifLock = new Object();
    private Object downloadModifLock = new Object();
    private Object filesModifLock = new Object();

    // list of requests
    private LinkedList uploadRequests;
    private LinkedList downloadRequests;
    /**
     * Holds the file-transfer operations, that is the auto-resume operation and the retry
     * operations; cancelOperation maps TransferFiles to this list.
     */
    private LinkedList fileTransfers;

    private qnext.external.services.file.common.c.KFSTransmitter netTransmitter;
    private RecursiveUpload recursiveUpload;
    private GuiCommands guiTransferCmd;
    private qnext.external.services.file.common.c.NetDataReceiver createDirNetReceiver;
    private qnext.external.services.file.common.data.permission.PermissionManager managerPermission;

    /**
     * True from cancelAllOperations until onFinishTransfer sees every list empty or the timeout
     * fires; getTransferState reports it as STATE_DISABLED.
     */
    private boolean isCancelingAllOperations = false;
    /**
     * The most recently scheduled timeout; it is cancelled when all operations finish and in
     * destroy.
     */
    private CancelAllTimeout cancelAllTimeout;

    public FileTransferManager(int serverUID, ClientAPI netClient, qnext.external.services.file.common.c.KFSTransmitter netTransmitter,
                               GuiCommands guiTransferCmd, qnext.external.services.file.common.c.NetDataReceiver createDirNetReceiver,
                               qnext.external.services.file.common.data.permission.PermissionManager managerPermission) {
        this.serverUID = serverUID;
        this.netTransmitter = netTransmitter;
        this.guiTransferCmd = guiTransferCmd;
        this.createDirNetReceiver = createDirNetReceiver;

        this.managerPermission = managerPermission;

        this.transferQueue = new qnext.external.services.file.client.logic.transferqueue.ClientTransferQueue(serverUID, netClient, this, netTransmitter, guiTransferCmd, this.managerPermission);
        recursiveUpload = new RecursiveUpload();

        // list of requests
        uploadRequests = new LinkedList();
        downloadRequests = new LinkedList();
        fileTransfers = new LinkedList();

        // Created after transferQueue because it receives the queue both as its queue and as its
        // tag registry.
        autoResume = new AutoResumeTransfer(this, transferQueue, guiTransferCmd, transferQueue);
    }

    public void importConfiguration(ClientConfiguration cfg) {
        // Imports only when this manager has a positive UID equal to the configuration's server
        // UID.
        if (serverUID <= 0 || serverUID != cfg.getServerUID()) {
            return;
        }
        Hashtable unfinishedTransfers = cfg.importUnfinishedTransfers();
        if (null == unfinishedTransfers)
            return;
        // Unfinished transfers are keyed by the server UID as an Integer; a missing entry or one
        // that is not Serializable is skipped.
        Object transfers = unfinishedTransfers.get(new Integer(serverUID));
        if (null != transfers && transfers instanceof Serializable) {
            // The operation is opened for adding and registered in fileTransfers before the
            // import, so that its finish callback finds it in the list. onRecurseFinished(false)
            // then closes the adding phase, as doFilesTransfer does.
            autoResume.beginFilesAdd();

            // add to fileTransfers
            synchronized (filesModifLock) {
                fileTransfers.add(autoResume);
            }
            onStartTransfer(autoResume);

            transferQueue.importTransfers(autoResume, (Serializable) transfers);
            autoResume.onRecurseFinished(false);
        }
    }

    public void exportConfiguration(ClientConfiguration cfg)
    {
        if (serverUID > 0) {
            // The queue's export is cast to KFSPersistentPairInfo[] before it is stored under this
            // server UID.
            cfg.exportUnfinishedTransfers(serverUID, (KFSPersistentPairInfo[]) transferQueue.exportTransfers());
        }
    }

    public TransferQueue getTransferQueue() {
        return transferQueue;
    }

    /**
     * Empty or null items are ignored. For a search destination, permitted items are wrapped into
     * one container item. For the virtual root, a search-results entry is replaced by the GUI's
     * current result set (CMD_GET_SEARCH_CONTENTS). Otherwise the items are used as given.
     */
    public synchronized void doDownload(qnext.external.services.file.common.data.path.VirtualPath destPath, Vector vecItems,
                                        qnext.external.services.lib.external.util.path.FilePath virtualRoot) {
        // A null or empty vector starts nothing.
        if (null == vecItems || 0 >= vecItems.size())
            return;

        Vector vecDownloadItems = null;
        if (destPath.isSearch()) {
            // For a search destination, folders without DOWNLOAD permission are dropped and
            // everything left is wrapped into one PersistentSearchFile, so the RecursiveDownload
            // receives a single item.
            vecDownloadItems = removeNotPermittedDwnFolders(vecItems);

            qnext.external.services.file.common.io.PersistentSearchFile t = new qnext.external.services.file.common.io.PersistentSearchFile(vecDownloadItems);
            vecDownloadItems = new Vector();
            vecDownloadItems.add(t);
        } else if (destPath.isRoot()) {
            // virtual root listing
            vecDownloadItems = new Vector();
            for (int indx = 0; indx < vecItems.size(); indx++) {
                PersistentFile item = (PersistentFile) vecItems.get(indx);
                qnext.external.services.file.common.data.path.VirtualPath vPath = item.getVirtualPath();
                if (vPath.isSearch()) // search results folder: ask the GUI for its contents
                {
                    // The GUI supplies the current search results. If it returns null or something
                    // other than a Vector, that entry is skipped with only a trace and the other
                    // items still download; for example [A, Search, B] becomes [A, B].
                    Object result = guiTransferCmd.executeCmd(GuiCommands.CMD_GET_SEARCH_CONTENTS, null);
                    if (null != result && result instanceof Vector) {
                        if (qnext.external.services.file.common.a.DebugFlags.TRACE_TRANSFER_DOWNLOAD)
                            qnext.external.services.debug.DebugTrace.trace("Download request for Search Results folder");

                        Vector vecWoDrives = removeNotPermittedDwnFolders((Vector) result);
                        qnext.external.services.file.common.io.PersistentSearchFile t = new qnext.external.services.file.common.io.PersistentSearchFile(vecWoDrives);
                        vecDownloadItems.add(t);
                    } else {
                        if (qnext.external.services.file.common.a.DebugFlags.TRACE_TRANSFER_DOWNLOAD)
                            qnext.external.services.debug.DebugTrace.traceErr("Request for Search Results contents is null ");
                    }
                } else {
                    vecDownloadItems.add(item);
                }
            }
        } else {
            vecDownloadItems = vecItems;
        }

        if (null != vecDownloadItems) {
            startDownload(destPath, vecDownloadItems, virtualRoot);
        }
    }

    /**
     * Files are always kept; a directory is kept only if the DOWNLOAD permission check succeeds,
     * and order is preserved. For example [file f, allowed dir d1, denied dir d2] gives [f, d1].
     */
    private Vector removeNotPermittedDwnFolders(Vector vecItems) {
        Vector vecWoDrives = new Vector(vecItems.size());
        for (int indx = 0; indx < vecItems.size(); indx++) {
            PersistentFile item = (PersistentFile) vecItems.elementAt(indx);
            if (item.isDirectory()) {
                if (managerPermission.checkPermission(qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD,
                        item.getVirtualPath()).isSucceed())
                    vecWoDrives.add(item);
            } else
                vecWoDrives.add(item);
        }
        return vecWoDrives;
    }

    private void startDownload(qnext.external.services.file.common.data.path.VirtualPath destPath, Vector vecItems,
                               qnext.external.services.lib.external.util.path.FilePath virtualRoot) {
        // The manager passes itself as the finish listener, so the operation's end arrives in
        // onDownloadFinished.
        RecursiveDownload temp = new RecursiveDownload(this, netTransmitter, transferQueue, transferQueue, guiTransferCmd, destPath, vecItems,
                virtualRoot);
        // a request that could not be sent has already finished in its constructor
        if (temp.isOperationFinished())
            return;

        // add to downloadRequests
        synchronized (downloadModifLock) {
            // Added under the list's lock, the same lock onDownloadFinished and cancelOperations
            // take before touching this list.
            downloadRequests.add(temp);
        }

        onStartTransfer(temp);
    }

    /**
     * Synchronized on the manager; a null or empty array starts nothing.
     */
    public synchronized void doUpload(PersistentFile[] items, qnext.external.services.file.common.data.path.VirtualPath destPath) {
        // add to uploadRequests
        if (null == items || 0 >= items.length)
            return;

        // The constructor sends the upload request at once; if sending fails, the operation
        // finishes inside the constructor and is never listed.
        FileUploadTransfer temp = new FileUploadTransfer(this, netTransmitter, transferQueue, transferQueue, guiTransferCmd, createDirNetReceiver, recursiveUpload, managerPermission, items, destPath);
        // a request that could not be sent has already finished in its constructor
        if (temp.isOperationFinished())
            return;

        synchronized (uploadModifLock) {
            uploadRequests.add(temp);
        }

        onStartTransfer(temp);
    }

    /**
     * beginFilesAdd is called before the operation is listed and returned, so the caller gets an
     * operation that is already open for adding files and is already counted by
     * areAllOperationsFinished.
     */
    public RetryTransfer createRetryTransfer() {
        RetryTransfer retryTrRequest = new RetryTransfer(this, transferQueue, guiTransferCmd, transferQueue);

        // immediately process start methods
        retryTrRequest.beginFilesAdd();

        // add to fileTransfers
        synchronized (filesModifLock) {
            fileTransfers.add(retryTrRequest);
        }

        onStartTransfer(retryTrRequest);

        return retryTrRequest;
    }

    /**
     * Closes the adding phase of a file-transfer operation by calling onRecurseFinished(false);
     * null is ignored.
     */
    public synchronized void doFilesTransfer(TransferFiles transferPairs) {
        if (null == transferPairs) {
            return;
        }
        transferPairs.onRecurseFinished(false);
    }

    /**
     * The argument is not used; starting any operation only refreshes the GUI's explorer buttons.
     */
    private void onStartTransfer(AbstractFileTransfer temp) {
        // notify the GUI that the transfers changed
        guiTransferCmd.executeCmd(GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS, null);
    }

    /**
     * The emptiness check, clearing of the flag and cancelling of the timer happen under the
     * manager's lock. The queue notification and the GUI refresh run after the lock is released;
     * the GUI refresh runs on every finish, even when operations remain.
     */
    private void onFinishTransfer() {
        boolean allOperationsFinished;
        synchronized (this) {
            allOperationsFinished = areAllOperationsFinished();
            if (allOperationsFinished) {
                isCancelingAllOperations = false;
                if (cancelAllTimeout != null) {
                    cancelAllTimeout.cancel();
                }
            }
        }
        if (allOperationsFinished) {
            transferQueue.onAllTransfersFinished();
        }
        guiTransferCmd.executeCmd(GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS, null);
    }

    /**
     * Builds the mask from the flags in TransferStateFlags. For example one running download, not
     * paused and not clearing, gives STATE_TRANSFER | STATE_DOWNLOAD = 8 | 32 = 40.
     */
    public int getTransferState() {
        // initial state
        int state = 0;

        // transfer is disabled
        if (isClearing()) {
            state |= STATE_DISABLED;
        }

        // Exactly one of STATE_TRANSFER and STATE_NO_TRANSFER is set.
        boolean tres = !areAllOperationsFinished();
        state |= (tres) ? STATE_TRANSFER : STATE_NO_TRANSFER;

        // paused all transfers
        boolean paused = true == transferQueue.isPausedAll();
        if (paused) {
            state |= STATE_PAUSE_ALL;
        }

        // operations
        boolean downloads = 1 == (downloadRequests.size() > 0 ? 1 : 0);
        if (downloads) {
            state |= STATE_DOWNLOAD;
        }
        boolean uploads = 1 == (uploadRequests.size() > 0 ? 1 : 0);
        if (uploads) {
            state |= STATE_UPLOAD;
        }
        boolean fils = 1 == (fileTransfers.size() > 0 ? 1 : 0);
        if (fils) {
            state |= STATE_FILES;
        }

        return state;
    }

    /**
     * With a null operation, cancels every operation in the list and always returns true.
     * Otherwise it cancels only the element identical to the argument and returns whether it was
     * found. The iterator is registered under modLock so that a finish callback fired inside
     * cancel() on this thread, which can re-enter the same lock, removes the current element
     * through it.
     */
    private boolean cancelOperations(AbstractFileTransfer exceptOperation, LinkedList requests, Object modLock) {
        if (null == exceptOperation) {
            synchronized (modLock) {
                ListIterator requestIterator = requests.listIterator();
                requestIterators.put(modLock, requestIterator);
                while (requestIterator.hasNext()) {
                    AbstractFileTransfer operation = (AbstractFileTransfer) requestIterator.next();
                    operation.cancel();
                }
                // finish callbacks remove through this iterator while it is set
                requestIterators.remove(modLock);
            }
            return true;
        }
        boolean found = false;
        synchronized (modLock) {
            ListIterator requestIterator = requests.listIterator();
            requestIterators.put(modLock, requestIterator);
            while (requestIterator.hasNext()) {
                AbstractFileTransfer operation = (AbstractFileTransfer) requestIterator.next();
                if (operation == exceptOperation) {
                    found = true;
                    operation.cancel();
                }
            }
            // finish callbacks remove through this iterator while it is set
            requestIterators.remove(modLock);
        }
        return found;
    }

    /**
     * If nothing is running, only the queue and the GUI are told. Otherwise the clearing flag is
     * set and the timeout scheduled before the uploads, downloads and file transfers are cancelled
     * in that order.
     */
    public synchronized void cancelAllOperations() {
        if (areAllOperationsFinished()) {
            transferQueue.onAllTransfersFinished();
            guiTransferCmd.executeCmd(GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS, null);
        } else {
            isCancelingAllOperations = true;

            // A new timer on each call; the field keeps only the latest.
            cancelAllTimeout = new CancelAllTimeout(this);
            qnext.external.services.lib.b.a.TimerScheduler.schedule(cancelAllTimeout, TIMEOUT_PERIOD);

            cancelOperations(null, uploadRequests, uploadModifLock);
            cancelOperations(null, downloadRequests, downloadModifLock);
            cancelOperations(null, fileTransfers, filesModifLock);
        }
    }

    /**
     * The list is chosen by the runtime type: RecursiveDownload for downloads, FileUploadTransfer for uploads, TransferFiles
     * for file transfers. Any other type is only traced.
     */
    public void cancelOperation(AbstractFileTransfer operation) {
        // Not synchronized on the manager; only the chosen list's lock is taken, inside
        // cancelOperations.
        LinkedList requests = null;
        Object modLock = null;

        if (operation instanceof RecursiveDownload) {
            requests = downloadRequests;
            modLock = downloadModifLock;
        } else if (operation instanceof FileUploadTransfer) {
            requests = uploadRequests;
            modLock = uploadModifLock;
        } else if (operation instanceof TransferFiles) {
            requests = fileTransfers;
            modLock = filesModifLock;
        }

        if (null != requests) {
            // A false result means the operation was not in its list, which is traced as an error.
            if (!cancelOperations(operation, requests, modLock))
                qnext.external.services.debug.DebugTrace.traceErr("Canceling operation that is not added: " +
                        qnext.external.services.debug.DebugTrace.getObjectInstanceName(operation),
                        qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
        } else {
            qnext.external.services.debug.DebugTrace.traceErr("Canceling unknown descendant of KFSNetTransferBase: "
                            + qnext.external.services.debug.DebugTrace.getObjectInstanceName(operation),
                            qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
        }

    }

    public boolean isClearing() {
        return isCancelingAllOperations;
    }

    /**
     * An operation counts as running from its listing until its finish callback removes it.
     */
    public boolean areAllOperationsFinished() {
        return (downloadRequests.isEmpty() && uploadRequests.isEmpty() && fileTransfers
                .isEmpty());
    }

// /////////////////////////////////////
// / callbacks for operation results //
// /////////////////////////////////////

    public void onUploadFinished(FileUploadTransfer transfer) {
        // Destroy and removal happen under the upload lock. While cancelOperations is walking this
        // list, removal goes through its iterator, which removes the element just returned by
        // next().
        synchronized (uploadModifLock) {
            transfer.destroy();

            ListIterator requestIterator = (ListIterator) requestIterators.get(uploadModifLock);
            if (null != requestIterator)
                requestIterator.remove();
            else
                uploadRequests.remove(transfer);
        }

        onFinishTransfer();
    }

    public void onDownloadFinished(RecursiveDownload transfer) {
        // remove from downloadRequests container
        synchronized (downloadModifLock) {
            transfer.destroy();

            ListIterator requestIterator = (ListIterator) requestIterators.get(downloadModifLock);
            if (null != requestIterator)
                requestIterator.remove();
            else
                downloadRequests.remove(transfer);
        }

        onFinishTransfer();
    }

    public void onTransferFilesFinished(TransferFiles transfer) {
        if (transfer == autoResume) {
        }
        // remove from fileTransfers container
        synchronized (filesModifLock) {
            transfer.destroy();

            ListIterator requestIterator = (ListIterator) requestIterators.get(filesModifLock);
            if (null != requestIterator)
                requestIterator.remove();
            else
                fileTransfers.remove(transfer);
        }

        onFinishTransfer();
    }

    /**
     * Used by destroy and by the cancel-all timeout; each list is handed to ObjectUtils.destroy
     * under its own lock, and no finish callback or onFinishTransfer runs from here.
     */
    private void clearOperations() {
        synchronized (uploadModifLock) {
            qnext.external.services.lib.external.util.e.ObjectUtils.destroy(uploadRequests);
        }
        synchronized (downloadModifLock) {
            qnext.external.services.lib.external.util.e.ObjectUtils.destroy(downloadRequests);
        }
        synchronized (filesModifLock) {
            qnext.external.services.lib.external.util.e.ObjectUtils.destroy(fileTransfers);
        }
    }

    /**
     * The timeout is cancelled first; the recursive upload and the queue are destroyed before
     * every operation is cancelled and the lists are cleared.
     */
    public void destroy() {
        if (null != cancelAllTimeout)
            cancelAllTimeout.cancel();

        recursiveUpload.destroy();
        transferQueue.destroy();

        cancelOperations(null, uploadRequests, uploadModifLock);
        cancelOperations(null, downloadRequests, downloadModifLock);
        cancelOperations(null, fileTransfers, filesModifLock);

        clearOperations();
    }

    /**
     * Timer task that ends a cancel-all which did not finish in time; it holds an explicit
     * reference to its manager.
     */
    private static class CancelAllTimeout extends TimerTask {

        private final FileTransferManager this$0;

        private CancelAllTimeout(FileTransferManager manager) {
            this$0 = manager;
        }

        public void run() {
            synchronized (this$0) {
                // If the flag is already false, onFinishTransfer saw every list empty first and
                // nothing is left to do.
                if (!this$0.isCancelingAllOperations) {
                    return;
                }
                this$0.isCancelingAllOperations = false;
                this$0.clearOperations();
            }
            // Called after the manager's lock is released so that the queue and the GUI are told,
            // just as after a normal finish.
            this$0.onFinishTransfer();
        }
    }

}
