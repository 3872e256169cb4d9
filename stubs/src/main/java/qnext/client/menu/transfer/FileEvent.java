/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.client.menu.transfer;

/** The state of one file transfer, kept up by the host's file transfer. */
public class FileEvent
{
    private final int uid;
    private final boolean sender;
    private final String sendPath, receivePath, destinationPath;
    private final long size;
    private long bytesProcessed, bytesExisting;
    private int status, reason, bps;
    private boolean active = true, processing, paused, receiveFileOpened;

    public FileEvent(int uid, boolean sender, String sendPath, String receivePath, String destinationPath, long size)
    {
        this.uid = uid;
        this.sender = sender;
        this.sendPath = sendPath;
        this.receivePath = receivePath;
        this.destinationPath = destinationPath;
        this.size = size;
    }

    public int getUID()
    { return uid; }

    public boolean isSender()
    { return sender; }

    public String getSendPath()
    { return sendPath; }

    public String getReceivePath()
    { return receivePath; }

    public String getDestinationPath()
    { return destinationPath; }

    public long getSize()
    { return size; }

    public synchronized long getBytesProcessed()
    { return bytesProcessed; }

    public synchronized long getBytesExisting()
    { return bytesExisting; }

    public synchronized int getPercent()
    { return size <= 0 ? 100 : (int)(bytesProcessed * 100 / size); }

    public synchronized int getBPS()
    { return bps; }

    public synchronized int getStatus()
    { return status; }

    public synchronized int getReason()
    { return reason; }

    public synchronized boolean isActive()
    { return active; }

    public synchronized boolean isProcessing()
    { return processing; }

    public synchronized boolean isPaused()
    { return paused; }

    public synchronized boolean getReceiveFileOpened()
    { return receiveFileOpened; }

    /** Records progress: the host's file transfer calls this as bytes move. */
    public synchronized void update(int status, int reason, long bytesProcessed, long bytesExisting, int bps,
                                    boolean active, boolean processing, boolean receiveFileOpened)
    {
        this.status = status;
        this.reason = reason;
        this.bytesProcessed = bytesProcessed;
        this.bytesExisting = bytesExisting;
        this.bps = bps;
        this.active = active;
        this.processing = processing;
        this.receiveFileOpened = receiveFileOpened;
    }

    public synchronized void pause()
    { paused = true; }

    public synchronized void unpause()
    { paused = false; }

    public synchronized void cancel()
    {
        active = false;
        processing = false;
    }
}
