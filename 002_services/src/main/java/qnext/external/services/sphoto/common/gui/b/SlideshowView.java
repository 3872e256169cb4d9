/*
 * Skin layout for the slideshow frame. It names its frame id and default skin resources. After the
 * shared photo lookups in PhotoSkinFrame, it looks up the slideshow's own viewer panel, labels,
 * playback buttons, indicator toggle and timing buttons by id, and exposes them through getters.
 * It also stores a modal flag that callers set.
 */
package qnext.external.services.sphoto.common.gui.b;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceToggleIcon;

import javax.swing.AbstractButton;

public class SlideshowView
extends PhotoSkinFrame {
    public static final String DEFAULT_RESOURCE_LOCATION = "qnext/external/services/sphoto";
    public static final String DEFAULT_RESOURCE_FILE = "slideshow.xml";
    private InstancePanel imageViewerPanel;
    private InstanceLabel imageNameLabel;
    private AbstractButton previousButton;
    private AbstractButton playButton;
    private AbstractButton pauseButton;
    private AbstractButton nextButton;
    private InstanceToggleIcon indicatorIcon;
    private InstanceLabel timeCounterLabel;
    private AbstractButton increaseTimeButton;
    private AbstractButton decreaseTimeButton;
    /**
     * One ids object serves both getSkinIDs and the PhotoSkinFrame lookups, which need it to be a
     * PhotoSkinIds.
     */
    private SlideshowSkinIds ids = new SlideshowSkinIds();
    private boolean isModal;

    @Override
    public String getDefaultSkinResourceLocation() {
        // PhotoSkinFrame appends /thumbnail.xml to this location when the skin lacks the thumbnail
        // border.
        return DEFAULT_RESOURCE_LOCATION;
    }

    @Override
    public String getFrameID() {
        return SlideshowSkinIds.FRAME_ID;
    }

    @Override
    public String getDefaultSkinResourceFile() {
        return DEFAULT_RESOURCE_FILE;
    }

    @Override
    protected void initComponents() {
        // The shared photo lookups in PhotoSkinFrame must finish before the slideshow lookups
        // below.
        super.initComponents();
        this.getSkinWindow();
        SlideshowSkinIds ids = this.ids;
        // These literals equal the SlideshowSkinIds constants; for example, IMAGE_VIEWER_PANEL is
        // PLPHTSLSH.ImageViewerPane. If a constant changes, the matching literal here must change
        // with it.
        this.imageViewerPanel = (InstancePanel)this.findComponent("PLPHTSLSH.ImageViewerPane");
        this.imageNameLabel = (InstanceLabel)this.findComponent("PLPHTSLSH.ImageNameLabel");
        this.previousButton = (AbstractButton)this.findComponent("PLPHTSLSH.previousButton");
        this.playButton = (AbstractButton)this.findComponent("PLPHTSLSH.playButton");
        this.pauseButton = (AbstractButton)this.findComponent("PLPHTSLSH.pauseButton");
        this.nextButton = (AbstractButton)this.findComponent("PLPHTSLSH.nextButton");
        this.indicatorIcon = (InstanceToggleIcon)this.findComponent("PLPHTSLSH.indicatorToggle");
        this.timeCounterLabel = (InstanceLabel)this.findComponent("PLPHTSLSH.TimeCounterLabel");
        this.increaseTimeButton = (AbstractButton)this.findComponent("PLPHTSLSH.increaseTimeButton");
        this.decreaseTimeButton = (AbstractButton)this.findComponent("PLPHTSLSH.decreaseTimeButton");
    }

    public InstancePanel getImageViewerPanel() {
        return this.imageViewerPanel;
    }

    public InstanceLabel getImageNameLabel() {
        return this.imageNameLabel;
    }

    public AbstractButton getPreviousButton() {
        return this.previousButton;
    }

    public AbstractButton getPlayButton() {
        return this.playButton;
    }

    public AbstractButton getPauseButton() {
        return this.pauseButton;
    }

    public AbstractButton getNextButton() {
        return this.nextButton;
    }

    public InstanceToggleIcon getIndicatorIcon() {
        return this.indicatorIcon;
    }

    public InstanceLabel getTimeCounterLabel() {
        return this.timeCounterLabel;
    }

    public AbstractButton getIncreaseTimeButton() {
        return this.increaseTimeButton;
    }

    public AbstractButton getDecreaseTimeButton() {
        return this.decreaseTimeButton;
    }

    /**
     * Returns the same SlideshowSkinIds instance on each call, and PhotoSkinFrame casts it to PhotoSkinIds
     * when it looks components up.
     */
    @Override
    public qnext.external.services.common.gui.skin.SkinIds getSkinIDs() {
        return this.ids;
    }

    /**
     * False until setModal is called. This class only stores the value.
     */
    public boolean isModal() {
        return this.isModal;
    }

    public void setModal(boolean isModal) {
        this.isModal = isModal;
    }
}
