/*
 * Wraps a FileEvent from the file transfer layer for service code. Progress, status and control
 * calls go straight to the wrapped event, so they show its current state. The local and
 * destination paths, by contrast, are worked out once, when the event is set. KFileTransfer builds
 * a new one of these for each listener callback.
 */
package qnext.external.services.common.network.filetransfer;

import qnext.client.menu.transfer.FileEvent;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.external.services.lib.external.util.path.FilePath;

public class FileTransferEvent
{
	FileEvent event;
	FilePath localFullFileName;
	KPath destPath;

	public FileTransferEvent(FileEvent event)
	{
		setEvent(event);
	}
	
	public FilePath getLocalFullFileName()
	{
		return localFullFileName;
	}
	
	public KPath getDestinationPath()
	{
		return destPath;
	}

    public int getProgressPercent()
    {
    	return event.getPercent();
    }
    
    public int getUID()
    {
    	return event.getUID();
    }

    public int getBPS()
    {
    	return event.getBPS();
	}

    public long getSize()
    {
    	return event.getSize();
    }

    public int getStatus()
    {
    	return event.getStatus();
    }

    public int getReason()
    {
    	return event.getReason();
    }

    public boolean isSender()
    {
    	return event.isSender();
    }

    public boolean isActive()
    {
    	return event.isActive();
    }

    public boolean isProcessing()
    {
    	return event.isProcessing();
    }

    public boolean isPaused()
    {
    	return event.isPaused();
    }

    public long getBytesProcessed()
    {
    	return event.getBytesProcessed();
    }

    public long getBytesExisting()
    {
    	return event.getBytesExisting();
    }

    public boolean isReceiveFileOpened()
    {
        return event.getReceiveFileOpened();
    }

    public void cancel()
    {
    	event.cancel();
    }

    public void pause()
    {
    	event.pause();
    }

    public void unpause()
    {
    	event.unpause();
    }
    
    /**
     * The local path is the send path on the sending side and the receive path on the receiving
     * side; a null event throws NullPointerException.
     */
    void setEvent(FileEvent event)
    {
    	this.event = event;
        if (event == null)
        {
            throw new NullPointerException("event cannot be null");
        }
		if (event.isSender())
		{
        	localFullFileName = new FilePath(event.getSendPath());
		}
		else
		{
        	localFullFileName = new FilePath(event.getReceivePath());
		}
		destPath = new KPath(event.getDestinationPath());
    	
    }
    
    /**
     * Status values 11, 10 and 3 count as finished; KFileTransfer uses this to unregister received
     * files and report completion.
     */
    public static boolean isFinished(int status)
    {
        return (status == 11 || status == 10 || status == 3);
    }

}
