/*
 * Base skin layout for the photo frames. After the superclass sets the frame up, initComponents
 * looks up named components through the ids that getSkinIDs returns, fetches the thumbnail borders
 * from the skin by name, and reads the file-type icons. The getters then hand these references to
 * the rest of the photo GUI. A subclass must return a PhotoSkinIds from getSkinIDs and give a
 * default resource location, which is used to load the thumbnail border definitions when the
 * current skin lacks them. The two performed methods set an instance property to true and refresh
 * the GUI.
 */
package qnext.external.services.sphoto.common.gui.b;

import com.qnext.skin.FrameBorder;
import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.Skin;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import qnext.external.services.common.gui.skin.SkinLayoutBase;

public abstract class PhotoSkinFrame
extends SkinLayoutBase
implements qnext.external.services.common.gui.skin.SkinDescriptor {
    protected AbstractButton increaseThumbs;
    protected AbstractButton decreaseThumbs;
    protected AbstractButton slideshow;
    /**
     * Border for a plain photo thumbnail. The next seven fields are its selected, shared and movie
     * variants, and each may stay null when the skin has no border under that name.
     */
    protected FrameBorder thumbnail;
    protected FrameBorder thumbnailSelected;
    protected FrameBorder thumbnailShared;
    protected FrameBorder thumbnailSharedSelected;
    protected FrameBorder movieThumbnail;
    protected FrameBorder movieThumbnailSelected;
    protected FrameBorder movieThumbnailShared;
    protected FrameBorder movieThumbnailSharedSelected;
    protected InstanceImage activeBackgroundImage;
    protected InstanceImage inactiveBackgroundImage;
    private InstanceScrollPane sharedThumbnailViewScrollPane;
    private InstanceTable sharedDetailsViewTable;
    private InstanceLabel sharedAlbumLabel;
    private InstanceComboBox sharedAlbumsCombo;
    private AbstractButton checkAll;
    private AbstractButton uncheckAll;
    private AbstractButton rotate;
    private ImageIcon bmpIcon;
    private ImageIcon gifIcon;
    private ImageIcon jpgIcon;
    private ImageIcon pngIcon;
    private ImageIcon tgaIcon;
    private ImageIcon tifIcon;
    private ImageIcon movieIcon;
    /**
     * Protected, so subclasses can read or replace them. Each stays null when the frame has no
     * component under the matching icon id.
     */
    protected ImageIcon photoIcon;
    protected ImageIcon photoSharedIcon;

    @Override
    protected void initComponents() {
        // The superclass runs before any lookup here. SlideshowView in turn calls this method
        // before its own lookups.
        super.initComponents();
        // getSkinIDs must return a PhotoSkinIds here, or the cast fails.
        Skin skin = this.getSkinApi().getSkin();
        PhotoSkinIds ids = (PhotoSkinIds)this.getSkinIDs();
        // Each findComponent result is cast to the expected type, so a component of another type
        // under that id throws ClassCastException. A missing component may come back as null, as
        // the icon checks below allow for.
        this.activeBackgroundImage = (InstanceImage)this.findComponent(ids.ACTIVE_BACKGROUND_IMAGE);
        this.inactiveBackgroundImage = (InstanceImage)this.findComponent(ids.INACTIVE_BACKGROUND_IMAGE);
        this.sharedThumbnailViewScrollPane = (InstanceScrollPane)this.findComponent(ids.SHARED_THUMBNAIL_VIEW_SCROLL_PANE);
        this.sharedDetailsViewTable = (InstanceTable)this.findComponent(ids.SHARED_DETAILS_VIEW_TABLE);
        this.sharedAlbumLabel = (InstanceLabel)this.findComponent(ids.SHARED_ALBUM_LABEL);
        this.sharedAlbumsCombo = (InstanceComboBox)this.findComponent(ids.ALBUM_LIST_COMBO);
        // The plain thumbnail border is checked first. If the skin lacks it, the thumbnail
        // extension is loaded from the default resource location and the lookup is tried again.
        // The other borders are read only after this, so they can also come from that extension.
        this.thumbnail = skin.findBorder("PHOTO.thumbnail");
        if (null == this.thumbnail) {
            String resourceLocation = this.getDefaultSkinResourceLocation();
            // For example, with the SlideshowView location qnext/external/services/sphoto this
            // builds qnext/external/services/sphoto/thumbnail.xml.
            String resourceFile = new StringBuffer().append(resourceLocation).append("/thumbnail.xml").toString();
            this.getSkinApi().loadSkinExtension(this, resourceFile, resourceLocation);
            // This can still be null if the extension does not define PHOTO.thumbnail, since no
            // further fallback is tried.
            this.thumbnail = skin.findBorder("PHOTO.thumbnail");
        }
        this.thumbnailSelected = skin.findBorder("PHOTO.thumbnailSelected");
        this.thumbnailShared = skin.findBorder("PHOTO.thumbnailShared");
        this.thumbnailSharedSelected = skin.findBorder("PHOTO.thumbnailSharedSelected");
        this.movieThumbnail = skin.findBorder("PHOTO.movieThumbnail");
        this.movieThumbnailSelected = skin.findBorder("PHOTO.movieThumbnailSelected");
        this.movieThumbnailShared = skin.findBorder("PHOTO.movieThumbnailShared");
        this.movieThumbnailSharedSelected = skin.findBorder("PHOTO.movieThumbnailSharedSelected");
        this.increaseThumbs = (AbstractButton)this.findComponent(ids.INCREASETHUMBS);
        this.decreaseThumbs = (AbstractButton)this.findComponent(ids.DECREASETHUMBS);
        this.slideshow = (AbstractButton)this.findComponent(ids.SLIDESHOW);
        this.checkAll = (AbstractButton)this.findComponent(ids.CHECK_ALL);
        this.uncheckAll = (AbstractButton)this.findComponent(ids.UNCHECK_ALL);
        this.rotate = (AbstractButton)this.findComponent(ids.ROTATE);
        InstanceImage iconImage = (InstanceImage)this.findComponent(ids.PHOTO_ICON);
        // The icon image component is optional. Without it, photoIcon is left unset.
        if (null != iconImage) {
            this.photoIcon = iconImage.getIcon();
        }
        // The same local is reused for the shared icon's lookup, with the same null guard.
        if (null != (iconImage = (InstanceImage)this.findComponent(ids.PHOTO_ICON_SHARED))) {
            this.photoSharedIcon = iconImage.getIcon();
        }
        // File-type icons are read from the Skin class by the static file icon ids, not through
        // this frame's components.
        this.bmpIcon = Skin.findImage(PhotoSkinIds.FILE_ICON_BMP_IMAGE);
        this.gifIcon = Skin.findImage(PhotoSkinIds.FILE_ICON_GIF_IMAGE);
        this.jpgIcon = Skin.findImage(PhotoSkinIds.FILE_ICON_JPG_IMAGE);
        this.pngIcon = Skin.findImage(PhotoSkinIds.FILE_ICON_PNG_IMAGE);
        this.tgaIcon = Skin.findImage(PhotoSkinIds.FILE_ICON_TGA_IMAGE);
        this.tifIcon = Skin.findImage(PhotoSkinIds.FILE_ICON_TIF_IMAGE);
        this.movieIcon = Skin.findImage(PhotoSkinIds.FILE_ICON_MOVIE_IMAGE);
    }

    /**
     * The getters return whatever initComponents stored. They yield null before it runs, or when a
     * lookup found nothing.
     */
    public AbstractButton getIncreaseThumbs() {
        return this.increaseThumbs;
    }

    public AbstractButton getDecreaseThumbs() {
        return this.decreaseThumbs;
    }

    public AbstractButton getSlideshow() {
        return this.slideshow;
    }

    public FrameBorder getThumbnail() {
        return this.thumbnail;
    }

    public FrameBorder getThumbnailSelected() {
        return this.thumbnailSelected;
    }

    public FrameBorder getThumbnailShared() {
        return this.thumbnailShared;
    }

    public FrameBorder getThumbnailSharedSelected() {
        return this.thumbnailSharedSelected;
    }

    public FrameBorder getMovieThumbnail() {
        return this.movieThumbnail;
    }

    public FrameBorder getMovieThumbnailSelected() {
        return this.movieThumbnailSelected;
    }

    public FrameBorder getMovieThumbnailShared() {
        return this.movieThumbnailShared;
    }

    public FrameBorder getMovieThumbnailSharedSelected() {
        return this.movieThumbnailSharedSelected;
    }

    public ImageIcon getPhotoIcon() {
        return this.photoIcon;
    }

    public ImageIcon getPhotoSharedIcon() {
        return this.photoSharedIcon;
    }

    public InstanceImage getActiveBackgroundImage() {
        return this.activeBackgroundImage;
    }

    public InstanceImage getInactiveBackgroundImage() {
        return this.inactiveBackgroundImage;
    }

    public InstanceTable getSharedDetailsViewTable() {
        return this.sharedDetailsViewTable;
    }

    public InstanceScrollPane getSharedThumbnailViewScrollPane() {
        return this.sharedThumbnailViewScrollPane;
    }

    public InstanceLabel getSharedAlbumLabel() {
        return this.sharedAlbumLabel;
    }

    public InstanceComboBox getSharedAlbumsCombo() {
        return this.sharedAlbumsCombo;
    }

    public AbstractButton getCheckAll() {
        return this.checkAll;
    }

    public AbstractButton getUncheckAll() {
        return this.uncheckAll;
    }

    public AbstractButton getRotate() {
        return this.rotate;
    }

    public ImageIcon getBmpIcon() {
        return this.bmpIcon;
    }

    public ImageIcon getGifIcon() {
        return this.gifIcon;
    }

    public ImageIcon getJpgIcon() {
        return this.jpgIcon;
    }

    public ImageIcon getPngIcon() {
        return this.pngIcon;
    }

    public ImageIcon getTgaIcon() {
        return this.tgaIcon;
    }

    public ImageIcon getTifIcon() {
        return this.tifIcon;
    }

    public ImageIcon getMovieIcon() {
        return this.movieIcon;
    }

    /**
     * Sets the PhotoActivated instance property to the string "true" and then calls updateGui.
     * Nothing in this class sets it back.
     */
    public void performedPhotoSelect() {
        this.updateInstanceProperty("PhotoActivated", String.valueOf(true));
        this.updateGui();
    }

    /**
     * Works the same way as performedPhotoSelect, but for the FullViewActivated property.
     */
    public void performedFullViewPopup() {
        this.updateInstanceProperty("FullViewActivated", String.valueOf(true));
        this.updateGui();
    }
}
