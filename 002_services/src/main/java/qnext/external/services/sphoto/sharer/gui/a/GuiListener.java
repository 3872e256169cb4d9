/*
 * Routes album and photo commands to one of two windows: a sharer window or a wizard GUI, picked
 * by which constructor built the listener. SharerActionFrame casts its listener to this class and
 * calls these methods. Create, delete and rename go to the chosen window. Remove and rotate work
 * on the photos panel's virtual view, so they do not depend on which window is set.
 */
package qnext.external.services.sphoto.sharer.gui.a;

import qnext.external.services.sphoto.sharer.gui.SharerGui;
import qnext.external.services.sphoto.sharer.gui.PhotosPanel;

/**
 * Gui listener for the sharer
 */
public class GuiListener extends qnext.external.services.sphoto.common.gui.b.PhotosGuiListener {
	/**
	 * Set only by the sharer-window constructor. Each album method checks it first and uses the
	 * wizard only when it is null.
	 */
	private qnext.external.services.sphoto.sharer.gui.SharerWindow sharerGui;

    /**
     * Set only by the wizard constructor. It stays null when the sharer-window constructor is
     * used.
     */
    private SharerGui wizardGui;

    public GuiListener(qnext.external.services.sphoto.sharer.gui.SharerWindow sharerGui) {
        this.sharerGui = sharerGui;
    }

    public GuiListener(SharerGui wizardGui) {
        this.wizardGui = wizardGui;
    }

    public void performCreateAlbum(){
    	if(null != sharerGui) {
    		sharerGui.createAlbum();
    	} else {
    		wizardGui.createAlbum();
    	}
    }

    public void performDeleteAlbum(){
    	if(null != sharerGui) {
    		sharerGui.deleteAlbum();
    	} else {
    		wizardGui.deleteAlbum();
    	}
    }

    public void performRenameAlbum(){
    	if(null != sharerGui) {
    		// The sharer window has no rename method of its own, so renaming goes through its info
    		// panel.
    		sharerGui.getInfoPanel().performAlbumRename();
    	} else {
    		wizardGui.renameAlbum();
    	}
    }

    /**
     * This assumes the photos panel is a PhotosPanel; the action works for both the sharer and the wizard.
     */
    public void performRemoveFromAlbum(){
    	((PhotosPanel) getPhotosPanel()).getVirtualView().removeSelectedPhotos();
    }

    /**
     * The two rotate actions share one method: clockwise passes 90 and counter-clockwise passes
     * -90.
     */
    public void performRotateClockwise(){
        ((PhotosPanel) getPhotosPanel()).getVirtualView().rotate(90);
    }

    public void performRotateCounterClockwise(){
    	((PhotosPanel) getPhotosPanel()).getVirtualView().rotate(-90);
    }
}
