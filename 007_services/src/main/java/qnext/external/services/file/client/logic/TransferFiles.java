/*
 * A transfer request that takes files one at a time through handleFile while adding is open, from
 * beginFilesAdd until onRecurseFinished or cancel, and hands each file to the TransferQueue as a
 * download or an upload. For each file it first passes the source's parent folder to
 * addTagRootItem and adds one to the total count. It then builds the queue paths from the tag name
 * found for that folder, and takes the count back when the queue refuses the item.
 * isProcessingFiles turns true once any item is queued, and false on cancel or in onFinished,
 * which also notifies the TransferFilesListener.
 */
package qnext.external.services.file.client.logic;

import java.util.Enumeration;

import qnext.external.services.file.client.logic.transferqueue.KFSPersistentPairInfo;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Transfer request that queues individually added files for upload or download.
 */
public class TransferFiles extends AbstractFileTransfer
{
    qnext.external.services.file.client.logic.transferqueue.TransferFilesListener transferFilesCallback;
    TransferQueue transferQueue;
    /**
     * Gates handleFile: files are accepted only between beginFilesAdd and onRecurseFinished or
     * cancel.
     */
    private volatile boolean isAddingFiles = false;
    private volatile boolean isProcessingFiles = false;

    TransferFiles(qnext.external.services.file.client.logic.transferqueue.TransferFilesListener callback, TransferQueue transferQueue,
                  GuiCommands KFSSession, TagRegistry tagRegistry)
    {
        super(KFSSession, tagRegistry);
        this.transferFilesCallback = callback;
        this.transferQueue = transferQueue;
        setRequestState(TransferListener.REQUEST_STATE_ASK);
    }

    public boolean isAddingFiles()
    {
        return isAddingFiles;
    }

    public boolean isProcessingFiles()
    {
        return isProcessingFiles;
    }

    void beginFilesAdd()
    {
        isAddingFiles = true;
    }

    /**
     * Add a file to the list of files to transfer.
     */
    public void handleFile(Long id, KFSPersistentPairInfo info)
    {
        // Files offered before beginFilesAdd, or after adding has closed, are ignored without any
        // trace.
        if (!isAddingFiles) return;
        try
        {
            qnext.external.services.lib.external.util.path.FilePath sourcePath =
                (qnext.external.services.lib.external.util.path.FilePath) info.getSrcTagFullName();
            qnext.external.services.file.common.data.path.VirtualPath destPath =
                (qnext.external.services.file.common.data.path.VirtualPath) info.getDestTagFullName();
            qnext.external.services.lib.external.util.path.FilePath srcParentPath =
                (qnext.external.services.lib.external.util.path.FilePath) sourcePath.getParent();

            // The source's parent folder is handed to addTagRootItem before localPathToTagName
            // searches tagList for that same folder.
            addTagRootItem(srcParentPath);

            // Increment the total count
            super.onNextDirContent(1, 1, false);

            // For a download, the destination name in info gives the remote file as a tag path,
            // and the source's parent gives the local folder the file goes into.
            if (info.isDownload())
            {
                KPath virtualSrc = destPath.toTagPath();
                // localPathToTagName returns null when no tag maps to the folder, and that null is
                // passed to KPath as it is.
                String tagName = localPathToTagName(srcParentPath);
                KPath localDst = new KPath(tagName);

                qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace((new StringBuffer())
                    .append("KFSNetTransferFiles.handleFile() - DWN: srcTagFullName = " )
                    .append(virtualSrc).append("; destTagPath = ")
                    .append(localDst).toString());

                // On success the request counts as processing; on refusal decrementTotalCount
                // undoes the increment above, so the total matches the queued items.
                if (transferQueue.addFileDownload(id, info.getRemotePersistentFile(), virtualSrc,
                    localDst, this))
                {
                    isProcessingFiles = true;
                }
                else
                {
                    // The download could not be added, so decrement the total count
                    decrementTotalCount();
                }
            }
            else
            {
                String tagName = localPathToTagName(srcParentPath);
                // For an upload, the local source is built from the parent's tag name and the
                // file's own name, and the remote target is the destination's parent folder as a
                // tag path. Example: source /docs/a.txt, whose parent maps to tag T, gives a KPath
                // built from T and a.txt.
                KPath localSrc = new KPath(tagName, sourcePath.getItemName());
                KPath virtualDest = destPath.getParentAsVirtual().toTagPath();

                qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace((new StringBuffer())
                    .append("KFSNetTransferFiles.handleFile() - UPL: srcTagFullName = " )
                    .append(localSrc).append("; destTagPath = ")
                    .append(virtualDest).toString());

                if (transferQueue.addFileUpload(id, localSrc, virtualDest, this))
                {
                    isProcessingFiles = true;
                }
                else
                {
                    // The upload could not be added, so decrement the total count
                    decrementTotalCount();
                }
            }
        }
        catch (Throwable t)
        {
            // Any failure, including a failed cast of the tag names, is traced and swallowed, so
            // the caller can go on offering further files.
            qnext.external.services.debug.DebugTrace.traceErr("KFSNetTransferFiles.handleFile()", t,
                qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
    }

    public void onRecurseFinished(boolean isCancelled)
    {
        // A final onNextDirContent with zero counts and true as its last argument is sent before
        // adding closes and the parent is told that recursion finished.
        super.onNextDirContent(0, 0, true);
        isAddingFiles = false;
        super.onRecurseFinished(isCancelled);
    }

    public void cancel()
    {
        // Both flags are cleared after the parent cancel, so later handleFile calls are ignored.
        super.cancel();
        isAddingFiles = false;
        isProcessingFiles = false;
    }

    protected void onFinished()
    {
        // The flag is cleared before the listener runs; an exception from the listener is traced
        // and not passed on.
        isProcessingFiles = false;
        if (transferFilesCallback == null) return;
        try
        {
            transferFilesCallback.onTransferFilesFinished(this);
        }
        catch (Throwable t)
        {
            qnext.external.services.debug.DebugTrace.traceErr("KFSNetTransferFiles.onFinished()", t,
                qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
    }

    public boolean onNetData(KFSTransferData data)
    {
        // Network data is always accepted without being looked at.
        return true;
    }

    /**
     * Searches tagList linearly for the first key whose path equals the given folder, and returns
     * null when none matches; if several keys map to the same folder, the one the enumeration
     * yields first wins.
     */
    private String localPathToTagName(qnext.external.services.lib.external.util.path.FilePath path)
    {
        String tagName = null;
        Enumeration tagNames = tagList.keys();
        while (tagNames.hasMoreElements())
        {
            String name = (String) tagNames.nextElement();
            qnext.external.services.lib.external.util.path.FilePath value =
                (qnext.external.services.lib.external.util.path.FilePath) tagList.get(name);
            if (value.equals(path))
            {
                tagName = name;
                break;
            }
        }
        return tagName;
    }

    public void destroy() {
    }
}
