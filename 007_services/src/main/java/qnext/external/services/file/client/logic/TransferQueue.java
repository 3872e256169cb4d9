package qnext.external.services.file.client.logic;

import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Queue of individual file transfers, addressed by the Long ids given when each file is added.
 */
public interface TransferQueue
{
    /**
     * Add a download request to the queue.
     */
    public boolean addFileDownload(Long id, PersistentFile sourceFile, KPath sourcePath,
        KPath destDirPath, TransferListener listener);

    /**
     * Add an upload request to the queue.
     */
    public boolean addFileUpload(Long id, KPath localTagName, KPath virtualFolderPath,
            TransferListener listener);

    /**
     * Remove transfer files with the given ids from the queue.
     */
    public void removeTransfers(Long[] transferIds);

    /**
     * Pause the transfer files for the given ids.
     */
    public void pauseTransfer(Long[] transferIds);

    /**
     * Resume the transfer files for the given ids.
     */
    public void resumeTransfer(Long[] transferIds);

    /**
     * Both move calls return an untyped result that callers must cast themselves.
     */
    public Object moveUpFiles(Long[] transferIds);
    public Object moveDownFiles(Long[] transferIds);
    public void onSortingQueue(Long[] transferIds);
    public void confirmView(KPath path);

    /**
     * Check if the transfer file is paused
     */
    public boolean isTransferFilePaused(Long id);

    public boolean isTransferFile(Long id);

    public boolean isActiveTransferFile(Long id);

    public boolean isFailedFile(Long id);

    /**
     * Is transferring globally paused?
     */
    public boolean isWholeTransferPaused();

    public boolean isWholeTransferRunning();

    /**
     * Is the whole transfer finished?
     */
    public boolean isWholeTransferFinished();

    /**
     * Handle when the whole transfer has finished.
     */
    public void onAllTransfersFinished();

    public void retry(Long[] transferIds);
}
