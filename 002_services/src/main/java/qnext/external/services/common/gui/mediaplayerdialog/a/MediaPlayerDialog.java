/*
 * Binds the media player skin to Java fields and pushes player state back into the skin.
 * initComponents looks up each control by the ids held in a MediaPlayerSkinIds instance and stores
 * it, and the getters then expose these fields; before that call every getter returns null. The
 * three perform...StateAction methods build "key=value" strings from the same ids and hand them to
 * the skin together with this dialog's skin frame, so they need that frame to exist. The skin
 * comes from mediaplayerdlg.xml under the qnext/external/services/common location, and the frame
 * id is the unprefixed MEDIA_PLAYER.
 */
package qnext.external.services.common.gui.mediaplayerdialog.a;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceSlider;
import com.qnext.skin.InstanceToggleIcon;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinFrame;

import javax.swing.AbstractButton;

import qnext.external.services.common.gui.skin.SkinIds;
import qnext.external.services.common.gui.skin.SkinLayoutBase;

/**
 * Also serves as a ViewerPanelHolder through getViewerPanel, which returns the video panel found
 * in the skin.
 */
public class MediaPlayerDialog
extends SkinLayoutBase
implements qnext.external.services.common.gui.d.ViewerPanelHolder {

    //-----------------------------------------------------------------------------------------
    // statics    

    public static final String DEFAULT_RESOURCE_LOCATION = "qnext/external/services/common";

    /**
     * Returned by getDefaultSkinResourceFile and paired with the location above to name the skin
     * resource.
     */
    public static final String DEFAULT_RESOURCE_FILE = "mediaplayerdlg.xml";

    //-----------------------------------------------------------------------------------------
    // fields
    
    //-----------------------------------------------------------------------------------------
    // skin ids
    
    private MediaPlayerSkinIds ids = new MediaPlayerSkinIds();

    //-----------------------------------------------------------------------------------------
    // skin components
    
    private InstancePanel videoViewerPanel;
    private AbstractButton rewindButton;
    private AbstractButton previousButton;
    /**
     * The play control is a toggle icon rather than a plain button, so it is cast and exposed as
     * InstanceToggleIcon.
     */
    private InstanceToggleIcon playButton;
    private AbstractButton stopButton;
    private AbstractButton nextButton;
    private AbstractButton forwardButton;
    private InstanceSlider frameSlider;
    private InstanceSlider volumeSlider;
    private AbstractButton buttonMute;
    private InstanceLabel totalTimeLabel;
    private InstanceLabel currentTimeLabel;
    private InstanceLabel fileNameLabel;
    
    //-----------------------------------------------------------------------------------------
    // state 
    
    private boolean isModal;
    
    ////////////////////////////////////////////////////////////////////////////////////////////
    // r overrides
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * initialize members
     */
    protected void initComponents() {
        super.initComponents();
        
        // query panel
        videoViewerPanel = (InstancePanel) findComponent(ids.MOVIE_VIEWER_PANEL);
        
        // query buttons
        rewindButton = (AbstractButton) findComponent(ids.BUTTON_REWIND);
        // Each lookup casts its result, so if the skin holds a component of another type under one
        // of these ids, that cast throws ClassCastException.
        previousButton = (AbstractButton) findComponent(ids.BUTTON_PREVIOUS);
        playButton = (InstanceToggleIcon) findComponent(ids.BUTTON_PLAY);
        stopButton = (AbstractButton) findComponent(ids.BUTTON_STOP);
        nextButton = (AbstractButton) findComponent(ids.BUTTON_NEXT);
        forwardButton = (AbstractButton) findComponent(ids.BUTTON_FORWARD);
        
        // query sliders
        frameSlider = (InstanceSlider) findComponent(ids.SLIDER_FRAME);
        volumeSlider = (InstanceSlider) findComponent(ids.SLIDER_VOLUME);
        
        // query mute button
        buttonMute = (AbstractButton) findComponent(ids.BUTTON_MUTE);
        
        // query labels
        totalTimeLabel = (InstanceLabel) findComponent(ids.LABEL_TOTAL_TIME);
        currentTimeLabel = (InstanceLabel) findComponent(ids.LABEL_CURRENT_TIME);
        fileNameLabel = (InstanceLabel) findComponent(ids.LABEL_FILE_NAME);
        
    }// end method
    
    /**
     * @return the skin ids accessor
     */
    public SkinIds getSkinIDs() {
        // Returns the single MediaPlayerSkinIds instance created with this dialog, the same one
        // initComponents reads its ids from.
        return ids;
    }

    /**
     * @return the skin resource location for default skin file extension
     */
    public String getDefaultSkinResourceLocation() {
        return DEFAULT_RESOURCE_LOCATION;
    }
    
    /**
     * @return the default skin resource file
     */
    public String getDefaultSkinResourceFile() {
        return DEFAULT_RESOURCE_FILE;
    }
    
    /**
     * @return the frame id
     */
    public String getFrameID() {
        // This is the same bare MEDIA_PLAYER value that MediaPlayerActionHandler returns as its
        // frame token, so both refer to one frame without an instance suffix.
        return MediaPlayerSkinIds.FRAME_ID;
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////
    // public interface
    ////////////////////////////////////////////////////////////////////////////////////////////
    
    public AbstractButton getPreviousButton() {
        return previousButton;
    }
    
    public InstanceToggleIcon getPlayButton() {
        return playButton;
    }
    
    public AbstractButton getStopButton() {
        return stopButton;
    }
    
    public AbstractButton getNextButton() {
        return nextButton;
    }
    
    public AbstractButton getRewindButton() {
        return rewindButton;
    }
    
    public AbstractButton getForwardButton() {
        return forwardButton;
    }

    public InstanceSlider getFrameSlider() {
        return frameSlider;
    }
    
    public InstanceSlider getVolumeSlider() {
        return volumeSlider;
    }
    
    public AbstractButton getButtonMute() {
        return buttonMute;
    }
    
    public InstanceLabel getTotalTimeLabel() {
        return totalTimeLabel;
    }
    
    public InstanceLabel getCurrentTimeLabel() {
        return currentTimeLabel;
    }
    
    /**
     * Reports the flag stored by setModal. It starts false, and nothing else in this class changes
     * it.
     */
    public boolean isModal() {
        return isModal;
    }
    
    public void setModal(boolean isModal) {
        this.isModal = isModal;
    }
    
    public InstancePanel getViewerPanel() {
        return videoViewerPanel;
    }
    
    public InstanceLabel getFileNameLabel() {
        return fileNameLabel;
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////
    // state setters
    ////////////////////////////////////////////////////////////////////////////////////////////
    
    public void performPlayerStateAction(String state) {
        // Sends "MEDIA_PLAYER.PlayerState=" followed by the argument; for example,
        // PLAYER_STATE_PAUSED gives "MEDIA_PLAYER.PlayerState=Paused". The value is appended as
        // given, so any string passes through, and null is appended as the text "null".
        Skin skin = getSkinApi().getSkin();
        SkinFrame skinFrame = getSkinFrame();
        skin.performStateAction(
                        skinFrame, new StringBuffer().append(ids.PLAYER_STATE).append("=")
                        .append(state).toString());
    }
    
    /**
     * With TIMER_POSITION_END this sends "MEDIA_PLAYER.TimerPosition=End".
     */
    public void performTimerPositionStateAction(String position) {
        Skin skin = getSkinApi().getSkin();
        SkinFrame skinFrame = getSkinFrame();
        skin.performStateAction(
                        skinFrame, new StringBuffer().append(ids.TIMER_POSITION).append("=")
                        .append(position).toString());
    }
    
    /**
     * The boolean is appended as text, so true sends "MEDIA_PLAYER.FramePositioningExists=true".
     */
    public void performFramePositioningExistsStateAction(boolean isExists) {
        Skin skin = getSkinApi().getSkin();
        SkinFrame skinFrame = getSkinFrame();
        skin.performStateAction(
                        skinFrame, new StringBuffer().append(ids.FRAME_POSITIONING_EXISTS).append("=")
                        .append(isExists).toString());
    }
    
}// end class
