/*
 * Turns skin frame actions into calls on the jukebox GUI action handler. parseFrameAction reads
 * the first element of the action collection and compares it with a fixed set of action names. It
 * then calls the matching ClientGuiActions method. getFrameToken supplies the frame id that links
 * this callback to the jukebox skin.
 */
package qnext.external.services.jukebox.client.gui.c;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;

public class ClientFrameActions extends AbstractFrameCallback {
	
	private final static boolean isDebug = false;
	
	protected void parseFrameAction(InstanceQuery actionQuery, Collection actionCollection) {
		
		// With no listener registered, every action is ignored.
		if(null == this.guiListener) return;
		// The listener must be a ClientGuiActions, or this cast throws ClassCastException.
		ClientGuiActions clientActions = (ClientGuiActions) this.guiListener;
		String skinContext = "";
		Iterator it = actionCollection.iterator();
		
		try {
			// Only the first element is read. An empty collection throws NoSuchElementException,
			// which is caught below, so it has no effect. A name that matches no branch also has
			// no effect.
			Object obj = it.next();
			if (obj.equals("DownloadMusic")) {
				qnext.external.services.debug.DebugTrace.traceErr("This feature is disabled!",
						qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
			} else if (obj.equals("PlayPause")) {
				clientActions.performSongPlayPause();
			} else if (obj.equals("Stop")) {
				clientActions.performSongStop();
			} else if (obj.equals("Previous")) {
				clientActions.performSongPrevious();
			} else if (obj.equals("Next")) {
				clientActions.performSongNext();
			} else if (obj.equals("QualityLow")) {
				// The four quality actions differ only in the QualityLevel constant they pass.
				clientActions.performQualityChange(qnext.external.services.jukebox.common.f.QualityLevel.LOW);
			} else if (obj.equals("QualityMedium")) {
				clientActions.performQualityChange(qnext.external.services.jukebox.common.f.QualityLevel.MEDIUM);
			} else if (obj.equals("QualityHigh")) {
				clientActions.performQualityChange(qnext.external.services.jukebox.common.f.QualityLevel.HIGH);
			} else if (obj.equals("QualityBest")) {
				clientActions.performQualityChange(qnext.external.services.jukebox.common.f.QualityLevel.BEST);
			} else if (obj.equals("NewPlaylist")) {
				clientActions.performNewPlaylist();
			} else if (obj.equals("RenamePlaylist")) {
				clientActions.performRenamePlaylist();
			} else if (obj.equals("DeletePlaylist")) {
				clientActions.performDeletePlaylist();
			} else if (obj.equals("AddToDots")) {
				// The query is passed on so the handler can open the dots menu just below the
				// query's base component.
				clientActions.performAddToDots(actionQuery);
			} else if (obj.equals("Play")) {
				clientActions.performPlay();
				
			} else if (obj.equals("RemoveSongs")) {
				clientActions.performRemoveSelectedSongs();
				
			} else if(obj.equals("SoundOn")) {
				clientActions.performSoundOn();
				
			} else if(obj.equals("SoundOff")) {
				clientActions.performSoundOff();
				
			} else if(obj.equals("RepeatOn")) {
				clientActions.performRepeatOn();

			} else if(obj.equals("RepeatOff")) {
				clientActions.performRepeatOff();

			} else if(obj.equals("ShuffleOn")) {
				clientActions.performShuffleOn();
				
			} else if(obj.equals("ShuffleOff")) {
				clientActions.performShuffleOff();

			}
		} catch (NoSuchElementException e) {
		}
	}
	
	protected String getFrameToken() {
		// The id comes from the shared JukeboxSkinIds instance, not from this object.
		return JukeboxSkinIds.getInstance().getFrameID();
	}
}
