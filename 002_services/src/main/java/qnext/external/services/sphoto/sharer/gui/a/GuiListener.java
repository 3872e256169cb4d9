package qnext.external.services.sphoto.sharer.gui.a;

import qnext.external.services.sphoto.sharer.gui.j;
import qnext.external.services.sphoto.sharer.gui.k;

/**
 * Gui listener for the sharer
 */
public class GuiListener extends qnext.external.services.sphoto.common.gui.b.PhotosGuiListener {
	/**
	 * Exactly one of these two fields is set, depending on which constructor was used.
	 */
	private qnext.external.services.sphoto.sharer.gui.e sharerGui;

    private j wizardGui;

    public GuiListener(qnext.external.services.sphoto.sharer.gui.e sharerGui) {
        this.sharerGui = sharerGui;
    }

    public GuiListener(j wizardGui) {
        this.wizardGui = wizardGui;
    }

    public void performCreateAlbum(){
    	if(null != sharerGui) {
    		sharerGui.createAlbum();
    	} else {
    		// When no sharer GUI was given, the wizard GUI is assumed to be set. If neither was
    		// set, this throws a NullPointerException.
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
    		// Renaming in the sharer goes through the info panel, not a direct call on the GUI.
    		sharerGui.getInfoPanel().performAlbumRename();
    	} else {
    		wizardGui.renameAlbum();
    	}
    }

    /**
     * This assumes the photos panel is a k; the action works for both the sharer and the wizard.
     */
    public void performRemoveFromAlbum(){
    	((k) getPhotosPanel()).getVirtualView().removeSelectedPhotos();
    }

    /**
     * The angle is in degrees: 90 turns the selected photos clockwise and -90 turns them
     * counterclockwise.
     */
    public void performRotateClockwise(){
        ((k) getPhotosPanel()).getVirtualView().rotate(90);
    }

    public void performRotateCounterClockwise(){
    	((k) getPhotosPanel()).getVirtualView().rotate(-90);
    }
}
