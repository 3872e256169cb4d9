/*
 * Holds the string keys that tie the media player skin to code: the component ids that
 * MediaPlayerDialog looks up, the state keys it sends with values, and the frame id. Every id is
 * "MEDIA_PLAYER." plus a suffix; for example, BUTTON_PLAY is "MEDIA_PLAYER.playButton". The value
 * constants such as "Paused" stay unprefixed because they are appended after "=".
 */
package qnext.external.services.common.gui.mediaplayerdialog.a;

import qnext.external.services.common.gui.skin.SkinIds;

/**
 * The component ids are package-private instance fields, so only classes in this package can read
 * them, while the state keys and values are public.
 */
public class MediaPlayerSkinIds
extends SkinIds {

    //-----------------------------------------------------------------------------------------
    // the frame token prefix
    
    final static String FRAME_ID = "MEDIA_PLAYER";

    //-----------------------------------------------------------------------------------------
    // this component preffix
    
    final static String ID_PREFFIX = "MEDIA_PLAYER" + ".";

    //-----------------------------------------------------------------------------------------
    // this container
    
    final String MOVIE_VIEWER_PANEL = ID_PREFFIX + "MovieViewerPane";
    
    //-----------------------------------------------------------------------------------------
    // this components
    
    final String BUTTON_REWIND = ID_PREFFIX + "rewindButton";
    final String BUTTON_PREVIOUS = ID_PREFFIX + "previousButton";
    final String BUTTON_PLAY = ID_PREFFIX + "playButton";
    final String BUTTON_STOP = ID_PREFFIX + "stopButton";
    final String BUTTON_NEXT = ID_PREFFIX + "nextButton";
    final String BUTTON_FORWARD = ID_PREFFIX + "forwardButton";
    
    final String SLIDER_FRAME = ID_PREFFIX + "frameSlider";
    final String SLIDER_VOLUME = ID_PREFFIX + "volumeSlider";
    
    /**
     * Unlike the buttons above, the mute button and the labels below use dotted suffixes, giving
     * for example "MEDIA_PLAYER.Button.Mute" and "MEDIA_PLAYER.Label.TotalTime".
     */
    final String BUTTON_MUTE = ID_PREFFIX + "Button.Mute";
    
    final String LABEL_TOTAL_TIME = ID_PREFFIX + "Label.TotalTime";
    final String LABEL_CURRENT_TIME = ID_PREFFIX + "Label.CurrentTime";
    final String LABEL_FILE_NAME = ID_PREFFIX + "Label.FileName";
    
    //-----------------------------------------------------------------------------------------
    // states
    
    public final String TIMER_POSITION = ID_PREFFIX + "TimerPosition";
    /**
     * These are the values for TIMER_POSITION, and like the player state values below they carry
     * no prefix.
     */
    public final String TIMER_POSITION_START = "Start";
    public final String TIMER_POSITION_MIDDLE = "Middle";
    public final String TIMER_POSITION_END = "End";
    
    public final String PLAYER_STATE = ID_PREFFIX + "PlayerState";
    public final String PLAYER_STATE_STARTED = "Started";
    public final String PLAYER_STATE_PAUSED = "Paused";
    public final String PLAYER_STATE_STOPPED = "Stopped";
    
    public final String FRAME_POSITIONING_EXISTS = ID_PREFFIX + "FramePositioningExists";
    
    ////////////////////////////////////////////////////////////////////////////////////////////
    // superclass overrides
    ////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * @return the component id prefix
     */
    protected String getPreffixId() {
        // Returns the same "MEDIA_PLAYER." prefix that every component id above starts with.
        return ID_PREFFIX;
    }
    
}
