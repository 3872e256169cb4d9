/*
 * Declares the operations a client offers for file transfers: starting downloads, uploads and
 * queued file transfers, building a retry request, cancelling one or all operations, and reporting
 * clearing, completion and an integer transfer state.
 */
package qnext.external.services.file.client.logic;

import java.util.Vector;

import qnext.external.services.file.common.io.PersistentFile;

public interface TransferOperations
{
    public void doDownload(qnext.external.services.file.common.data.path.VirtualPath srcPath, Vector items, qnext.external.services.lib.external.util.path.FilePath destPath);
    public void doUpload(PersistentFile[] list, qnext.external.services.file.common.data.path.VirtualPath destPath);
    public RetryTransfer createRetryTransfer();
    public void doFilesTransfer(TransferFiles transferQueueData);

    public void cancelAllOperations();

    public void cancelOperation(AbstractFileTransfer transferOperation);

    public boolean isClearing();

    public boolean areAllOperationsFinished();

    public int getTransferState();
}
