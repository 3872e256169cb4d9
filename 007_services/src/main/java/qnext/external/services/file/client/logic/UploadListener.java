/*
 * Callback that receives a file upload transfer once it has finished.
 */
package qnext.external.services.file.client.logic;

public interface UploadListener {

    public void onUploadFinished(FileUploadTransfer transfer);

}
