/*
 * Manages the client's transfer queue through three structures kept in step: a table of every
 * transfer by ID, a priorities list giving the activation order of queued IDs, and the active list
 * mapping the local path of each running transfer to its ID. A transfer enters the table and the
 * tail of the queue in addTransfer, moves from the queue to the active list in
 * activateNextTransfer, and leaves all three in removeTransfer. An ID belongs to the queue or the
 * active list, not both. A pause-all flag pauses new transfers and blocks activation. The methods
 * that add, remove, activate, reorder, export or clear are synchronized on the manager.
 */
package qnext.external.services.file.client.logic.transferqueue;

import java.util.LinkedList;
import java.util.ListIterator;

import qnext.external.services.file.client.logic.FileTransferManager;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.permission.PermissionManager;
import qnext.external.services.file.common.io.FileTransferHelper;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.external.services.lib.external.util.path.FilePath;

public class KFSTransferPairManager
{

    /**
     * Results carried by TransferPairStatus: DIFFERENT when the stored transfer uses another local
     * file, EQUAL when it is the same transfer, and CONFLICT when it uses the same local file with
     * another direction or remote path.
     */
    static final int STATUS_TRANSFER_PAIR_DIFFERENT = 0;
    static final int STATUS_TRANSFER_PAIR_EQUAL = 1;
    static final int STATUS_TRANSFER_PAIR_CONFLICT = -1;

    //maps the local system full names of the active files to their transfer IDs:
    private ActiveTransfersList activeTransfersList;

    /**
     * Every known transfer, active or queued, keyed by ID; the other two structures hold only IDs
     * and paths and look entries up here.
     */
    private TransferInfoTable allTransferFilesList;

    //contains the Long objects of the inactive files:
    private LinkedList priorities;

    /**
     * Asked by areAllTransfersFinished whether its operations are done, and told by clear to
     * cancel them all.
     */
    private FileTransferManager clientTransferLogic;

    /**
     * Decides, inside TransferPairEnumeration, whether a candidate virtual path corresponds to a
     * stored transfer's remote path.
     */
    private PermissionManager permissionManager;

    /**
     * While true, addTransfer pauses each new transfer and canActivateNextTransfer returns false.
     */
    private boolean isPausedAll;

    public KFSTransferPairManager(FileTransferManager clientTransferLogic,
                                  PermissionManager permissionManager,
                                  FileTransferHelper fileTransfer,
                                  int destFS)
    {
        this.clientTransferLogic = clientTransferLogic;
        this.permissionManager = permissionManager;

        activeTransfersList = new ActiveTransfersList();
        allTransferFilesList = new TransferInfoTable(fileTransfer, destFS);
        priorities = new LinkedList();

        isPausedAll = false;
    }

    //returns the status of the new transfer if the transfer list returned no
    //previous entry for this ID; otherwise returns zero
    synchronized int addTransfer(Long currTransferID, TransferInfo newTransferPair)
    {
        FileTransferHelper.conditionalTrace(
            "KFSTransferPairManager.addTransfer(): "
            + newTransferPair.getSrcTagFullName()
            + " -> " + newTransferPair.getDestTagFullName());

        // Only an ID unknown to the table joins the queue, at its tail. Adding a known ID again
        // keeps its old position and adds no duplicate, and an ID that is already active is not
        // queued again.
        if(! allTransferFilesList.containsID(currTransferID))
            priorities.add(currTransferID);

        //if all current transfers are paused, pause this one too:
        if(isPausedAll)
            newTransferPair.setPaused(true);

        int oldStatus = 0;

        if(allTransferFilesList.addTransferInfo(
                currTransferID, newTransferPair) == null)
            oldStatus = newTransferPair.getTransferStatus();

        return oldStatus;
    }

    //if removePath is null removes the transfer by iterating over all
    //the active transfers and comparing their IDs with currTransferID
    synchronized TransferInfo removeTransfer(Long currTransferID, FilePath removePath)
    {
        // A known path removes its key directly; without one, every active entry is scanned by ID.
        // A queued ID has no active entry, so for it this step changes nothing.
        if(removePath != null)
            activeTransfersList.removeTransferID(removePath);
        else
            activeTransfersList.removeTransferPathByID(currTransferID);

        TransferInfo oldTransferInfo =
            allTransferFilesList.removeTransferInfo(currTransferID);

        //remove the transfer identifier from the priorities list
        //in both cases (active or not active):
        priorities.remove(currTransferID);

        return oldTransferInfo;
    }

    TransferInfo getTransfer(Long transferID)
    {
        return allTransferFilesList.getTransferInfo(transferID);
    }

    TransferInfo getActiveTransfer(Long transferID)
    {
        TransferInfo currPair = null;

        // Queued transfers give null here even though the table knows them.
        if(activeTransfersList.containsID(transferID))
            currPair = allTransferFilesList.getTransferInfo(transferID);

        return currPair;
    }

    FilePath getActiveTransferPath(Long transferID)
    {
        return activeTransfersList.getTransferPathByID(transferID);
    }

    TransferInfo getActiveTransfer(FilePath transferPath)
    {
        TransferInfo currPair = null;

        // A path with no running transfer yields null without touching the table.
        Long currTransferID = activeTransfersList.getTransferID(transferPath);
        if(currTransferID != null)
            currPair = allTransferFilesList.getTransferInfo(currTransferID);

        return currPair;
    }

    synchronized TransferInfo activateNextTransfer(FileTransferHelper fileTransfer, int destFS)
    {
        TransferInfo currPair = null;

        FileTransferHelper.conditionalTrace(
            "KFSTransferPairManager.activateNextTransfer(): "
            + "priorities.size() = " + priorities.size());

        // Walks the queue from its head, skipping IDs with no table entry and paused transfers, so
        // a paused transfer near the head does not block later ones. Example: with the queue [4,
        // 8, 2] and 4 paused, 8 is activated and the queue becomes [4, 2].
        ListIterator it = priorities.listIterator();
        while(it.hasNext())
        {
            Long currTransferID = (Long)it.next();
            currPair = allTransferFilesList.getTransferInfo(currTransferID);

            if(currPair != null
                    && ! currPair.isPaused())
            {
                // Removing through the iterator avoids a ConcurrentModificationException from the
                // LinkedList. From here on the ID lives only in the active list, keyed by its
                // local path.
                it.remove();

                activeTransfersList.addTransferID(
                        currPair.getLocalSysFullName(fileTransfer, destFS),
                        currTransferID);

                // The pair is told it has started only after it is registered as active.
                currPair.onFileStarted(currPair.getLocalSysFullName(fileTransfer, destFS));
                break;
            }
        }

        return currPair;
    }

    //prepares the unfinished(it doesn't matter - active or inactive) transfers for save
    //into a persistent storage:
    synchronized KFSPersistentPairInfo[] getExportData(FileTransferHelper fileTransfer, int destFS)
    {
        // Sized for every table entry. Active transfers fill the first slots and queued ones
        // follow in queue order, both advancing the same index i.
        KFSPersistentPairInfo[] exportData =
            new KFSPersistentPairInfo[allTransferFilesList.size()];

        int i = 0;

        //first export the active transfers, then the queued ones:
        ActiveTransfersList.PathEnumeration it = activeTransfersList.getTransferPathsEnum();
        while(it.hasMoreElements())
        {
            FilePath currServerSystemPath = it.nextElement();
            Long currTransferID = activeTransfersList.getTransferID(currServerSystemPath);
            TransferInfo currPair = allTransferFilesList.getTransferInfo(currTransferID);
            // The path came from the active list itself, so its ID is found there.
            exportData[i++] = currPair.getExportData(fileTransfer, destFS);
        }

        ListIterator it2 = priorities.listIterator();
        while(it2.hasNext())
        {
            Long currTransferID = (Long)it2.next();
            TransferInfo currPair = allTransferFilesList.getTransferInfo(currTransferID);
            exportData[i++] = currPair.getExportData(fileTransfer, destFS);
        }

        return exportData;
    }

    int getAllTransfersCount()
    {
        return allTransferFilesList.size();
    }

    int getUnfinishedTransfersCount()
    {
        // Counts queued plus running transfers; table entries in neither list are not counted.
        return priorities.size() + activeTransfersList.size();
    }

    boolean areAllTransfersFinished()
    {
        // Also waits for clientTransferLogic, so an empty queue alone is not enough.
        return getUnfinishedTransfersCount() <= 0
            && clientTransferLogic.areAllOperationsFinished();
    }

    int getActiveTransfersCount()
    {
        return activeTransfersList.size();
    }

    boolean canActivateNextTransfer(int maxActiveTransfers)
    {
        // All four conditions must hold. Example: a limit of 3 with two running passes the first
        // test, while a limit of 2 with two running fails it. Activation is also refused whenever
        // every not-yet-started transfer is paused.
        return activeTransfersList.size() < maxActiveTransfers
            && priorities.size() > 0
            && ! isPausedAll
            && ! areAllInactiveTransfersPaused();
    }

    boolean isActiveTransferFile(Long transferID)
    {
        return activeTransfersList.containsID(transferID);
    }

    /**
     * Only transfers that have not started are paused or resumed; running ones keep going. Returns
     * a display snapshot of each transfer changed.
     */
    KFSGuiTransferInfo[] setPausedAll(boolean paused, FileTransferHelper fileTransfer, int destFS)
    {
        isPausedAll = paused;
        return setAllInactiveTransfersPaused(paused, fileTransfer, destFS);
    }

    boolean isPausedAll()
    {
        return isPausedAll;
    }

    /**
     * Snapshots go into a LinkedList first because their count is known only after the scan, then
     * are copied into an array of exactly that size.
     */
    private synchronized KFSGuiTransferInfo[] setAllInactiveTransfersPaused(boolean paused, FileTransferHelper fileTransfer, int destFS)
    {
        LinkedList newTransferInfos = new LinkedList();

        TransferInfoTable.TransferInfoEnumeration it =
            allTransferFilesList.getTransferInfosEnum();

        while(it.hasMoreElements())
        {
            TransferInfo currPair = it.nextElement();
            if(! currPair.isStartedTransfer())
            {
                currPair.setPaused(paused);
                KFSGuiTransferInfo newGuiInfo = new KFSGuiTransferInfo();
                newGuiInfo.setTransferData(currPair, fileTransfer, destFS);
                newTransferInfos.add(newGuiInfo);
            }
        }

        KFSGuiTransferInfo[] newTransferInfosArr =
            new KFSGuiTransferInfo[newTransferInfos.size()];
        ListIterator it2 = newTransferInfos.listIterator();
        int j = 0;
        while(it2.hasNext())
            newTransferInfosArr[j++] = (KFSGuiTransferInfo)it2.next();

        return newTransferInfosArr;
    }

    /**
     * True only if at least one transfer has not started and every such transfer is paused.
     * Example: two unstarted transfers with one paused give false, and no unstarted transfers at
     * all also give false, since somePaused stays false.
     */
    private synchronized boolean areAllInactiveTransfersPaused()
    {
        boolean allPaused = true;
        boolean somePaused = false;

        TransferInfoTable.TransferInfoEnumeration it =
            allTransferFilesList.getTransferInfosEnum();

        while(it.hasMoreElements())
        {
            TransferInfo currPair = it.nextElement();

            if(! currPair.isStartedTransfer())
            {
                boolean currPaused = currPair.isPaused();
                allPaused = allPaused && currPaused;
                somePaused = somePaused || currPaused;
            }
        }

        return allPaused && somePaused;
    }

    TransferInfo setTransferPaused(Long currTransferID, boolean paused)
    {
        TransferInfo currPair = getTransfer(currTransferID);
        if(currPair != null)
            currPair.setPaused(paused);

        return currPair;
    }

    /**
     * Unknown IDs and started transfers report false.
     */
    boolean isInactiveTransferPaused(Long currTransferID)
    {
        TransferInfo currPair =
            getTransfer(currTransferID);

        if(currPair != null
                && ! currPair.isStartedTransfer())
            return currPair.isPaused();
        else
            return false;
    }

    /**
     * Returns the smallest queue index among the IDs, or -1 if the array is empty or any ID is not
     * queued. Example: with the queue [7, 3, 9] and IDs {9, 3}, the indexes are 2 and 1, so the
     * result is 1.
     */
    private int getMinPriorityIndex(Long[] transferIDs)
    {
        int minPriorityIndex = -1;

        if(transferIDs.length > 0)
        {
            minPriorityIndex = priorities.indexOf(transferIDs[0]);
            for(int i = 0; i < transferIDs.length; i++)
            {
                int currPriorityIndex = priorities.indexOf(transferIDs[i]);
                if(currPriorityIndex < 0)
                    return -1;
                minPriorityIndex = (minPriorityIndex > currPriorityIndex) ?
                    currPriorityIndex : minPriorityIndex;
            }
        }

        return minPriorityIndex;
    }

    /**
     * Mirror of getMinPriorityIndex: returns the largest queue index, or -1 for an empty array or
     * any unqueued ID, which includes active ones.
     */
    private int getMaxPriorityIndex(Long[] transferIDs)
    {
        int maxPriorityIndex = -1;
        if(transferIDs.length > 0)
        {
            maxPriorityIndex = priorities.indexOf(transferIDs[0]);
            for(int i = 0; i < transferIDs.length; i++)
            {
                int currPriorityIndex = priorities.indexOf(transferIDs[i]);
                if(currPriorityIndex < 0)
                    return -1;

                maxPriorityIndex = (maxPriorityIndex < currPriorityIndex) ?
                    currPriorityIndex : maxPriorityIndex;
            }
        }

        return maxPriorityIndex;
    }

    //moves every given queued transfer one position towards the head of the queue
    synchronized boolean movePriorityUp(Long[] transferIDs)
    {
        // Nothing moves unless every ID is queued and none is at the head, so no ID is pushed
        // before index 0.
        boolean result = false;

        int transfersCount = transferIDs.length;

        if(transfersCount > 0)
        {
            int minPriorityIndex = getMinPriorityIndex(transferIDs);

            if(minPriorityIndex > 0)
            {
                // IDs move one at a time in array order, each swapping with its current
                // predecessor. Example: with the queue [7, 3, 9] and IDs {3, 9}, 3 goes to index 0
                // giving [3, 7, 9], then 9 goes to index 1 giving [3, 9, 7].
                for(int i = 0; i < transfersCount; i++)
                {
                    Long currTransferID = transferIDs[i];

                    TransferInfo currTransferInfo =
                        allTransferFilesList.getTransferInfo(currTransferID);

                    // Unknown or active IDs are skipped here; getMinPriorityIndex has already
                    // refused any ID that is not queued.
                    if(currTransferInfo != null
                            && ! activeTransfersList.containsID(currTransferID))
                    {
                        int currPriorityIndex = priorities.indexOf(currTransferID);

                        priorities.remove(currPriorityIndex);
                        priorities.add(currPriorityIndex - 1, currTransferID);
                    }
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Moves each given queued ID one position towards the tail, under the same rules as
     * movePriorityUp. Nothing moves if any ID is not queued or one of them is already last.
     * Example: the queue [7, 3, 9] with IDs {7} becomes [3, 7, 9].
     */
    synchronized boolean movePriorityDown(Long[] transferIDs)
    {
        boolean result = false;
        int transfersCount = transferIDs.length;

        if(transfersCount > 0)
        {
            int maxPriorityIndex = getMaxPriorityIndex(transferIDs);

            if(maxPriorityIndex >= 0
                    && maxPriorityIndex < (priorities.size() - 1))
            {
                for(int i = 0; i < transfersCount; i++)
                {
                    Long currTransferID = transferIDs[i];

                    TransferInfo currTransferInfo =
                        allTransferFilesList.getTransferInfo(currTransferID);

                    if(currTransferInfo != null
                            && ! activeTransfersList.containsID(currTransferID))
                    {
                        int currPriorityIndex = priorities.indexOf(currTransferID);

                        priorities.remove(currPriorityIndex);
                        priorities.add(currPriorityIndex + 1, currTransferID);
                    }
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Replaces the queue order with the given IDs, skipping unknown and active ones. Queued IDs
     * left out of the array drop from the queue but stay in the table.
     */
    synchronized void setPriorities(Long[] transferIDs)
    {
        priorities.clear();
        for(int i = 0; i < transferIDs.length; i++)
        {
            Long currTransferID = transferIDs[i];
            if(allTransferFilesList.containsID(currTransferID)
                    && ! activeTransfersList.containsID(currTransferID))
                priorities.add(currTransferID);
        }
    }

    synchronized void clear(boolean removeAll)
    {
        // Running operations are cancelled before any bookkeeping is dropped.
        clientTransferLogic.cancelAllOperations();

        if(removeAll)
        {
            allTransferFilesList.clear();
            activeTransfersList.clear();
        }
        else
        {
            // Active IDs are copied out first so the table scan compares against a fixed set; only
            // table entries for running transfers survive.
            long[] activeTransferIDs = new long[activeTransfersList.size()];
            int i = 0;
            ActiveTransfersList.PathEnumeration activePathsEnum =
                activeTransfersList.getTransferPathsEnum();
            while(activePathsEnum.hasMoreElements())
            {
                FilePath currServerSystemPath = activePathsEnum.nextElement();
                Long currTransferID = activeTransfersList.getTransferID(currServerSystemPath);
                activeTransferIDs[i++] = currTransferID.longValue();
            }

            TransferInfoTable.TransferInfoEnumeration it = allTransferFilesList.getTransferInfosEnum();
            while(it.hasMoreElements())
            {
                TransferInfo currTransferInfo = it.nextElement();
                boolean remove = true;
                for(int j = 0; j < activeTransferIDs.length; j++)
                {
                    if(currTransferInfo.getTransferID().longValue() == activeTransferIDs[j])
                    {
                        remove = false;
                        break;
                    }
                }

                if(remove)
                    allTransferFilesList.removeTransferInfo(currTransferInfo.getTransferID());
            }
        }

        // The queue empties in both branches, since every queued entry has been removed from the
        // table either way.
        priorities.clear();

        FileTransferHelper.conditionalTrace(
            "KFSTransferPairManager.clear(): "
            + "all = " + allTransferFilesList.size()
            + "; active = " + activeTransfersList.size()
            + "; priorities = " + priorities.size());
    }

    ActiveTransfersList.PathEnumeration getActiveTransferPathsEnum()
    {
        return activeTransfersList.getTransferPathsEnum();
    }

    /**
     * Compares every stored transfer, one per call, with a candidate pair described by its tag
     * paths and direction.
     */
    class TransferPairEnumeration
    {
        private TransferInfoTable.TransferInfoEnumeration enumeration;

        private KPath srcTagFullName;

        KPath destTagFullName;

        boolean isDownload;

        private int destFS;
        private FileTransferHelper fileTransfer;

        public TransferPairEnumeration(TransferInfoTable.TransferInfoEnumeration enumeration,
                                       KPath srcTagFullName, KPath destTagFullName,
                                       boolean isDownload, int destFS, FileTransferHelper fileTransfer)
        {
            this.enumeration = enumeration;
            this.srcTagFullName = srcTagFullName;
            this.destTagFullName = destTagFullName;
            this.isDownload = isDownload;
            this.destFS = destFS;
            this.fileTransfer = fileTransfer;
        }

        public boolean hasMoreElements()
        {
            return enumeration.hasMoreElements();
        }

        //compares the next stored transfer with the given pair: EQUAL if the local path,
        //the direction and the virtual path match; CONFLICT if only the local path matches
        public TransferPairStatus nextElement()
        {
            // For a download, the local file comes from the destination tag and the remote path
            // from the source tag; for an upload, the roles swap. A stored transfer with the same
            // local file but the other direction is a CONFLICT even when the remote paths
            // correspond.
            int status = STATUS_TRANSFER_PAIR_DIFFERENT;

            VirtualPath tagTo;
            FilePath systemPath;

            TransferInfo currTransferPair = enumeration.nextElement();

            if(isDownload)
            {
                systemPath = fileTransfer.getSystemPathFromTag(destFS, destTagFullName);
                tagTo = VirtualPath.fromTagPath(
                    srcTagFullName, "%%");
                if(currTransferPair.getLocalSysFullName(fileTransfer, destFS).equals(systemPath))
                {
                    boolean correspond = permissionManager.checkVirtualPathsForCorrespondence(
                        tagTo, currTransferPair.getRemoteVirtualFullName());
                    if(currTransferPair.isDownload() && correspond)
                        status = STATUS_TRANSFER_PAIR_EQUAL;
                    else
                        status = STATUS_TRANSFER_PAIR_CONFLICT;
                }
                else
                    status = STATUS_TRANSFER_PAIR_DIFFERENT;
            }
            else
            {
                tagTo = VirtualPath.fromTagPath(
                    destTagFullName, "%%");
                systemPath = fileTransfer.getSystemPathFromTag(destFS, srcTagFullName);
                if(currTransferPair.getLocalSysFullName(fileTransfer, destFS).equals(systemPath))
                {
                    boolean correspond = permissionManager.checkVirtualPathsForCorrespondence(
                        tagTo, currTransferPair.getRemoteVirtualFullName());
                    if(! currTransferPair.isDownload() && correspond)
                        status = STATUS_TRANSFER_PAIR_EQUAL;
                    else
                        status = STATUS_TRANSFER_PAIR_CONFLICT;
                }
                else
                    status = STATUS_TRANSFER_PAIR_DIFFERENT;
            }

            return new TransferPairStatus(currTransferPair, status);
        }
    }

    /**
     * Each call starts a fresh walk over the whole table.
     */
    TransferPairEnumeration getTransferInfosEnum(KPath srcTagFullName, KPath destTagFullName,
                                                 boolean isDownload, int destFS, FileTransferHelper fileTransfer)
    {
        return new TransferPairEnumeration(allTransferFilesList.getTransferInfosEnum(),
                                           srcTagFullName, destTagFullName, isDownload,
                                           destFS, fileTransfer);
    }

    /**
     * Pairs a stored transfer with one of the STATUS_TRANSFER_PAIR constants.
     */
    class TransferPairStatus
    {
        private TransferInfo transferPairInfo;
        private int status;

        public TransferPairStatus(TransferInfo transferPairInfo, int status)
        {
            this.transferPairInfo = transferPairInfo;
            this.status = status;
        }

        public TransferInfo getTransferPairInfo()
        {
            return transferPairInfo;
        }

        public int getStatus()
        {
            return status;
        }
    }
}
