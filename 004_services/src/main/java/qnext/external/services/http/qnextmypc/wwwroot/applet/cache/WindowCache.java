/*
 * Keeps one OffscreenBuffer per window id and creates, repositions or destroys it on request. If
 * an OutOfMemoryError happens while creating or moving a window, it shows a message, stores that
 * window's rectangle in a pending table and reports failure. CreateFromPending later retries the
 * window from that rectangle. The pending table also supplies the offsets for
 * GetAbsolutePendingWindowRect. Each buffer gets the cachePath that is current when it is created.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.cache;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Hashtable;

import qnext.external.services.http.qnextmypc.wwwroot.applet.ErrorLog;
import qnext.external.services.http.qnextmypc.wwwroot.applet.LoginException;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.QnextMyPcMessageCatalog;
import qnext.external.services.http.qnextmypc.wwwroot.applet.widgets.MessageDialog;

public class WindowCache
{
	protected          Hashtable   windows;
	
	/**
	 * Maps a window id (as a Long) to the Rectangle of a window that ran out of memory; entries
	 * leave only through CreateFromPending.
	 */
	Hashtable notCreatedWindows = new Hashtable();

	protected String cachePath = "";

	public int posChanged(long windowId, WindowMessages.PosChangeEvent posChngEvent, Component hostComp)
	{
		OffscreenBuffer buf = (OffscreenBuffer)windows.get(new Long(windowId));

		if (buf == null)
        {
            ErrorLog.printMessage("The layered window [" + windowId + "] could not be found");
            return WindowMessages.STATUS_FAILED;
        }
        try
         {
        	buf.posChanged(posChngEvent, hostComp);
        }
        catch (OutOfMemoryError oome)
        {
        	MessageDialog.showMessage(null, QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_NO_MEM_MSG_BOX_STR));
        	// The rectangle is saved before destroy, so the window moves from the live table to
        	// the pending one once its buffer is destroyed.
        	notCreatedWindows.put(new Long(windowId), posChngEvent.rect);
			destroy(windowId);

			return WindowMessages.STATUS_FAILED;
        }

        return WindowMessages.STATUS_SUCCESS;
	}
 
	public WindowCache()
	{
		windows = new Hashtable();
		constructPath();
	}

	public int create(long windowId, WindowMessages.WindowInfo info, Component hostComp)
    {
		try
        {
            OffscreenBuffer wind = new OffscreenBuffer(cachePath);
            
            // A plain failure stores nothing in either table, so CreateFromPending cannot retry
            // it.
            if (wind.create(windowId, info, hostComp) == WindowMessages.STATUS_FAILED)
            	return WindowMessages.STATUS_FAILED;

            windows.put(new Long(windowId), wind);
            return WindowMessages.STATUS_SUCCESS;
        }
        catch (OutOfMemoryError oome)
        {
        	MessageDialog.showMessage(null, QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_NO_MEM_MSG_BOX_STR));
        	notCreatedWindows.put(new Long(windowId), info.rect);
    		return WindowMessages.STATUS_FAILED;
        }
	}//create

	public int destroy(long windowId)
	{
		OffscreenBuffer buf = (OffscreenBuffer)windows.get(new Long(windowId));

		if (buf == null)
			return WindowMessages.STATUS_FAILED;

		if (buf.destroy() == WindowMessages.STATUS_FAILED)
			return WindowMessages.STATUS_FAILED;

		// The entry is removed only after the buffer's own destroy succeeds; a failing destroy
		// leaves it in the table.
		windows.remove(new Long(windowId));
		return WindowMessages.STATUS_SUCCESS;
	}//destroy

	////////////////////////////////////////////////
	//	Misc. methods
	////////////////////////////////////////////////

	public final Rectangle GetRect(long id)
	{
		// An unknown id gives null here and so a NullPointerException.
		return ((OffscreenBuffer)windows.get(new Long(id))).rect;
	}

	protected void constructPath()
	{
		cachePath = ".";
	}//constructPath

	public void setCachePath(String cachePath)
	{
		this.cachePath = cachePath;
	}

	public String getCachePath()
	{
		return cachePath;
	}

	public int CreateFromPending(long id, Component hostComponent)
	{
		Rectangle rc = (Rectangle)notCreatedWindows.get(new Long(id));
		// With no pending entry there is nothing to rebuild, so success is returned.
		if (rc != null)
		{
			// The entry is removed before the retry; if memory runs out again, create records the
			// rectangle anew. The rebuilt WindowInfo carries only the rectangle.
			notCreatedWindows.remove(new Long(id));
			WindowMessages.WindowInfo wi = new WindowMessages.WindowInfo();
			wi.rect = rc;
			return create(id, wi, hostComponent);
		}
		else
			return WindowMessages.STATUS_SUCCESS;
	}

	public void DestroyAll()
	{
		if (windows != null)
		{
			windows.clear();
			windows = null;
		}
	}

	public void setCacheDir(String dir)
	{
			// The dir argument is not used; constructPath sets cachePath back to ".".
			constructPath();
	}

	public OffscreenBuffer getWindow(long id)
	{
		return (OffscreenBuffer)windows.get(new Long(id));
	}

    public Rectangle GetAbsolutePendingWindowRect(long window, Rectangle ObjectAbsRect) throws LoginException
    {
    	Rectangle AbsObjectRect;
    	AbsObjectRect = new Rectangle(ObjectAbsRect);
    	Rectangle PendingRect = (Rectangle)notCreatedWindows.get(new Long(window));

    	if (PendingRect != null)
    	{
    		// Only the position is offset: pending (100,50) and object (10,20,30,40) give
    		// (110,70,30,40).
    		AbsObjectRect.x += PendingRect.x;
    		AbsObjectRect.y += PendingRect.y;
    	}
    	else
    	{
    		throw new LoginException(QnextMyPcMessageCatalog.ID_WLS_C_IERR_INCORRECT_PROTO_PARAM);
    	}

    	return AbsObjectRect;
    }

}
