/*
 * Turns a media player frame action into one playback call. parseFrameAction reads the first token
 * of the action collection and, when a listener is set, calls the matching method on that listener
 * as a MediaPlayerControls. The seven recognised tokens are Play, Stop, Next, Previous, Forward,
 * Rew and Mute, and any other token does nothing. getFrameToken names the frame these actions
 * belong to with the bare MEDIA_PLAYER id, the same value MediaPlayerDialog.getFrameID returns.
 */
package qnext.external.services.common.gui.mediaplayerdialog.a;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.mediaplayerdialog.MediaPlayerControls;
import qnext.external.services.common.gui.skin.AbstractFrameCallback;

/**
 * action handler of the media player frame ; dispatches frame actions to the media player listener
 */
public class MediaPlayerActionHandler 
extends AbstractFrameCallback {
    
    //-----------------------------------------------------------------------------------------
    // constants

    private static final boolean isDebug = false;
    
    ////////////////////////////////////////////////////////////////////////////////////////////
    // u overrides
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @see u#parseFrameAction(InstanceQuery,Collection)
     */
    protected void parseFrameAction(InstanceQuery componentQuery, Collection allTokenActions) {
        
        // With no listener attached, every action is dropped silently.
        if (guiListener == null) {
            return;
        }
        
        // The cast throws ClassCastException if the listener does not implement
        // MediaPlayerControls.
        MediaPlayerControls mediaPlayerDialogListener = (MediaPlayerControls) guiListener;
        
        String className = "";
        Iterator iter = allTokenActions.iterator();
        try {
            // Only the first token is examined. An empty collection makes next() throw, and the
            // catch below turns that into a no-op.
            Object token = iter.next();

            if (token.equals("Play")) {
                mediaPlayerDialogListener.performPlay();
            }
            else if (token.equals("Stop")) {
                // Stop is always sent with true.
                mediaPlayerDialogListener.performStop(true);
            }
            else if (token.equals("Next")) {
                mediaPlayerDialogListener.performNextFrame();
            }
            else if (token.equals("Previous")) {
                mediaPlayerDialogListener.performPrevFrame();
            }
            else if (token.equals("Forward")) {
                mediaPlayerDialogListener.performForward();
            }
            else if (token.equals("Rew")) {
                mediaPlayerDialogListener.performRewind();
            }
            else if (token.equals("Mute")) {
                mediaPlayerDialogListener.performMute();
            }
        }
        catch (NoSuchElementException ignore) { }// end catch
        
    }
    
    /**
     * @return always get the constant id ; we are not suppose to preffix with instance id
     */
    protected String getFrameToken() {
        return MediaPlayerSkinIds.FRAME_ID;
    }
    
}// end class
