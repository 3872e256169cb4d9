package qnext.external.services.file.client.logic;

public interface j {

    /**
     * Called once an upload transfer has finished.
     */
    public void onUploadFinished(FileUploadTransfer transfer);

}
