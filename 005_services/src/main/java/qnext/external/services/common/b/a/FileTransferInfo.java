package qnext.external.services.common.b.a;

import qnext.client.menu.transfer.FileEvent;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.external.services.lib.external.util.path.FilePath;

/**
 * Wraps one FileEvent and delegates every query and control call to it; only the local file name
 * and destination path are resolved once, when the event is set.
 */
public class FileTransferInfo {
    FilePath localFullFileName;
    KPath destPath;
    FileEvent event;
 
    /**
     * The constructor
     * @param event - the file event of the transfer, must not be null
     */
    public FileTransferInfo(FileEvent event) {
        setEvent(event);
    }

    /**
     * Get the local file name that is the source of a file transfer.
     * @return - <b>FilePath</b>
     */
    public FilePath getLocalFullFileName() {
        return localFullFileName;
    }

    /**
     * Get the <b>KPath</b> of a destination of a file
     * @return - <b>KPath</b>
     */
    public KPath getDestinationPath() {
        return destPath;
    }
    
    /**
     * Get the progress of a file transfer
     * @return - <int> - 0..100
     */
    public int getProgressPercent() {
        return event.getPercent();
    }
    
    /**
     * Get the UID of a transfer
     * @return - <int>
     */
    public int getUID() {
        return event.getUID();
    }

    /**
     * Get transfer data rate
     * @return - <int>
     */
    public int getBPS() {
        return event.getBPS();
    }

    /**
     * Get transfer file size
     * @return - <long> - transfer file size
     */
    public long getSize() {
        return event.getSize();
    }

    /**
     * Get current transfer status
     * @return - <int> 
     */
    public int getStatus() {
        return event.getStatus();
    }
    
    /**
     * Get the reason of the current transfer situation
     * @return - <int>
     */
    public int getReason() {
        return event.getReason();
    }
    
    /**
     * Am I the sender?
     */
    public boolean isSender() {
        return event.isSender();
    }
    
    /**
     * Is transfer active?
     */
    public boolean isActive() {
        return event.isActive();
    }
    
    /**
     * Is transfer processing?
     */
    public boolean isProcessing() {
        return event.isProcessing();
    }

    /**
     * Is current transfer paused?
     */
    public boolean isPaused() {
        return event.isPaused();
    }
    
    /**
     * Returns number of bytes processed
     */
    public long getBytesProcessed() {
        return event.getBytesProcessed();
    }
    
    /**
     * Returns number of bytes already existing
     */
    public long getBytesExisting() {
        return event.getBytesExisting();
    }

    /**
     * Did we open file sent to us?
     */
    public boolean isReceiveFileOpened() {
        return event.getReceiveFileOpened();
    }

    /**
     * Cancel file tranfer immediately
     */
    public void cancel() {
        event.cancel();
    }

    /**
     * Pause file transfer
     */
    public void pause() {
        event.pause();
    }

    /**
     * Continue paused transfer
     */
    public void unpause() {
        event.unpause();
    }
    
    /**
     * The event is assigned before the null check, so a null argument leaves the field null and
     * then throws NullPointerException.
     */
    void setEvent(FileEvent event) {
        this.event = event;
        if (event == null) {
            throw new NullPointerException("event cannot be null");
        }
        // The local file is the send path when this side is the sender and the receive path
        // otherwise, so it always names the file on this machine.
        if (event.isSender()) {
            localFullFileName = new FilePath(event.getSendPath());
        } else {
            localFullFileName = new FilePath(event.getReceivePath());
        }
        // The destination path is read once here and does not follow later changes in the event.
        destPath = new KPath(event.getDestinationPath());
    }
    
    /**
     * returns TRUE if argument status can be considered as transfer finished
     */
    public static boolean isFinished(int status) {
        // Statuses 11, 10 and 3 all count as finished; any other value, including 0 or a negative
        // one, returns false.
        if ((11 == status) || 
            (10 == status) || 
            (3 == status))
            {
            return true;
            }
        return false;
    }
}
