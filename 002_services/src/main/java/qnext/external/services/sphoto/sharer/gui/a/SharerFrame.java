/*
 * Binds the sharer window to its skin, which is loaded from sharer.xml under the sphoto resource
 * location. initComponents looks up each component by its SharerIds id, casts it to its widget
 * type and caches it in a field that a getter returns. Every getter returns null until
 * initComponents has run. The albums count is kept in the skin as the instance property
 * PhotoAlbumsCount.
 */
package qnext.external.services.sphoto.sharer.gui.a;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceSplitter;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.InstanceTextField;

import javax.swing.AbstractButton;

import qnext.external.services.common.gui.skin.SkinIds;

/**
 * This class is the sharer photo client gui frame
 */
public class SharerFrame extends qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame {

   
    /**
     * Package path for the skin file. WizardFrame uses the same path with a different file name.
     */
    private static final String defaultResourceLocation = "qnext/external/services/sphoto";
    private static final String defaultResourceFile = "sharer.xml";


    //FileSystem Navigation
    private InstancePanel fsNavigationPanel;
    private InstanceTextField newAlbum;
    private InstanceTable albumList;
    
    //Photo View
    private InstanceSplitter localSharedSplitter;
	private InstanceScrollPane localThumbnailViewScrollPane;
	private InstanceTable localDetailsViewTable;
	
	private AbstractButton albumCreate;
	private AbstractButton albumOpen;
	private AbstractButton albumDelete;

	private InstanceLabel directorySelectedLabel;

	private InstanceImage localTitleBackground;
    private InstanceImage sharedTitleBackground;
    
    private InstanceSplitter mainSplitter;
    private InstanceSplitter navigationSplitter;
    
    private InstanceImage preprocessDialogImage;
    
    /**
     * Holds this frame's id strings. They are instance fields, so lookups read them through this
     * object.
     */
    private SharerIds ids = new SharerIds();
	
	public String getDefaultSkinResourceLocation() {
		return defaultResourceLocation;
	}
	
	/**
	 * SharerActionFrame.getFrameToken returns the same constant, which ties that action handler's
	 * commands to this frame.
	 */
	public String getFrameID() {
		return SharerIds.FRAME_ID;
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
    	// Runs the superclass lookups first, then binds the sharer-only components below.
    	super.initComponents();
    	
    	// Each cast assumes the skin declares a component of that type under the id. A different
    	// type there raises ClassCastException when the frame is set up.
    	fsNavigationPanel = (InstancePanel) findComponent(ids.FILE_SYSTEM_NAVIGATION_PANEL);
    	localThumbnailViewScrollPane = (InstanceScrollPane) findComponent(ids.LOCAL_THUMBNAIL_VIEW_SCROLL_PANE);
    	localDetailsViewTable = (InstanceTable) findComponent(ids.LOCAL_DETAILS_VIEW_TABLE);
    	directorySelectedLabel = (InstanceLabel) findComponent(ids.DIRECTORY_SELECTED_LABEL);
    	localTitleBackground = (InstanceImage) findComponent(ids.LOCAL_TITLE_BACKGROUND); 
        sharedTitleBackground= (InstanceImage) findComponent(ids.SHARED_TITLE_BACKGROUND);
    	mainSplitter = (InstanceSplitter) findComponent(ids.MAIN_SPLITTER);
    	navigationSplitter = (InstanceSplitter) findComponent(ids.NAVIGATION_SPLITTER);
    	localSharedSplitter = (InstanceSplitter) findComponent(ids.LOCAL_SHARED_SPLITTER);
    	newAlbum = (InstanceTextField) findComponent(ids.NEW_ALBUM_TEXT_FIELD);
    	albumList = (InstanceTable) findComponent(ids.ALBUM_LIST);
    	
    	// The album buttons are typed only as Swing AbstractButton, so any button kind the skin
    	// supplies fits.
    	albumCreate = (AbstractButton) findComponent(ids.ALBUM_CREATE);
    	albumOpen = (AbstractButton) findComponent(ids.ALBUM_OPEN);
    	albumDelete = (AbstractButton) findComponent(ids.ALBUM_DELETE);
    	preprocessDialogImage =  (InstanceImage) findComponent(ids.PREPROCESS_DIALOG_IMAGE);
    	
    }
	
	public InstancePanel getFsNavigationPanel() {
		return fsNavigationPanel;
	}
	
	public InstanceTextField getNewAlbum() {
		return newAlbum;
	}

	public InstanceTable getAlbumList() {
		return albumList;
	}

	public InstanceSplitter getLocalSharedSplitter() {
		return localSharedSplitter;
	}

	public InstanceScrollPane getLocalThumbnailViewScrollPane() {
		return this.localThumbnailViewScrollPane;
	}

	public InstanceTable getLocalDetailsViewTable() {
		return this.localDetailsViewTable;
	}
	
	public AbstractButton getAlbumCreate() {
    	return albumCreate;
    }

    public AbstractButton getAlbumOpen() {
    	return albumOpen;
    }

    public AbstractButton getAlbumDelete() {
    	return albumDelete;
    }
    
    public InstanceLabel getDirectorySelectedLabel() {
    	return directorySelectedLabel;
    }
    public InstanceImage getLocalTitleBackground(){
        return localTitleBackground;
    }
    
    public InstanceImage getSharedTitleBackground(){
        return sharedTitleBackground;
    }
    public InstanceSplitter getMainSplitter(){
    	return mainSplitter;
    }
    public InstanceSplitter getNavigationSplitter(){
    	return navigationSplitter;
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
		// The count is stored as text, so 5 is written as "5". updateGui runs only when
		// updateInstanceProperty returns true.
		if(true == updateInstanceProperty("PhotoAlbumsCount", String.valueOf(count))) {
			updateGui();
		}
    }
}
