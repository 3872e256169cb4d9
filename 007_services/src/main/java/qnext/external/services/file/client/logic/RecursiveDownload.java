/*
 * Runs one recursive download of remote items into a local folder. The constructor sorts the
 * selected items, sends a single download request listing the folders, and the transmitter then
 * passes each response to onNetData. Each listing is turned into PersistentFile items, and its
 * path relative to srcRootPath picks the local sub folder. That folder is created if missing and
 * its files are queued through TransferQueue, while the loose start files are queued when the
 * first listing arrives (or, for a search root, when a search listing arrives). Counts go to the
 * AbstractFileTransfer base through onNextDirContent and decrementTotalCount; a Boolean response
 * ends the recursion, and an error response ends it early through emergencyFinish.
 */
package qnext.external.services.file.client.logic;

import java.io.File;
import java.util.Vector;

import qnext.external.services.file.client.gui.OperationItem;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

public class RecursiveDownload extends AbstractFileTransfer {

    /**
     * Remote root of the selection. The reminder of each response path against it gives the local
     * sub folder, and isSearch() chooses the search-results flow throughout the class.
     */
    private qnext.external.services.file.common.data.path.VirtualPath                srcRootPath;
    private qnext.external.services.lib.external.util.path.FilePath                destRootPath;

    /**
     * Filled once by initStartItems: folders, or search items, are sent in the request, and plain
     * files are queued straight into the destination root without waiting for a listing of their
     * own.
     */
    private Vector                                                 startFolders;
    private Vector                                                 startFiles;

    private qnext.external.services.file.common.c.KFSTransmitter                netTransmitter;

    /**
     * Packet UID of the first download request; cancel sends it back to name this operation, and
     * destroy uses it to unregister from the transmitter.
     */
    private Long                                                   operationPacketUID;

    /**
     * Set by the first plain list response, so only that one is treated as the root response and
     * later plain lists are handled as folder contents.
     */
    private boolean                                                rootResponseReceived;

    private DownloadListener                                       downloadFinishedCallback;

    private TransferQueue                                                    transferQueue;

    private GuiCommands                                             guiTransferCmd;

    public RecursiveDownload(DownloadListener                  downloadFinishedCallback,
                                     qnext.external.services.file.common.c.KFSTransmitter                        netTransmitter,
                                     TransferQueue                            transferQueue,
                                     TagRegistry                     transferCfgData,
                                     GuiCommands                     guiTransferCmd,
                                     qnext.external.services.file.common.data.path.VirtualPath                        srcRootPath,
                                     Vector                                         items,
                                     qnext.external.services.lib.external.util.path.FilePath                        destRootPath)
    {
        super(guiTransferCmd, transferCfgData, destRootPath);

        this.downloadFinishedCallback     = downloadFinishedCallback;
        this.netTransmitter               = netTransmitter;
        this.transferQueue                = transferQueue;
        this.guiTransferCmd               = guiTransferCmd;
        this.srcRootPath                  = srcRootPath;
        this.destRootPath                 = destRootPath;

        // Must run before the request is built, because it fills startFolders and startFiles and
        // returns the resource list that the request carries.
        KFSListResource startItems        = initStartItems(items);

        qnext.external.services.file.common.data.message.CommandMessage reqDownloadOperation = qnext.external.services.file.common.data.message.MessageFactory.createReqDownloadOperation(null, startItems, true);
        this.operationPacketUID           = reqDownloadOperation.getPacketUID();

        try {
            // Passes this as the receiver, so every response for this request arrives through
            // onNetData.
            this.netTransmitter.sendRequest(reqDownloadOperation, this);
        }
        catch(Throwable exc) {
            qnext.external.services.debug.DebugTrace.traceErr("KFSNetTransferDownload()", exc, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            // no response will arrive, so end the operation as on a failed response
            emergencyFinish();
        }
    }

    /**
     * Splits the selected items into startFolders and startFiles, reports the first file count to
     * the base class, and returns the list resource to request. For a search root, items must
     * start with a PersistentSearchFile whose search folder supplies the folders; any other first
     * item throws ClassCastException, and an empty vector fails on get(0).
     */
    private KFSListResource initStartItems(Vector items) {
        KFSListResource result = new KFSListResource(srcRootPath);

        if (srcRootPath.isSearch())
        {
            PersistentFile firstFile = (PersistentFile)items.get(0);
            if (!(firstFile instanceof qnext.external.services.file.common.io.PersistentSearchFile)) {
                throw new ClassCastException("When downloading Search Results KFSPersistentItemSearch type is needed");
            }
            qnext.external.services.file.common.io.PersistentSearchFile resultItem = (qnext.external.services.file.common.io.PersistentSearchFile)firstFile;
            qnext.external.services.file.common.data.resource.KFSSearchResource dataPath = (qnext.external.services.file.common.data.resource.KFSSearchResource)resultItem.getResourceDataFolders();
            startFolders = dataPath.getSearchFolder().getSearchItems().getList();
            startFiles = resultItem.getFiles();
            int filesSize = startFiles.size();
            int foldersSize = startFolders.size();
            int totalSize = filesSize + foldersSize;

            int filesObtainedSize = filesSize;
            // Reports the search item's files both as the new item count and as the file count,
            // with the file limit check turned off.
            super.onNextDirContent(filesObtainedSize, filesSize, false);

            result.put(dataPath);
        }
        else
        {
            startFolders = new Vector();
            startFiles = new Vector();
            for (int i = 0 ; i < items.size(); i++)
            {
                PersistentFile item = (PersistentFile)items.get(i);
                // Search items are tested before isDirectory, so they always go to startFolders
                // together with their data folders.
                if (item instanceof qnext.external.services.file.common.io.PersistentSearchFile) {
                    qnext.external.services.file.common.io.PersistentSearchFile resultItem = (qnext.external.services.file.common.io.PersistentSearchFile)item;
                    startFolders.add(resultItem);
                    result.put(resultItem.getResourceDataFolders());
                }
                else if (item.isDirectory()) {
                    startFolders.add(item);
                    result.put(item.getResourceData());
                }
                else if (item.isFile()) {
                    startFiles.add(item);
                }
            }

            // Counts every item that was not put into the request list, including any item that is
            // neither file nor folder. For example, 5 items with 2 folders give 5 - 2 = 3, if each
            // put adds one entry.
            int filesSize = items.size() - result.size();
            super.onNextDirContent(filesSize, filesSize, false);

        }

        return result;
    }


//stavlja pojedinacni fajl u red za download

    private void handleFile(PersistentFile persistentFile, KPath relativeSubDir)
    {
        // Tested first so that no file is queued once cancel has run.
        if (isCancelled()) return;

        // The destination root is the first key of the base class's tagList; if tagList has no
        // keys, nextElement throws NoSuchElementException.
        String destRootFolderPath =
            (String)tagList.keys().nextElement();

        if (destRootFolderPath != null)
        {
            KPath localFullFilePath = new KPath(destRootFolderPath);
            if (relativeSubDir != null) {
                // A null relativeSubDir, as used for start files, leaves the file in the
                // destination root; for example, root D with sub dir a/b gives D/a/b.
                localFullFilePath.addChild(relativeSubDir);
            }
            KPath remoteFullFilePath = persistentFile.getVirtualPath().toTagPath();

            try {
                // Passes this as the listener for the queued transfer.
                boolean reqAccepted = transferQueue.addFileDownload(null, persistentFile, remoteFullFilePath, localFullFilePath, this);
                if (reqAccepted == false) {
                    // A rejected file will never be transferred, so it is removed from the total
                    // that was counted for it earlier.
                    decrementTotalCount();
                }
            }
            catch(Throwable exc) {
                // Failures are only traced, and the caller goes on to the remaining files.
                qnext.external.services.debug.DebugTrace.traceErr("KFSNetTransferDownload.handleFile()", exc, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
        }
    }

    /**
     * Creates the folder with any missing parents, then asks the GUI to refresh the local view
     * using the folder's full name; nothing is sent if the folder already exists.
     */
    private void ensureLocalFolderExists(qnext.external.services.lib.external.util.path.FilePath localFullFolderPath)
    {
        File localFolder = localFullFolderPath.getFile();

        if (localFolder.exists() == false) {
            localFolder.mkdirs();
            guiTransferCmd.executeCmd(GuiCommands.CMD_LOCAL_REFRESH_ITEMS, localFullFolderPath.getFullName());
        }
    }

    /**
     * Handles one listing: it reports the listing's size and file count, creates
     * destRootPath/relativeSubDir locally, then queues each plain file into it. Folders in items
     * are skipped here, and relativeSubDir must not be null, which every caller checks before
     * calling.
     */
    private void onNextDirContent(KPath relativeSubDir,
                                  Vector items,
                                  boolean checkFileLimit) {
        if (isCancelled()) return;

        int filesSize = AbstractFileTransfer.getFilesCount(items);

        super.onNextDirContent(items.size(), filesSize, checkFileLimit);

        qnext.external.services.lib.external.util.path.FilePath fullFolderPath = new qnext.external.services.lib.external.util.path.FilePath(destRootPath, relativeSubDir.getFullName());
        ensureLocalFolderExists(fullFolderPath);

        for (int i = 0 ; i < items.size() ; i++) {
            // Tested again for each item, so a cancel during a long listing stops further queuing.
            if (isCancelled()) return;
            PersistentFile curFile = (PersistentFile)items.get(i);
            if (curFile.isFile()) {
                handleFile(curFile, relativeSubDir);
            }
        }
    }

    /**
     * Reports the root listing's size with no files and with the limit check on, then queues
     * startFiles into the destination root; it is called only for a non-search root.
     */
    private void onResponseFirst(qnext.external.services.file.common.data.resource.KFSListResource firstTransferRes) {
        int dirsAndFilesSize = firstTransferRes.size();

        super.onNextDirContent(dirsAndFilesSize, 0, true);

        //relativeSubDir je null jer se pocetni fajlovi smestaju direktno u odredisni root
        for (int i = 0 ; i < startFiles.size() ; i++) {
            handleFile((PersistentFile)startFiles.get(i), null);
        }
    }

    /**
     * Builds PersistentFile entries whose parent is each item's own parent path, and skips and
     * traces null or non-search entries. Nothing else happens if getReminder returns null for the
     * listing path.
     */
    private void onResponseSearchResContent(qnext.external.services.file.common.data.resource.KFSSearchFolderResource newSubDirSearch) {
        KFSListResource obtainedContents = newSubDirSearch.getSearchItems();
        Vector list = obtainedContents.getList();
        if (list != null)
        {
            qnext.external.services.file.common.data.path.VirtualPath searchFileParentVirPath = obtainedContents.getPathVirtual();

            KPath reminderFullPath = searchFileParentVirPath.getReminder(srcRootPath);
            Vector newItems = new Vector(list.size());

            for (int i = 0 ; i < list.size(); i++)
            {
                qnext.external.services.file.common.data.resource.KFSFileResource curItem = (qnext.external.services.file.common.data.resource.KFSFileResource)list.get(i);
                if (curItem == null || !(curItem instanceof qnext.external.services.file.common.data.resource.KFSSearchItemResource)) {
                    qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("Bad resourceSearchItem!");
                }
                else
                {
                    qnext.external.services.file.common.data.path.VirtualPath fileVirPath = ((qnext.external.services.file.common.data.resource.KFSSearchItemResource)curItem).getFullName();
                    qnext.external.services.file.common.data.path.VirtualPath parentOfFileVirPath = fileVirPath.getParentAsVirtual();
                    PersistentFile persistentItem = new PersistentFile(parentOfFileVirPath, curItem);
                    newItems.add(persistentItem);
                }
            }

            if (reminderFullPath != null)
            {
                // For a search root the built items are only counted, and startFiles are queued
                // into the destination root instead; this repeats for every such response.
                if (srcRootPath.isSearch())
                {
                    super.onNextDirContent(newItems.size(), 0, true);

                    for (int i = 0 ; i < startFiles.size(); i++) {
                        PersistentFile curFile = (PersistentFile)startFiles.get(i);
                        if (curFile.isFile()) {
                            handleFile(curFile, null);
                        }
                    }
                }
                else {

//od svih pocetnih foldera pretrage dodati fajlove onih koji su u putanji 'searchFileParentVirPath'

                    for (int i = 0; i < startFolders.size(); i++) {
                        PersistentFile curStartFolder = (PersistentFile)startFolders.elementAt(i);
                        if (curStartFolder instanceof qnext.external.services.file.common.io.PersistentSearchFile) {
                            qnext.external.services.file.common.io.PersistentSearchFile curSearchStartItem = (qnext.external.services.file.common.io.PersistentSearchFile)curStartFolder;
                            qnext.external.services.file.common.data.path.VirtualPath startFolderFullPath = curSearchStartItem.getVirtualPath();
                            // Files of each start search folder that isInPath reports for this
                            // response's parent path are added, so they land in the same local sub
                            // folder as the listed items.
                            if (startFolderFullPath.isInPath(searchFileParentVirPath)) {
                                Vector files = curSearchStartItem.getFiles();
                                newItems.addAll(files);
                            }
                        }
                    }
                    onNextDirContent(reminderFullPath, newItems, true);
                }
            }
        }
    }

    /**
     * Wraps each listed resource in a PersistentFile under the listing's own virtual path, then
     * queues them under the sub folder taken from responseFolderVirPath. If getReminder returns
     * null, the whole response is dropped.
     */
    private void onFolderContent(qnext.external.services.file.common.data.path.VirtualPath responseFolderVirPath, KFSListResource obtainedContents)
    {
        Vector list = obtainedContents.getList();
        if (list != null)
        {
            qnext.external.services.file.common.data.path.VirtualPath parentOfResponseFolder = obtainedContents.getPathVirtual();
            Vector newItems = new Vector(list.size());
            KPath relativeSubDir = responseFolderVirPath.getReminder(srcRootPath);
            for (int i = 0 ; i < list.size(); i++) {
                qnext.external.services.file.common.data.resource.KFSFileResource curItem = (qnext.external.services.file.common.data.resource.KFSFileResource)list.get(i);
                PersistentFile persistentItem = new PersistentFile(parentOfResponseFolder, curItem);
                newItems.add(persistentItem);
            }
            if (relativeSubDir != null) {
                onNextDirContent(relativeSubDir, newItems, true);
            }
        }
    }

    /**
     * For a plain folder listing, the listing's own path picks the local sub folder.
     */
    private void onResponseFolderContent(KFSListResource obtainedContents) {
        qnext.external.services.file.common.data.path.VirtualPath rootFolderFromObtainedContents = obtainedContents.getPathVirtual();
        onFolderContent(rootFolderFromObtainedContents, obtainedContents);
    }

    /**
     * For a search sub folder, the local sub folder comes from the search path and not from the
     * listing path; KFSSearchListResource is passed on as a KFSListResource.
     */
    private void onResponseSearchResSubDir(qnext.external.services.file.common.data.resource.KFSSearchListResource newSubDirSearch) {
        qnext.external.services.file.common.data.path.VirtualPath subDirSearchFileVirPath = newSubDirSearch.getSearchPath();
        onFolderContent(subDirSearchFileVirPath, newSubDirSearch);
    }

    /**
     * Maps the error reason to GUI feedback and returns whether it counts as processed; onNetData
     * calls emergencyFinish afterwards whatever the result. Reasons 3 and 102 reset the request
     * state and return true, while 7 and 9 report an empty step to the base class and return
     * false.
     */
    private boolean onResponseError(KMessageStatus messageStatus) {
        boolean processed;

        switch (messageStatus.getReason()) {
            case 3:
            {
                setRequestState(0);

                guiTransferCmd.executeCmd(guiTransferCmd.CMD_STATUS,
                                         messageStatus);

                processed = true;
            } break;

            case 7: {
                qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("No permission for " + messageStatus.getPath().getFullName());
                super.onNextDirContent(0, 0);

                processed = false;
                break;
            }

            case 9: {
                OperationItem error = new OperationItem(qnext.external.services.file.common.data.message.FileOperation.DELETE,
                                                    messageStatus.getPath());
                guiTransferCmd.executeCmd(GuiCommands.CMD_STATUS_REFRESH, error);

                // Reason 9 first sends the GUI a refresh with a DELETE item for the path, then
                // shows a new status with the same operation and path but reason 3, if
                // canShowErrorMessage allows it.
                KMessageStatus status = new KMessageStatus(messageStatus.getOperation(), messageStatus.getPath(),
                                                                             3);

                if (canShowErrorMessage(status)) {
                    guiTransferCmd.executeCmd(GuiCommands.CMD_STATUS, status);
                }

                qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("Item doesn't exist: " +
                                                                                        messageStatus.getPath().getFullName());
                super.onNextDirContent(0, 0);

                processed = false;
                break;
            }

            case 102: {
                setRequestState(0);

                if (canShowErrorMessage(messageStatus)) {
                    guiTransferCmd.executeCmd(guiTransferCmd.CMD_SERVER_VIRTUAL_FOLDER_DOES_NOT_EXIST, messageStatus);
                }

                processed = true;
                break;
            }

            // Any other reason shows nothing and returns false.
            default:
                processed = false;
                break;
        }

        return processed;
    }

    /**
     * Called with the value of the final Boolean response; it only adds a trace before the base
     * class handles it.
     */
    public void onRecurseFinished(boolean valOK) {
        qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("KFSNetTransferDownload.onRecurseFinished() - canceled = " + valOK);
        super.onRecurseFinished(valOK);
    }

    /**
     * Dispatches each response by resource type and returns true only for the final Boolean
     * response or for an error that onResponseError marks as processed. The order of the tests
     * matters: KFSSearchListResource is a KFSListResource, so the root test excludes it and it is
     * tested before the plain folder case.
     */
    public synchronized boolean onNetData(KFSTransferData data) {
        qnext.external.services.file.common.data.message.ResultMessage msg = (qnext.external.services.file.common.data.message.ResultMessage)data;

        if (msg.isSucceed()) {
            Object mappedResource = msg.getResource();
            if (mappedResource != null) {
                if (mappedResource instanceof qnext.external.services.file.common.data.resource.KFSListResource
                        && !(mappedResource instanceof qnext.external.services.file.common.data.resource.KFSSearchListResource)
                        && !rootResponseReceived) {
                    // Set even when the operation is cancelled, so a later plain list never counts
                    // as the root. For a search root the first list is accepted, but its start
                    // files are queued from search responses instead.
                    rootResponseReceived = true;
                    if (!isCancelled()) {
                        qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("Root download response");
                        if (!srcRootPath.isSearch()) {
                            onResponseFirst((qnext.external.services.file.common.data.resource.KFSListResource)mappedResource);
                        }
                    }
                    return false;
                }
                else if (mappedResource instanceof qnext.external.services.file.common.data.resource.KFSSearchFolderResource) {
                    if (!isCancelled()) {
                        onResponseSearchResContent( (qnext.external.services.file.common.data.resource.KFSSearchFolderResource)mappedResource);
                    }
                    return false;
                }
                else if (mappedResource instanceof qnext.external.services.file.common.data.resource.KFSSearchListResource) {
                    if (!isCancelled()) {
                        onResponseSearchResSubDir((qnext.external.services.file.common.data.resource.KFSSearchListResource)mappedResource);
                    }
                    return false;
                }
                else if (mappedResource instanceof KFSListResource) {
                    if (!isCancelled()) {
                        onResponseFolderContent((KFSListResource)mappedResource);
                    }
                    return false;

                }
                else if (mappedResource instanceof Boolean) {
                    Boolean valOK = (Boolean)mappedResource;
                    qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("Last download response; valOK = " + valOK);
                    onRecurseFinished(valOK.booleanValue());
                    return true;
                }
            }
            // Reached for a null resource or a type that matches none of the cases; the response
            // is ignored.
            qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("Unknown download response");
            return false;
        }
        else {
            KMessageStatus status = msg.getResult();
            qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("Download operation error; status = " + status.getReason());
            boolean processed = onResponseError(status);
            // Any error response ends the whole operation once its reason has been reported.
            emergencyFinish();
            return processed;
        }
    }

    /**
     * Notifies downloadFinishedCallback; exceptions thrown by the callback are traced and not
     * rethrown.
     */
    protected synchronized void onFinished() {
        qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("FINISHED recursive download");
        if (downloadFinishedCallback != null) {
            try {
                downloadFinishedCallback.onDownloadFinished(this);
            }
            catch(Throwable exc) {
                qnext.external.services.debug.DebugTrace.traceErr("KFSNetTransferDownload.onFinished()", exc, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
        }
    }

    /**
     * Acts only once. super.cancel runs first, so the isCancelled checks stop queuing before the
     * server is asked to cancel the operation named by operationPacketUID; send failures are only
     * traced.
     */
    public void cancel() {
        if (isCancelled() == false)
        {
            super.cancel();

            qnext.external.services.file.common.data.message.CommandMessage reqDownloadOperation =
                qnext.external.services.file.common.data.message.MessageFactory.createReqDownloadCancel(operationPacketUID);

            try {
                netTransmitter.sendRequest(reqDownloadOperation, this);
            }
            catch(Throwable exc) {
                qnext.external.services.debug.DebugTrace.traceErr("KFSNetTransferDownload.cancel()", exc, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
        }
    }

    /**
     * Unregisters this operation's packet UID from the transmitter before the base class cleanup
     * runs.
     */
    public void destroy() {
        netTransmitter.removeRequestReceiver(operationPacketUID);
        super.destroy();
    }

}
