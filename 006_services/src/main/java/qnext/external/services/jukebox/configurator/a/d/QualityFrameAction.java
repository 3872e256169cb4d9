/*
 * Maps a properties frame action onto the frame's QualityListener. Each of the four quality toggle
 * actions calls performToggleQuality with the matching QualityLevel: LOW, MEDIUM, HIGH or BEST.
 * getFrameToken returns the properties frame ID from the PropertiesSkinIDs singleton.
 */
package qnext.external.services.jukebox.configurator.a.d;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;

public class QualityFrameAction extends AbstractFrameCallback {

	/**
	 * The guiListener of all <code>QualityFrameAction</code> instances is of type
	 * <code>qnext.external.services.jukebox.configurator.a.b.QualityListener</code>.
	 */
	protected void parseFrameAction(InstanceQuery iQuery, 
									Collection actions) {
		
		// get the guiListener of the properties GUI
		qnext.external.services.jukebox.configurator.a.b.QualityListener guiImpl = (qnext.external.services.jukebox.configurator.a.b.QualityListener) guiListener;
		String action = "";
		Iterator i = actions.iterator();
		try {
			// Only the first action is examined; with no actions, next throws and the catch makes
			// the call a no-op. MEDIA_SCAN_INTERVAL and any other name match no branch, so nothing
			// happens for them here.
			Object o = i.next();
			if(true == o.equals(PropertiesActions.TOGGLE_QUALITY_LOW))
				guiImpl.performToggleQuality(qnext.external.services.jukebox.common.f.QualityLevel.LOW);
			else if(true == o.equals(PropertiesActions.TOGGLE_QUALITY_MEDIUM))
				guiImpl.performToggleQuality(qnext.external.services.jukebox.common.f.QualityLevel.MEDIUM);
			else if(true == o.equals(PropertiesActions.TOGGLE_QUALITY_HIGH))
				guiImpl.performToggleQuality(qnext.external.services.jukebox.common.f.QualityLevel.HIGH);
			else if(true == o.equals(PropertiesActions.TOGGLE_QUALITY_BEST))
				guiImpl.performToggleQuality(qnext.external.services.jukebox.common.f.QualityLevel.BEST);
		} catch(NoSuchElementException e)
		{
		}
	}
	
	protected String getFrameToken() {
		return PropertiesSkinIDs.getInstance().getFrameID();
	}
}
