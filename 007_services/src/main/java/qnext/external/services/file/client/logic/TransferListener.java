package qnext.external.services.file.client.logic;

import qnext.external.services.file.common.data.message.KMessageStatus;

/**
 * Interface for listening for the progress of an operation.
 */
public interface TransferListener extends qnext.external.services.file.common.c.NetDataReceiver
{
    /**
     * Answers to the overwrite question; CANCEL stops the request, OVERWRITE and SKIP apply
     * without asking again.
     */
    public static final int REQUEST_STATE_CANCEL = 0;
    public static final int REQUEST_STATE_ASK = 1;
    public static final int REQUEST_STATE_OVERWRITE = 2;
    public static final int REQUEST_STATE_SKIP = 3;

    public int getRequestState();

    /**
     * Takes one of the REQUEST_STATE_ constants above.
     */
    public void setRequestState(int currentState);

    /**
     * Can you show an error for the given message type?
     */
    public boolean canShowErrorMessage(KMessageStatus status);

    /**
     * Called when a file transfer starts.
     */
    public void onFileStarted(qnext.external.services.lib.external.util.path.FilePath filePath, boolean isDownload);

    /**
     * Called when a file transfer finishes.
     */
    public void onFileFinished(qnext.external.services.lib.external.util.path.FilePath filePath, boolean isSuccess);

    /**
     * Called when we have finished recursing.
     */
    public void onRecurseFinished(boolean isCancelled);

    /**
     * Cancels the operation.
     */
    public void cancel();
}
