/*
 * Turns a folder selection frame action into a call on the frame's ShareListener: the share action
 * calls performShare and the remove share action calls performRemoveShare.
 */
package qnext.external.services.jukebox.configurator.a.d;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;

public class FolderSelectionFrameAction extends AbstractFrameCallback {

	/**
	 * The guiListener of all <code>FolderSelectionFrameAction</code> instances is of type
	 * <code>qnext.external.services.jukebox.configurator.a.c.ShareListener</code>.
	 */
	protected void parseFrameAction(InstanceQuery iQuery, 
									Collection actions) {
		
		// get the guiListener of the folder selection GUI
		qnext.external.services.jukebox.configurator.a.c.ShareListener guiImpl = (qnext.external.services.jukebox.configurator.a.c.ShareListener) guiListener;
		String action = "";
		Iterator i = actions.iterator();
		try {
			// Only the first action in the collection is read; an empty collection makes next
			// throw, and the catch turns that into a no-op; any other action name is ignored.
			Object o = i.next();
			if(true == o.equals(FolderSelectionActions.SHARE))
				guiImpl.performShare();
			else if(true == o.equals(FolderSelectionActions.REMOVE_SHARE))
				guiImpl.performRemoveShare();
		} catch(NoSuchElementException e)
		{
		}
	}
	
	
	
	protected String getFrameToken() {
		return FolderSelectionSkinIDs.getInstance().getFrameID();
	}
}
