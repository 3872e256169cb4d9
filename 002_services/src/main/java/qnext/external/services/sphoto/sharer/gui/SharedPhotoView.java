/*
 * Shows the photos of the selected shared album and keeps the linked LocalPhotoView in step with
 * it. The create methods build the thumbnail view, detail view and title bar only when the layout
 * is of the expected frame type, and return null otherwise. The popup menu differs between a
 * WizardFrame layout (toggle and select all) and other layouts (remove from album). Every add
 * marks the photos as shared in localPhotoView, and every remove path unmarks them before the base
 * class drops them. Adding photos while the album combo is empty makes the window create an album
 * first.
 */
package qnext.external.services.sphoto.sharer.gui;

import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.SkinMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import qnext.external.services.common.a.a.FilterSkinGui;
import qnext.external.services.sphoto.common.gui.ThumbnailView;
import qnext.services.api.SkinAPI;

public abstract class SharedPhotoView extends qnext.external.services.sphoto.common.gui.PhotoView
{
   protected JMenuItem jToggleSelected;
   protected JMenuItem jSelectAll;
   protected JMenuItem jFullView;
   protected JMenuItem jRemoveFromAlbum;
   protected JMenuItem jProperties;
   protected JMenuItem jRotateClockwise;
   protected JMenuItem jRotateCounterClockwise;
   /**
    * May be null. Each method that updates local shared marks checks for null first.
    */
   protected LocalPhotoView localPhotoView;
   
	public SharedPhotoView(FilterSkinGui guiContext, LocalPhotoView localPhotoView)
	{
		super(guiContext);
		this.localPhotoView = localPhotoView;
		// The focus listeners go on both the albums combo and the shared album label, so focusing
		// either one reaches the title panel.
		if(null != jTitlePanel)
		{
	    	// setup the title panel focus listeners. Associate it with the shared combo box as well as the label
			jTitlePanel.attachComboFocusListener(getAlbumsComboBox());
			qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame skinLayout = (qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame) guiContext.getSkinLayout();
			jTitlePanel.attachFocusListener(skinLayout.getSharedAlbumLabel());
		}
	}
	
	public ThumbnailView createThumbnailView()
	{
		// Any other layout type gives null. The shared views read their components from the
		// PhotoSkinFrame layout.
		if(this.gui.getSkinLayout() instanceof qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame)
		{
			InstanceScrollPane pane = ((qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame) this.gui.getSkinLayout()).getSharedThumbnailViewScrollPane();
			return new ThumbnailView(pane, this.gui, true);
		}
			
	    return null;
	}
	
	public qnext.external.services.sphoto.common.gui.DetailView createDetailView()
	{
	    if(this.gui.getSkinLayout() instanceof qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame)
		{
	    	qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame skinLayout = (qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame) this.gui.getSkinLayout();
			InstanceTable table = skinLayout.getSharedDetailsViewTable();
			SkinAPI skinAPI = skinLayout.getSkinApi();
			qnext.external.services.common.gui.table.cellselection.CellSelectionTable dtv = new qnext.external.services.common.gui.table.cellselection.CellSelectionTable(skinAPI, table);
	        dtv.initUI();
			return new qnext.external.services.sphoto.common.gui.DetailView(dtv, this.gui, true);
		}
	    
		return null;
	}

	public TitleBarFocusHandler createTitlePanel()
	{
		// Only a SharerFrame layout has the shared title background. For other layouts, such as a
		// WizardFrame, this returns null.
		if(this.gui.getSkinLayout() instanceof qnext.external.services.sphoto.sharer.gui.a.SharerFrame)
		{
	    	qnext.external.services.sphoto.sharer.gui.a.SharerFrame skinLayout = (qnext.external.services.sphoto.sharer.gui.a.SharerFrame) this.gui.getSkinLayout();
			return new TitleBarFocusHandler(this, skinLayout.getSharedTitleBackground());
		}
			
		return null;
	}

	public JComboBox getAlbumsComboBox()
	{
		return ((qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame) gui.getSkinLayout()).getSharedAlbumsCombo();
	}

	public void rotate(int degrees)
	{
		// Every selected photo must be an ImageBase. Each one is rotated by the same number of
		// degrees: 90 from the clockwise item, -90 from the counter-clockwise item.
		for(qnext.external.services.sphoto.common.c.b.ImageBase photo : (List<qnext.external.services.sphoto.common.c.b.ImageBase>) getSelectedPhotos())
		{
		   photo.rotate(degrees);
		}
	}
	
	public void addPopupMenuItems(JPopupMenu popupMenu)
	{
		qnext.external.services.sphoto.common.gui.b.PhotoSkinIds skinIDs = (qnext.external.services.sphoto.common.gui.b.PhotoSkinIds) gui.getSkinLayout().getSkinIDs();
		SkinMenu skinMenu = gui.getSkinAPI().getUtility().getSkinMenu();

		// setup the action listener for the popup menu items
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object source = e.getSource();
				if (source == jRemoveFromAlbum)
					removeSelectedPhotos();
				else if (source == jToggleSelected)
					((PhotoViewProvider)gui).getVirutalPhotoView().getThumbnailView().toggleSelected();
				else if (source == jSelectAll)
					((qnext.external.services.sphoto.common.gui.b.PhotosGuiListener) gui.getSkinLayout().getGuiListener()).performSelectAll();
				else if (source == jFullView)
					((qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame) gui.getSkinLayout()).performedFullViewPopup();
				else if (source == jProperties)
					((qnext.external.services.sphoto.common.gui.b.PhotosGuiListener) gui.getSkinLayout().getGuiListener()).performPhotoProperties(null);
				else if (source == jRotateClockwise)
					rotate(90);
				else if (source == jRotateCounterClockwise)
					rotate(-90);
			}
		};

		// A WizardFrame layout gets Toggle selected and Select all instead of Remove from album,
		// so in that layout jRemoveFromAlbum stays null, and in other layouts the two wizard items
		// stay null.
		if (false == this.gui.getSkinLayout() instanceof qnext.external.services.sphoto.sharer.gui.a.WizardFrame)
		{
			jRemoveFromAlbum = skinMenu.constructMenuItem("Photo.MenuItem.RemoveFromAlbum", null, actionListener, popupMenu,
					0);
		}
		else
		{
			jToggleSelected = skinMenu.constructMenuItem("Photo.MenuItem.ToggleSelected", null, actionListener, popupMenu,
					0);
			jSelectAll = skinMenu.constructMenuItem("Photo.MenuItem.SelectAll", null, actionListener, popupMenu,
					0);
			skinMenu.addSeparator(popupMenu);
		}

		jFullView = skinMenu.constructMenuItem("Photo.MenuItem.FullView", null, actionListener, popupMenu,
				0);
		skinMenu.addSeparator(popupMenu);

		jRotateClockwise = skinMenu.constructMenuItem("Photo.MenuItem.RotateClockwise", null, actionListener, popupMenu,
				0);
		jRotateCounterClockwise = skinMenu.constructMenuItem("Photo.MenuItem.RotateCounterClockwise", null, actionListener, popupMenu,
				0);
		skinMenu.addSeparator(popupMenu);
	
		addViewMenuItems(popupMenu);
		skinMenu.addSeparator(popupMenu);
		
		jProperties = skinMenu.constructMenuItem("Photo.MenuItem.Properties", null, actionListener, popupMenu,
				0);
	}

	public void setActivePopupMenuItems()
	{
		List photoSelectedImages = getSelectedPhotos();
		boolean enabled = (null != photoSelectedImages && 0 < photoSelectedImages.size());
		// Null in a wizard layout, where the item is never created.
		if(null != jRemoveFromAlbum)
			jRemoveFromAlbum.setEnabled(enabled);
		jProperties.setEnabled(enabled);
		jFullView.setEnabled(enabled);
		jRotateClockwise.setEnabled(enabled);
		jRotateCounterClockwise.setEnabled(enabled);

		// Select all depends on whether the view holds any photos, not on the selection. For
		// example, with five photos and none selected, Select all is enabled and Toggle selected
		// is disabled.
		if(true == gui.getSkinLayout() instanceof qnext.external.services.sphoto.sharer.gui.a.WizardFrame)
		{
			jToggleSelected.setEnabled(enabled);
			List photoImages = getPhotoImages();
			enabled = (null != photoImages && 0 < photoImages.size());
			jSelectAll.setEnabled(enabled);
		}
	}

	public void addPhotoImages(java.util.List photoFiles, int index)
	{
		super.addPhotoImages(photoFiles, index);
		if(null != localPhotoView)
		{
			// The whole list passed in is marked as shared in the local view, before the album
			// check below.
			localPhotoView.setSharedState(photoFiles, true);
		}
		// If there is a title panel but no album, the create field is filled with the default
		// album name and the window's create action is run with a null event, so the photos end up
		// in a new album.
		if( null != jTitlePanel && 0 == getAlbumsComboBox().getItemCount() )
		{
			SharerWindow view = (SharerWindow)gui;
			view.jInfoPanel.getCreateTextField().setText(getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CFG_DEFAULT_ALBUM_NAME));
			view.createAlbumAction.actionPerformed(null);
		}
	}
	
	/**
	 * This method is used to add photos into a shared photo view by adding
	 * new photo items with the same name and path.
	 */
	public void addPhotosToAlbum(java.util.List photoFiles, int index)
	{
		List toAddPhotos = new LinkedList();
		Iterator itr = photoFiles.iterator();
		while(true == itr.hasNext())
		{
			qnext.external.services.sphoto.sharer.data.a.Image photo = (qnext.external.services.sphoto.sharer.data.a.Image)itr.next();
			// New Image objects are built from the name and path, so the album holds its own items
			// and the local view's objects are not shared with it. The local view still matches
			// them by path in checkForSharedPhotos.
			toAddPhotos.add(new qnext.external.services.sphoto.sharer.data.a.Image(photo.getName(),photo.getPath()));
		}
		addPhotoImages(toAddPhotos, index);
	}

	public void removePhoto(int index)
	{
		synchronized (this)
		{
			// The photo is looked up before super.removePhoto drops it, so the local view can
			// still be told which photo to unmark.
			if(null != localPhotoView)
			{
				LinkedList photoFiles = new LinkedList();
				photoFiles.add(photoImagesList.get(index));
				localPhotoView.setSharedState(photoFiles, false);
			}
			super.removePhoto(index);
		}
	}
	
	public void removeSelectedPhotos()
	{
		// The selection is read before the base class removes it, while the photos can still be
		// listed.
		List selectedPhotos = getSelectedPhotos();
		if(null != localPhotoView)
			localPhotoView.setSharedState(selectedPhotos, false);
		super.removeSelectedPhotos();
	}

	public void removeAllPhotos()
	{
		synchronized (this)
		{
			// The live list is passed before super clears it, so every photo shown is unmarked in
			// the local view.
			if(null != localPhotoView)
				localPhotoView.setSharedState(photoImagesList, false);
			super.removeAllPhotos();
		}
	}
	
	public void setActiveStatus(boolean active)
	{
		super.setActiveStatus(active);
	}
}
