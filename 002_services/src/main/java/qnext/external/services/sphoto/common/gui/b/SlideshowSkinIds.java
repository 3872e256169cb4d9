/*
 * Component ids for the slideshow frame. Each one is the frame id PLPHTSLSH, then a dot, then a
 * component name, for example PLPHTSLSH.playButton. The getPreffixId override returns that same
 * prefix.
 */
package qnext.external.services.sphoto.common.gui.b;

public class SlideshowSkinIds
extends PhotoSkinIds {
    public static final String FRAME_ID = "PLPHTSLSH";
    static final String ID_PREFFIX = FRAME_ID + ".";
    public static final String IMAGE_VIEWER_PANEL = ID_PREFFIX + "ImageViewerPane";
    public static final String IMAGE_NAME_LABEL = ID_PREFFIX + "ImageNameLabel";
    public static final String PREVIOUS_BUTTON = ID_PREFFIX + "previousButton";
    public static final String PLAY_BUTTON = ID_PREFFIX + "playButton";
    public static final String PAUSE_BUTTON = ID_PREFFIX + "pauseButton";
    public static final String NEXT_BUTTON = ID_PREFFIX + "nextButton";
    public static final String INDICATOR_TOGGLE = ID_PREFFIX + "indicatorToggle";
    public static final String TIME_COUNTER_LABEL = ID_PREFFIX + "TimeCounterLabel";
    public static final String INCREASE_TIME_BUTTON = ID_PREFFIX + "increaseTimeButton";
    public static final String DECREASE_TIME_BUTTON = ID_PREFFIX + "decreaseTimeButton";

    @Override
    protected String getPreffixId() {
        return ID_PREFFIX;
    }
}
