/*
 * Callback notified with the TransferFiles request once that request's transfer finishes.
 */
package qnext.external.services.file.client.logic.transferqueue;

import qnext.external.services.file.client.logic.TransferFiles;

public interface TransferFilesListener {
    abstract public void onTransferFilesFinished(TransferFiles request);
}
