/*
 * Binds the wizard window to its skin, which is loaded from wizard.xml under the same resource
 * path as the sharer frame but looked up with WizardIds. initComponents first runs the superclass
 * version. It then finds the navigation panel, the shared views and the preprocess image. It also
 * takes the plain and shared photo icons out of two image components. The two shared-thumbnail
 * borders are fetched from the skin itself rather than from the component tree. Album counts are
 * handled the same way as in the sharer frame.
 */
package qnext.external.services.sphoto.sharer.gui.a;

import com.qnext.skin.FrameBorder;
import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.Skin;

import qnext.external.services.common.gui.skin.SkinIds;

public class WizardFrame extends qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame {
	
	private static final String defaultResourceLocation = "qnext/external/services/sphoto";
	private static final String defaultResourceFile = "wizard.xml";
	
	/**
	 * Source of every id used in initComponents. Its prefix ends in _WIZARD, so wizard lookups
	 * never return sharer components.
	 */
	private WizardIds ids = new WizardIds();

	// FileSystem Navigation
	private InstancePanel fsNavigationPanel;

	private FrameBorder thumbnailShared;
	private FrameBorder thumbnailSharedSelected;

	private InstanceScrollPane sharedThumbnailViewScrollPane;
	private InstanceTable sharedDetailsViewTable;
    
	private InstanceImage preprocessDialogImage;

	public String getDefaultSkinResourceLocation() {
		return defaultResourceLocation;
	}
	
	public String getFrameID() {
		return WizardIds.FRAME_ID;
	}
	
	public String getDefaultSkinResourceFile() {
		return defaultResourceFile;
	}
	
	public SkinIds getSkinIDs() {
		return ids;
	}
	/**
     *initializng the components to related swing components in this class
     */
    protected void initComponents(){
    	super.initComponents();
    	// Fetched once because the borders below are skin borders, not components, so
    	// findComponent cannot return them.
    	Skin skin = getSkinApi().getSkin();
    	fsNavigationPanel = (InstancePanel) findComponent(ids.FILE_SYSTEM_NAVIGATION_PANEL);
    	sharedThumbnailViewScrollPane = (InstanceScrollPane) findComponent(ids.SHARED_THUMBNAIL_VIEW_SCROLL_PANE);
    	sharedDetailsViewTable = (InstanceTable) findComponent(ids.SHARED_DETAILS_VIEW_TABLE);
    	// photoIcon and photoSharedIcon are not declared here. Only the Icon is kept, not the
    	// image component that holds it.
    	photoIcon = ((InstanceImage) findComponent(ids.PHOTO_ICON)).getIcon();
    	photoSharedIcon = ((InstanceImage) findComponent(ids.PHOTO_ICON_SHARED)).getIcon();

    	// findBorder takes the same prefixed ids as findComponent, built by WizardIds.
    	thumbnailShared = skin.findBorder(ids.THUMBNAIL_SHARED_BORDER);
    	thumbnailSharedSelected = skin.findBorder(ids.THUMBNAIL_SHARED_SELECTED_BORDER);
    	preprocessDialogImage = (InstanceImage) findComponent(ids.PREPROCESS_DIALOG_IMAGE);
    }
    
    /**
	 * this method will use when would to use the skin extension for loading icons and borders
	 */
	public void loadSkinExtension(){
		// Only calls the superclass version.
		super.loadSkinExtension();
	}
	
	public InstancePanel getFsNavigationPanel() {
		return fsNavigationPanel;
	}

	public FrameBorder getThumbnailShared() {
		return thumbnailShared;
	}

	public FrameBorder getThumbnailSharedSelected() {
		return thumbnailSharedSelected;
	}

	public InstanceTable getSharedDetailsViewTable() {
		return this.sharedDetailsViewTable;
	}

	public InstanceScrollPane getSharedThumbnailViewScrollPane() {
		return this.sharedThumbnailViewScrollPane;
	}
	public InstanceImage getPreprocessDialogImage(){
    	return preprocessDialogImage;
    }
	
	/**
	 * this frame is not modal
	 */
	public boolean isModal() {
		return false;
	}

	/**
	 * this method will update the albums count property and refresh the gui
	 * when it changed
	 * 
	 * @param count
	 */
    public void performAlbumsCountStateAction(int count){
		// Same contract as in SharerFrame: the count is stored as text and the GUI is redrawn only
		// when updateInstanceProperty returns true.
		if(true == updateInstanceProperty("PhotoAlbumsCount", String.valueOf(count))) {
			updateGui();
		}
    }
}
