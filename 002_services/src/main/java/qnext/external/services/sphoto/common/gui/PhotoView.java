/*
 * Keeps an ordered list of photo objects and shows it through one of two interchangeable views, a
 * thumbnail grid or a detail table, only one of which is visible at a time. Every add, move or
 * remove edits the shared list under a lock on this object, mirrors the change into the active
 * view and sets the modified flag, which in turn refreshes the toolbar buttons. Switching views
 * refills the newly active view from the list and carries its selection and active photo across.
 * It also builds the view-size context menu items and opens slideshow, single-photo or
 * media-player dialogs for the current photos.
 */
package qnext.external.services.sphoto.common.gui;

import com.qnext.skin.InstanceMenuItem;
import com.qnext.skin.SkinMenu;
import com.qnext.skin.SkinPopupMenu;
import com.qnext.skin.SkinUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import qnext.external.services.common.gui.mediaplayerdialog.KMediaPlayerDialog;
import qnext.external.services.common.gui.skin.SkinGuiContext;
import qnext.external.services.lib.e.a.f.Destroyable;
import qnext.external.services.lib.image.a.ImageLoaderManager;
import qnext.external.services.sphoto.common.gui.slideshow.SlideShowDialog;
import qnext.external.services.sphoto.common.c.ImageProperties;

/**
 * Common base class for all photo lists.
 */
public abstract class PhotoView implements Destroyable {
	/**
	 * Master list of photos; the active view holds a copy of this order and is rebuilt from it
	 * whenever the view is switched.
	 */
	protected LinkedList photoImagesList = new LinkedList();
	
	protected ThumbnailView jThumbnailView;

	protected DetailView jDetailView;

	private InstanceMenuItem cbSmallThumbnailsView;
	
	private InstanceMenuItem cbMediumThumbnailsView;
	
	private InstanceMenuItem cbLargeThumbnailsView;

	private InstanceMenuItem cbHugeThumbnailsView;

    private InstanceMenuItem cbDetailView;
	
	/**
	 * Whichever of the two views is visible; null only until the constructor's first setActiveView
	 * call.
	 */
	protected PhotoListView jActiveView;
	
	protected qnext.external.services.sphoto.sharer.gui.TitleBarFocusHandler jTitlePanel;

	protected qnext.external.services.common.a.a.FilterSkinGui gui;
	
	/**
	 * Set true by every list edit and back to false by setPhotoAlbum and updatePhotoAlbum.
	 */
	protected boolean isModified = false;

	protected File lastOpenedDirectory;

	private SlideShowDialog slideShowDialog = null;
	private KMediaPlayerDialog mediaDialog;

	/**
	 * Last status forwarded to the title panel, so repeated focus events with the same value are
	 * ignored.
	 */
	private boolean activeStatus;
	
	public PhotoView(qnext.external.services.common.a.a.FilterSkinGui gui) {
		// The gui is assigned before the factory calls, so the subclass factories can already
		// reach it during construction.
		this.gui = gui;

		jTitlePanel = createTitlePanel();

        jThumbnailView = createThumbnailView();
		jThumbnailView.setParentPanel(this);
        jDetailView = createDetailView();
		jDetailView.setParentPanel(this);

		// Runs after both views exist, because it toggles both scroll panes; with jActiveView
		// still null it takes the first-call branch that registers the focus listener.
		setActiveView(true); // Set thumbnails view.
    }

	public abstract ThumbnailView createThumbnailView();
	public abstract DetailView createDetailView();
	public abstract qnext.external.services.sphoto.sharer.gui.TitleBarFocusHandler createTitlePanel();
	
	public void onSelect() {
		((qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame)gui.getSkinLayout()).performedPhotoSelect();
    }

	public qnext.external.services.common.gui.ContentContainer getParentGui() {
		return gui;
	}

	public void setThumbnailSize(ThumbnailSize newThumbnailSize) {
        jThumbnailView.setThumbnailSize(newThumbnailSize);
    }

    /**
     * Switch to Thumbnails/Detail view.
     */
    public void setActiveView(boolean bThumbnails) {
		// Selection and active photo are captured from the old view before jActiveView is
		// reassigned below.
		List selectedBeforeSwitchingView = null;
		Object activePhotoBeforeSwitchingView = null;
		boolean isFirstSwitchingView = false;
		if(null == jActiveView)
			isFirstSwitchingView = true;

		if(!isFirstSwitchingView) {
			selectedBeforeSwitchingView = getActiveView().getSelected();
			activePhotoBeforeSwitchingView = jActiveView.getActivePhoto();
		}
		
    	jThumbnailView.getScrollPane().setVisible(bThumbnails);
        jDetailView.getScrollPane().setVisible(!bThumbnails);

		if(bThumbnails) {
    		jActiveView = jThumbnailView;
			jThumbnailView.requestFocus();
		}
		else {
    		jActiveView = jDetailView;
			jDetailView.requestFocus();
		}

		if(!isFirstSwitchingView) {
			// The new view is cleared and refilled from photoImagesList, so it shows the same
			// order as the master list.
			jActiveView.removeAllPhotos();
			jActiveView.addPhotoImages(photoImagesList, -1);
			
			// Everything is deselected first, so only the photos carried over from the old view
			// end up selected.
			jActiveView.selectAll(false);
			jActiveView.setSelected(selectedBeforeSwitchingView, true);
			jActiveView.updateSize();

			// Runs before setActivePhoto, so toolbar buttons are refreshed from the new view
			// before the active photo is restored.
			onSetActiveView(bThumbnails);
			if(null != activePhotoBeforeSwitchingView) {
				jActiveView.setActivePhoto(activePhotoBeforeSwitchingView);
			}
			gui.revalidate();
		}
		else {
			// Registered once, on the first call from the constructor, so each view's focus
			// component reports to the same listener; destroy removes both.
			jDetailView.jDetailTable.addFocusListener(focusListener);
			jThumbnailView.jThumbnailPanel.addFocusListener(focusListener);
		}
    }

	public PhotoListView getActiveView() {
		return jActiveView;
	}


	public String getStringResource(Integer stringID) {
		String ret = null;
		if(null != gui) {
			ret = gui.getStringResource(stringID);
		}
		return ret;
	}

	public void addViewMenuItems(final JPopupMenu jPopup) {
		// Menu items are built once, on the first call, and reused; later calls only re-add the
		// same items to the given popup.
		if(null == cbSmallThumbnailsView) {
	        SkinUtility skinUtility = gui.getSkinAPI().getUtility();
    	    SkinMenu skinMenu = skinUtility.getSkinMenu();

			ActionListener al = new ActionListener() {
            	public void actionPerformed(ActionEvent ae) {
            	    Object objSource = ae.getSource();
            	    // Maps the clicked item to a size index: small 0, medium 1, large 2, huge 3,
            	    // the same numbering setActiveViewMenuItem checks.
            	    int iSize = 0;
            	    if(objSource == cbSmallThumbnailsView) {
            	        iSize = 0;
            	    }
            	    else
            	    if(objSource == cbMediumThumbnailsView) {
            	        iSize = 1;
            	    }
            	    else
            	    if(objSource == cbLargeThumbnailsView) {
            	        iSize = 2;
            	    }
            	    else
            	    if(objSource == cbHugeThumbnailsView) {
            	        iSize = 3;
            	    }
					
            	    // A size choice while the detail view is showing first switches back to
            	    // thumbnails, so the new size is visible at once.
            	    if(getActiveView() instanceof DetailView)
                		setActiveView(true);
            	     
                	getThumbnailView().getThumbnailSize().setThumbnailSizeIndex(iSize);
                	updateThumbnailSize();

					setActiveToolbarButtons();
	            }
	        };
			// Each item is built against jPopup, so on the first call the popup receives the items
			// here rather than through the else branch.
			cbSmallThumbnailsView = skinMenu.constructMenuItem("Photo.MenuItem.SmallThumbnails", null, al, jPopup, 0);
			cbMediumThumbnailsView = skinMenu.constructMenuItem("Photo.MenuItem.MediumThumbnails", null, al, jPopup, 0);
			cbLargeThumbnailsView = skinMenu.constructMenuItem("Photo.MenuItem.LargeThumbnails", null, al, jPopup, 0);
			cbHugeThumbnailsView = skinMenu.constructMenuItem("Photo.MenuItem.HugeThumbnails", null, al, jPopup, 0);

			// The detail-view item is built only when the layout is not a WizardFrame, so
			// cbDetailView can stay null.
			if(false == gui.getSkinLayout() instanceof qnext.external.services.sphoto.sharer.gui.a.WizardFrame) {
				ActionListener al2 = new ActionListener() {
            		public void actionPerformed(ActionEvent ae) {
                		if(!(getActiveView() instanceof DetailView))
                    		setActiveView(false);
                	}
            	};
            	cbDetailView = skinMenu.constructMenuItem("Photo.MenuItem.DetailsView", null, al2, jPopup, 0);
			}
		}
		else {
			// Add the shared menu items.
			jPopup.add(cbSmallThumbnailsView);
			jPopup.add(cbMediumThumbnailsView);
			jPopup.add(cbLargeThumbnailsView);
			jPopup.add(cbHugeThumbnailsView);
			if(false == gui.getSkinLayout() instanceof qnext.external.services.sphoto.sharer.gui.a.WizardFrame) {
				jPopup.add(cbDetailView);
			}
        	// Re-adding items taken from an earlier popup; resetPopup is applied afterwards to the
        	// reused popup.
        	SkinUtility.resetPopup(jPopup);
		}

	}

	public void setActiveViewMenuItem() {
		// Does nothing until addViewMenuItems has built the items.
		if(null == cbSmallThumbnailsView) {
			return;
		}
		boolean bThumbnailsActive = getActiveView() instanceof ThumbnailView;
	    int sizeIndex = getThumbnailView().getThumbnailSize().getThumbnailSizeIndex();

		// At most one size item is checked, and none while the detail view is active; for example,
		// thumbnails at index 2 check only the large item.
		cbSmallThumbnailsView.setState(bThumbnailsActive && sizeIndex == 0);
		cbMediumThumbnailsView.setState(bThumbnailsActive && sizeIndex == 1);
		cbLargeThumbnailsView.setState(bThumbnailsActive && sizeIndex == 2);
		cbHugeThumbnailsView.setState(bThumbnailsActive && sizeIndex == 3);
		if(null != cbDetailView)
    		cbDetailView.setState(!bThumbnailsActive);
	}

	public void setActivePopupMenuItems() {
	}
	
	public void addPopupMenuItems(JPopupMenu jPopup) {
	}

	/** Shows the context menu of the active view at the given position. */
	final void invokePopupMenu(int x, int y) {
		SkinPopupMenu jPopupMenu = new SkinPopupMenu();
		SkinUtility skinUtility = gui.getSkinAPI().getUtility();
        SkinMenu skinMenu = skinUtility.getSkinMenu();
        skinMenu.initializePopup(jPopupMenu);
		
		// Item states are set after addPopupMenuItems, so they apply to items already present in
		// this popup.
		addPopupMenuItems(jPopupMenu);
		setActiveViewMenuItem();
		setActivePopupMenuItems();

		// Converts y from view coordinates to scroll-pane coordinates; for example, a click at y
		// 500 with the scroll bar at 300 gives 200.
		int scrollBarValue = y - getActiveView().getScrollPane().getVerticalScrollBar().getValue();
		if(getActiveView() instanceof DetailView)
			scrollBarValue = scrollBarValue + jDetailView.jDetailTable.getTableHeader().getHeight() + 2;
        jPopupMenu.show(getActiveView().getScrollPane(), x, scrollBarValue);			
	}
	
	public void setPopupMenu(JComponent jComponent) {
		jComponent.addMouseListener(popupMenuTrigger);
	}
	
	public void removePopupMenu(JComponent jComponent) {
		jComponent.removeMouseListener(popupMenuTrigger);
	}

	public void setTitle(String sTitle) {
		// The title text itself is not used here; only the active view's size is refreshed.
		updateSize();
	}

    public static List listDirectory(File directory) {
		// Returns null when the file listing is null; otherwise the result holds only regular
		// files whose extension the image loader supports, which may be an empty list.
		File[] fileList = qnext.external.services.lib.f.c.FileOperations.listFiles(directory);
		if(null == fileList)
			return null;

		List directoryContentList = new LinkedList();
		for(int i=0; i<fileList.length; i++) {
            if((true == ImageLoaderManager.isSupportedExtension(fileList[i].toString())) &&
                (true == fileList[i].isFile())) {

                directoryContentList.add(fileList[i]);
            }
		}
		fileList = null;

		return directoryContentList;
	}

    public static List createPhotoImageList(List fileList, qnext.external.services.lib.a.a.BuildGraph buildGraph) {
		// Returns null, not an empty list, for an empty input.
		if(true == fileList.isEmpty())
			return null;

		// Only the first element is checked, and only a message is printed; a non-File element
		// still reaches the cast below and throws ClassCastException.
		if(false == fileList.get(0) instanceof File) {
			System.out.println("List must contain File objects!");
		}

		LinkedList photoImageList = new LinkedList();
		Iterator iterator = fileList.iterator();
		while(iterator.hasNext()) {
			File file = (File) iterator.next();
			String path = file.getPath();
			String photoName = file.getName();
            // Each file becomes an Image named after the file and pointing at its full path.
            photoImageList.add(new qnext.external.services.sphoto.sharer.data.a.Image(photoName, path));
		}

		return photoImageList;
	}

	public void setDirectory(File directory) {
		lastOpenedDirectory = directory;

		//Remove existing photos. 
		removeAllPhotos();

		// Add all supported photos from this directory.
		List directoryContentList = listDirectory(lastOpenedDirectory);
		if(null != directoryContentList && directoryContentList.size() > 0) {
			List photoImageList = createPhotoImageList(directoryContentList, gui.getBuildGraph());
			directoryContentList = null;
			if(null != photoImageList && photoImageList.size() > 0)
				addPhotoImages(photoImageList, -1);
		}
		directoryContentList = null;
		
		// Set directory name as a title.
		String sDirectoryName = null;
		// Drives get their system display name as the title, since their path alone may be a bare
		// root; other directories use their full path.
		if(qnext.external.services.common.gui.filesystemtreepanel.FileSystemModel.fileSystemView.isDrive(directory)) {
			sDirectoryName = qnext.external.services.common.gui.filesystemtreepanel.FileSystemModel.fileSystemView.getSystemDisplayName(directory);
		}
		else {
			sDirectoryName = directory.toString();
		}
		setTitle(sDirectoryName);
	}

	public String getDirectory() {
		if(null != lastOpenedDirectory)
			return lastOpenedDirectory.getPath();

		return null;
	}

	public void updateSize() {
        jActiveView.updateSize();
    }

	public void updateThumbnailSize() {
		// Has no effect while the detail view is active; the new size takes hold the next time
		// thumbnails are refreshed.
		if(jActiveView != jThumbnailView)
			return;

		jThumbnailView.updateThumbnailSize();
	}

	public void removeAllPhotos() {
		// Clears the master list and the active view together under the same lock as the other
		// list edits.
		synchronized(this) {
			photoImagesList.clear();
			jActiveView.removeAllPhotos();
			setModified(true);
		}
	}

	public void movePhoto(int iOldIndex, int iNewIndex) {
		synchronized(this) {
			// iNewIndex counts positions after the removal; for example, moving index 0 to 2 in
			// A,B,C gives B,C,A.
			Object objMove = photoImagesList.get(iOldIndex);
			photoImagesList.remove(iOldIndex);
			photoImagesList.add(iNewIndex, objMove);
			setModified(true);
		}
	}

	public void movePhotos(List indexesList, int indexOfInsert) {
		synchronized(this) {
			Vector vector = new Vector();
			int subOffset = 0;
			boolean bVar = true;
			// Walks the indexes from last to first, so with ascending indexes each removal leaves
			// the lower ones still pointing at the right photos; out-of-range indexes are skipped.
			for(int i=indexesList.size()-1; i>-1; i--) {
				int iOldIndex = ((Integer)indexesList.get(i)).intValue();
				
				if((iOldIndex < 0) || (iOldIndex >= photoImagesList.size()))
					continue;
				
				Object objMove = photoImagesList.remove(iOldIndex);
				
				// subOffset counts removed photos that sat before the insert point, so the insert
				// index can be shifted back by that many once they are gone.
				if(iOldIndex < indexOfInsert) {
					subOffset++;
				}
				else {
					// bVar stays true only if every removed photo came from before the insert
					// point.
					bVar = false;
				}
				
				// "Push" photo to the begin of the vector.
				vector.add(0, objMove);
			}
			// Example: A,B,C,D,E with indexes 0,1 and insert 3 leaves C,D,E, subOffset 2, bVar
			// true, so insertion at 2 gives C,D,A,B,E. With indexes 3,4 and insert 1, bVar is
			// false and insertion at 1 gives A,D,E,B,C.
			indexOfInsert = indexOfInsert - subOffset;
			if(bVar) {
				indexOfInsert++;
			}
			
			// The collected photos keep their original relative order because each was pushed to
			// the front while walking backwards.
			for(int i=0; i<vector.size(); i++) {
				Object objMove = vector.elementAt(i);
				photoImagesList.add(indexOfInsert, objMove);
				indexOfInsert++;
			}
	
			setModified(true);
		}
	}
	
	public void movePhoto(qnext.external.services.sphoto.common.c.b.ImageBase image, int iNewIndex) {
		synchronized(this) {
			// Moves only when the photo is present; remove uses equals and drops the first match.
			if(true == photoImagesList.remove(image)) {
				photoImagesList.add(iNewIndex, image);
				setModified(true);
			}
		}
	}
	
	public void addPhotoImages(List additionalPhotoImagesList, int iIndex) {
		if(null == additionalPhotoImagesList) {
			// A null list is reported with a stack trace and otherwise ignored.
			new Exception("Invalid input image list!!!").printStackTrace();
			return;
		}
		
		synchronized(this) {
		    // The argument must be a LinkedList, or this cast throws ClassCastException; the clone
		    // keeps its full contents so they can be put back at the end.
		    LinkedList currentImageList = (LinkedList)((LinkedList)additionalPhotoImagesList).clone();

			// Remove images that already exist.	
			additionalPhotoImagesList.removeAll(photoImagesList);
			
			// Add final list of images to the album.
			if(-1 == iIndex) {
				// -1 appends at the end; any other value inserts at that position in the master
				// list and in the view.
				photoImagesList.addAll(additionalPhotoImagesList);
			}
			else {
				photoImagesList.addAll(iIndex, additionalPhotoImagesList);
			}
			jActiveView.addPhotoImages(additionalPhotoImagesList, iIndex);
			
			// The caller's list is restored to its original contents, so the filtering above is
			// not visible to the caller.
			additionalPhotoImagesList.clear();
			additionalPhotoImagesList.addAll(currentImageList);
			setModified(true);
		}
	}

	public void removeSelectedPhotos() {	
		synchronized(this) {
			// The selection is read before the view removes it, since afterwards the view no
			// longer reports those photos.
			List selectedPhotosList = jActiveView.getSelected();
			jActiveView.removeSelectedPhotos();
			photoImagesList.removeAll(selectedPhotosList);
			setModified(true);
		}
	}
	
	public List getSelectedPhotos() {
		return jActiveView.getSelected();
	}
	
	public void removePhoto(int iIndex) {
		synchronized(this) {
			// The same index is removed from the view and from the master list, which relies on
			// both holding the same order.
			jActiveView.removePhoto(iIndex);
			photoImagesList.remove(iIndex);
			setModified(true);
		}
	}
	
	public void removePhoto(Object objPhoto) {
		synchronized(this) {
			// Only the first equal photo is removed; the nested synchronized call re-enters the
			// lock this thread already holds.
			int iIndex = photoImagesList.indexOf(objPhoto);
			if(-1 < iIndex) {
				removePhoto(iIndex);
			}
		}
	}
	
	/**
	 * The parameter shadows the field, so the master list is reached through this.photoImagesList.
	 */
	public void removePhotos(List photoImagesList) {
		synchronized(this) {
			List indexList = new LinkedList();
	        for(Iterator iter = photoImagesList.iterator(); iter.hasNext(); ) {
	        	Object objPhoto = iter.next();
	        	// Indexes are gathered before the removal below, while they still refer to the
	        	// original positions.
	        	int iIndex = this.photoImagesList.indexOf(objPhoto);
				if(-1 != iIndex) {
					indexList.add(new Integer(iIndex));
				}
	        }
	        this.photoImagesList.removeAll(photoImagesList);
	        getActiveView().removePhotosWithIndexes(indexList);
		}
	}
	
	public void removePhotosWithIndexes(List indexList) {
		// Sorts the caller's list in place, ascending, so each removal can be offset by the number
		// already removed; for example, 4,1 becomes 1,4, removing index 1 then index 3.
		Collections.sort(indexList);
		int iRemoved = 0;
        for(Iterator iter = indexList.iterator(); iter.hasNext(); ) {
        	int iIndex = ((Integer)iter.next()).intValue();
        	photoImagesList.remove(iIndex - iRemoved);
        	iRemoved++;
        }		
    	getActiveView().removePhotosWithIndexes(indexList);
	}
	
	public List getPhotoImages() {
		return photoImagesList;
	}
	
	public void setPhotoAlbum(qnext.external.services.sphoto.common.c.b.AlbumBase photoAlbum) {
		removeAllPhotos();
		addPhotoImages(photoAlbum.getImages(), -1);
		// The remove and add above mark the list modified, so the flag is cleared only after both,
		// leaving a freshly loaded album unmodified.
		setModified(false);
	}
	
	public void updatePhotoAlbum(qnext.external.services.sphoto.sharer.data.a.Album photoAlbum) {
		synchronized(this) {
			// Hands the album the master list itself, then clears the modified flag.
			photoAlbum.setImages(photoImagesList);
			setModified(false);
		}
	}
	
	/**
	 * Classes of the two dialogs, each looked up by name on first use and cached in these static
	 * fields.
	 */
	static Class slideShowDialogClass;

	static Class mediaPlayerDialogClass;
	
	private SlideShowDialog createSlideShowDialog() {
		qnext.external.services.sphoto.common.gui.b.SlideshowView skinCustomDialogBuilder = new qnext.external.services.sphoto.common.gui.b.SlideshowView();
		
		// Dialogs are modal only when the owning GUI is of type SharerGui.
		if(true == gui instanceof qnext.external.services.sphoto.sharer.gui.SharerGui) {
			skinCustomDialogBuilder.setModal(true);
		}
		
		// Construct the skin parameters.
		skinCustomDialogBuilder.getSkinGuiParams().setSkinAPI(gui.getSkinAPI());
		skinCustomDialogBuilder.getSkinGuiParams().setFrame(gui.getSkinGuiParams().getFrame());
		
		// Create the initial instance.
		Class c = slideShowDialogClass;
		if(null == c)
			c = slideShowDialogClass = classForName("qnext.external.services.sphoto.common.gui.slideshow.SlideShowDialog");
		// The builder creates the dialog from the cached class, and the dialog is then tied back
		// to this view.
		SlideShowDialog slideShowDialog = (SlideShowDialog)skinCustomDialogBuilder.createCustomSkinDialog(c);
		slideShowDialog.setPhotoViewPanel(this);
		slideShowDialog.setBuildGraph(gui.getBuildGraph());

		try {
			// A failure in jbInit is only printed; the dialog is still returned and used by the
			// caller.
			slideShowDialog.jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return slideShowDialog;
	}
	
	private KMediaPlayerDialog createMediaPlayerDialog() {
		qnext.external.services.common.gui.mediaplayerdialog.a.MediaPlayerDialog skinCustomDialogBuilder = new qnext.external.services.common.gui.mediaplayerdialog.a.MediaPlayerDialog();
		
		if(true == gui instanceof qnext.external.services.sphoto.sharer.gui.SharerGui) {
			skinCustomDialogBuilder.setModal(true);
		}

		// Construct the skin parameters.
		qnext.external.services.common.gui.mediaplayerdialog.a.MediaPlayerActionHandler applicationCallback = new qnext.external.services.common.gui.mediaplayerdialog.a.MediaPlayerActionHandler();
		skinCustomDialogBuilder.getSkinGuiParams().setSkinAPI(gui.getSkinAPI());
		skinCustomDialogBuilder.getSkinGuiParams().setFrame(gui.getSkinGuiParams().getFrame());
		skinCustomDialogBuilder.getSkinGuiParams().setApplicationCallback(applicationCallback);
		
		// Create the initial instance.
		Class c = mediaPlayerDialogClass;
		if(null == c)
			c = mediaPlayerDialogClass = classForName("qnext.external.services.common.gui.mediaplayerdialog.KMediaPlayerDialog");
		KMediaPlayerDialog mediaPlayerDialog = (KMediaPlayerDialog)skinCustomDialogBuilder.createCustomSkinDialog(c);
		// The callback was handed to the builder before the dialog existed, so the dialog is
		// attached to it here, after creation.
		applicationCallback.setGuiListener(mediaPlayerDialog);
		mediaPlayerDialog.setGui(gui);

		try {
			mediaPlayerDialog.jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return mediaPlayerDialog;
	}
	
    public void startSlideShowOnSelection() {
		// Any slideshow or media dialog already open is destroyed first, so only one is kept at a
		// time.
		destroySlideShowDialog();
		try {
			Object onlyActivePhoto = null;
			List photoImagesList = getSelectedPhotos();
			// With fewer than two selected photos the whole album is shown, using a copy; a single
			// selected photo still becomes the starting photo.
			if(null == photoImagesList || photoImagesList.size() < 2) {
				if(1 == photoImagesList.size()) {
					onlyActivePhoto = photoImagesList.get(0); 
				}
				photoImagesList = (List)((LinkedList)getPhotoImages()).clone();
			}
			if(null == photoImagesList || 0 == photoImagesList.size()) {
				qnext.external.services.debug.DebugTrace.traceErr("Cannot start SlideShow: No photos in the album", qnext.external.services.debug.DebugTrace.TraceLevel.INFO, false);
				return;
			}
			
			if(null == onlyActivePhoto) {
				// With two or more selected photos, or none, the show starts at the first photo of
				// the list it uses.
				onlyActivePhoto = photoImagesList.get(0);
			}

			slideShowDialog = createSlideShowDialog();
			slideShowDialog.setPhotoImages(photoImagesList);
			slideShowDialog.setCurrentPhoto(onlyActivePhoto);
			slideShowDialog.setVisible(true);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
    }

	public void startFullView() {
		Object activePhoto = getActiveView().getActivePhoto();
		if(null == activePhoto) {
			qnext.external.services.debug.DebugTrace.traceErr("Cannot start full view: no active photo", qnext.external.services.debug.DebugTrace.TraceLevel.INFO, false);
			return;
		}
		
		// Photos that are not ImageBase keep an empty type and therefore open in the slideshow
		// branch.
		String sType = "";
		if( activePhoto instanceof qnext.external.services.sphoto.common.c.b.ImageBase ) {
			sType = ((qnext.external.services.sphoto.common.c.b.ImageBase)activePhoto).get(ImageProperties.TYPE);
		}
			
		if(qnext.external.services.lib.image.a.AbstractImageLoader.TYPE_MOVIE.equals(sType)) {
			destroySlideShowDialog();

			mediaDialog = createMediaPlayerDialog();
			// For a movie whose data is not of type Image, the dialog is created but never shown.
			if(activePhoto instanceof qnext.external.services.sphoto.sharer.data.a.Image) {
				qnext.external.services.sphoto.sharer.data.a.Image imageData = (qnext.external.services.sphoto.sharer.data.a.Image)activePhoto;
				mediaDialog.setMediaPath(imageData.getPath());
				mediaDialog.setFileName(imageData.get(ImageProperties.NAME));
				mediaDialog.setVisible(true);
			}
		}
		else {

			destroySlideShowDialog();

			slideShowDialog = createSlideShowDialog();
			// Full view reuses the slideshow dialog with no navigation controls and a one-photo
			// list.
			slideShowDialog.removeNavigationControls();
			List controlabled = new LinkedList();
			controlabled.add(activePhoto);
			slideShowDialog.setPhotoImages(controlabled);
			slideShowDialog.setCurrentPhoto(activePhoto);
			slideShowDialog.setVisible(true);
		}
    }
	
	public void setModified(boolean bVar) {
		isModified = bVar;
		// Every change of the flag, to true or false, refreshes the toolbar buttons.
		onContentsChanged();		
	}
	
	public boolean getModified() {
		return isModified;
	}
	
	public ThumbnailView getThumbnailView() {
		return jThumbnailView;
	}
	
	public DetailView getDetailView() {
		return jDetailView;
	}

	public SkinGuiContext getGui() {
		return gui;
	}

	public abstract void setActiveToolbarButtons();

	/**
	 * Tracks the focus of the views to update the active status and the toolbar buttons.
	 */
	final private FocusListener focusListener = new FocusListener() {
		public void focusGained(FocusEvent e) {
			setActiveStatus(true);
			
			onRequestFocus();
		}
		public void focusLost(FocusEvent e) {
			// Moving focus to a combo box does not clear the active status, except in panels of
			// type LocalPhotoView.
			if(e.getOppositeComponent() instanceof JComboBox && false == PhotoView.this instanceof qnext.external.services.sphoto.sharer.gui.LocalPhotoView) {
				return;
			}
			setActiveStatus(false);
		}
	};

	public void onRequestFocus() {
		setActiveToolbarButtons();
	}

	public void onSetActiveView(boolean bThumbnails) {
		setActiveToolbarButtons();
	}

	public void onContentsChanged() {
		setActiveToolbarButtons();
	}

	public void onSelectionChanged() {
		setActiveToolbarButtons();
	}

	public void setActiveStatus(boolean bVar) {
		// Only a real change is forwarded to the title panel, which may be null.
		if(activeStatus != bVar) {
			if(jTitlePanel != null)
				jTitlePanel.setActiveStatus(bVar);
			activeStatus = bVar;
		}
	}
	
	public void destroySlideShowDialog() {
		if(null != slideShowDialog) {
			// Both dialogs are destroyed and their fields set to null, so calling this again does
			// nothing.
			slideShowDialog.destroy();
			slideShowDialog = null;
		}
		if(null != mediaDialog) {
			mediaDialog.destroy();
			mediaDialog = null;
		}
	}

	public void closeDialogs() {
		destroySlideShowDialog();
	}

	public void destroy() {
		// Dialogs are closed first, then the focus listener is detached from both views before the
		// views themselves are destroyed.
		closeDialogs();
		jDetailView.jDetailTable.removeFocusListener(focusListener);
		jThumbnailView.jThumbnailPanel.removeFocusListener(focusListener);
		jDetailView.destroy();
		jThumbnailView.destroy();
		if(null != jTitlePanel) {
			jTitlePanel.destroy();
		}
	}

	/**
	 * Shows the context menu when a popup trigger occurs on a component.
	 */
	private MouseListener popupMenuTrigger = new MouseAdapter() {
		// The trigger is checked on both press and release because Swing reports the popup trigger
		// on either event depending on the platform.
		public void mousePressed(MouseEvent me) {
			if(me.isPopupTrigger()) {
				invokePopupMenu(me.getX(), me.getY());
			}
		}
		
		public void mouseReleased(MouseEvent me) {
			if(me.isPopupTrigger()) {
				invokePopupMenu(me.getX(), me.getY());
			}
		}
	};

	/**
	 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class classForName(String className)  {
		Class result;
        try {
            result = Class.forName(className);
        }
        catch(ClassNotFoundException e) {
			// The checked ClassNotFoundException is turned into an unchecked NoClassDefFoundError,
			// so callers need no try block.
			throw new NoClassDefFoundError(e.getMessage());
        }
        return result;
    }

}
