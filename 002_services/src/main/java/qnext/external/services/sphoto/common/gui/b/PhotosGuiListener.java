/*
 * Carries out photo toolbar actions on the active photo view of the attached PhotoToolbar:
 * selection, thumbnail size, view switching, slideshow, full view and a properties dialog.
 * setPhotosPanel must be called before any perform method, because each one dereferences the panel
 * without a null check. destroy closes any open properties dialog and drops the panel reference.
 */
package qnext.external.services.sphoto.common.gui.b;

import qnext.external.services.common.gui.skin.GuiListener;
import qnext.external.services.sphoto.common.gui.PhotoToolbar;
import qnext.external.services.sphoto.common.gui.ThumbnailView;
import qnext.external.services.sphoto.common.gui.photoproperties.PhotoPropertiesDialog;
import qnext.external.services.sphoto.sharer.gui.SharerGui;

public class PhotosGuiListener
implements GuiListener,
qnext.external.services.lib.e.a.f.Destroyable {
    private PhotoToolbar photosPanel;
    private PhotoPropertiesDialog photoProperties;
    /**
     * Set to 0 by the constructor and to 1 on the first destroy call.
     */
    private int destroyState;
    /**
     * Caches the PhotoPropertiesDialog class object after its first lookup through class$.
     */
    static Class photoPropertiesDialogClass;

    public PhotosGuiListener() {
        this.destroyState = 0;
    }

    public void setPhotosPanel(PhotoToolbar photosPanel) {
        this.photosPanel = photosPanel;
    }

    protected PhotoToolbar getPhotosPanel() {
        return this.photosPanel;
    }

    public void performSelectAll() {
        this.photosPanel.getActivePhotoView().getActiveView().selectAll(true);
    }

    public void performSelectNone() {
        this.photosPanel.getActivePhotoView().getActiveView().selectAll(false);
    }

    public void performIncreaseThumbnailSize() {
        ThumbnailView thumbnailView = this.photosPanel.getActivePhotoView().getThumbnailView();
        // The order is fixed: change the stored size, apply it to the view, then refresh the
        // toolbar buttons. performDecreaseThumbnailSize follows the same steps.
        thumbnailView.getThumbnailSize().increaseThumbnailSize();
        thumbnailView.updateThumbnailSize();
        this.photosPanel.setActiveToolbarButtons();
    }

    public void performDecreaseThumbnailSize() {
        ThumbnailView thumbnailView = this.photosPanel.getActivePhotoView().getThumbnailView();
        thumbnailView.getThumbnailSize().decreaseThumbnailSize();
        thumbnailView.updateThumbnailSize();
        this.photosPanel.setActiveToolbarButtons();
    }

    public void performThumbnailView() {
        // Passing true selects the thumbnail view, and false (in performDetailsView) selects the
        // details view.
        this.photosPanel.getActivePhotoView().setActiveView(true);
    }

    public void performDetailsView() {
        this.photosPanel.getActivePhotoView().setActiveView(false);
    }

    public void performSlideshow() {
        this.photosPanel.getActivePhotoView().startSlideShowOnSelection();
    }

    public void performFullView() {
        this.photosPanel.getActivePhotoView().startFullView();
    }

    public void performPhotoProperties(qnext.external.services.sphoto.common.c.b.ImageBase photo) {
        // Any open dialog is closed first, so at most one dialog is held at a time. With a null
        // photo, the active view's current photo is used instead. A ViewerPhotoImage is unwrapped
        // to its image, anything else is cast to ImageBase, and if there is no active photo
        // nothing opens.
        this.closePhotoPropertiesDialog();
        if (null == photo) {
            Object photoObject = this.photosPanel.getActivePhotoView().getActiveView().getActivePhoto();
            if (null == photoObject) {
                return;
            }
            if (photoObject instanceof qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage) {
                photo = ((qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage)photoObject).getPhotoImage();
            } else {
                photo = (qnext.external.services.sphoto.common.c.b.ImageBase)photoObject;
            }
        }
        // The active view's skin layout must be a PhotoSkinFrame. The dialog is built with that
        // layout and told whether the view's GUI is a SharerGui.
        PhotoSkinFrame skinFrame = (PhotoSkinFrame)this.photosPanel.getActivePhotoView().getGui().getSkinLayout();
        boolean isSharer = true == this.photosPanel.getActivePhotoView().getGui() instanceof SharerGui;
        this.photoProperties = (PhotoPropertiesDialog)PhotoPropertiesDialog.createPropertiesDialog(skinFrame, isSharer, photoPropertiesDialogClass == null ? (photoPropertiesDialogClass = PhotosGuiListener.class$("qnext.external.services.sphoto.common.gui.photoproperties.PhotoPropertiesDialog")) : photoPropertiesDialogClass);
        // The photo and the layout are set before jbInit, and jbInit runs before showDialog.
        this.photoProperties.setPhotoImage(photo);
        this.photoProperties.setPhotoSkinLayout(skinFrame);
        this.photoProperties.jbInit();
        this.photoProperties.showDialog();
    }

    public void closePhotoPropertiesDialog() {
        if (null != this.photoProperties) {
            this.photoProperties.destroy();
            this.photoProperties = null;
        }
    }

    public void destroy() {
        // The first call moves the state from 0 to 1 under the lock and goes on to clean up. A
        // later call sees 1 and returns at once.
        if (this.destroyState == 0) {
            Object object = this;
            synchronized (object) {
                if (this.destroyState == 0) {
                    this.destroyState = 1;
                }
            }
        } else if (this.destroyState == 1) {
            return;
        }
        this.closePhotoPropertiesDialog();
        this.photosPanel = null;
    }

    /**
     * Resolves a class by name, rethrowing a ClassNotFoundException as NoClassDefFoundError with
     * the same message.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
