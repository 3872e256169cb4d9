/*
 * Shows the photos of a local folder inside the sharer layout and keeps track of which of them are
 * shared. The constructor and the create methods build the thumbnail view, detail view and title
 * bar from the SharerFrame layout, and the popup menu sends its actions to the shared view, the
 * layout or the GUI listener. sharedPhotosSet holds the shared photos: setSharedState updates it
 * and the marks in the active view. checkForSharedPhotos marks again, by matching paths, every
 * displayed photo that is shared, and it runs whenever the view is activated or photos are added.
 * Changes to sharedPhotosSet are made while holding this object's lock.
 */
package qnext.external.services.sphoto.sharer.gui;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.SkinMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import qnext.external.services.common.a.a.FilterSkinGui;
import qnext.external.services.common.gui.skin.SmartLabel;
import qnext.external.services.sphoto.common.gui.ThumbnailView;
import qnext.services.api.SkinAPI;

public abstract class LocalPhotoView extends qnext.external.services.sphoto.common.gui.PhotoView
{
   protected JMenuItem jFullView;
   protected JMenuItem jAddToAlbum;
   private JMenuItem jProperties;
   private InstanceLabel jTitle;
   /**
    * Set in the constructor; createTitlePanel also fills it in if it is still null when called.
    */
   private qnext.external.services.sphoto.sharer.gui.a.SharerFrame sharerSkinLayout;
   /**
    * Photos currently marked as shared; checkForSharedPhotos reads it to mark them again.
    */
   protected Collection sharedPhotosSet = new HashSet();

   public LocalPhotoView(FilterSkinGui guiContext)
   {
      super(guiContext);
      sharerSkinLayout = (qnext.external.services.sphoto.sharer.gui.a.SharerFrame) guiContext.getSkinLayout();
	  jTitle = sharerSkinLayout.getDirectorySelectedLabel();
  	  // The skin label is swapped for a SmartLabel, and the returned object replaces jTitle, so
  	  // setTitle and the focus listener below act on the substitute.
  	  jTitle = SmartLabel.substituteWithSmartLabel(jTitle, guiContext.getSkinAPI(), sharerSkinLayout.getSkinFrame());
	  jTitlePanel.attachFocusListener(jTitle);
   }

   public ThumbnailView createThumbnailView()
   {
      InstanceScrollPane pane = sharerSkinLayout.getLocalThumbnailViewScrollPane();
      return new ThumbnailView(pane, gui, false);
   }
   
   public qnext.external.services.sphoto.common.gui.DetailView createDetailView()
   {
      InstanceTable table = sharerSkinLayout.getLocalDetailsViewTable();
      SkinAPI skinAPI = sharerSkinLayout.getSkinApi();
      qnext.external.services.common.gui.table.cellselection.CellSelectionTable dtv = new qnext.external.services.common.gui.table.cellselection.CellSelectionTable(skinAPI, table);
      dtv.initUI();
      return new qnext.external.services.sphoto.common.gui.DetailView(dtv, gui, false);
   }
   
   public TitleBarFocusHandler createTitlePanel()
   {
	   // If this runs before the constructor has assigned sharerSkinLayout, the layout is read
	   // from gui directly so the title background can still be found.
	   if( null == sharerSkinLayout)
		   sharerSkinLayout = (qnext.external.services.sphoto.sharer.gui.a.SharerFrame) this.gui.getSkinLayout();
	
	   return new TitleBarFocusHandler(this, sharerSkinLayout.getLocalTitleBackground());
   }

   public void addPopupMenuItems(JPopupMenu popupMenu)
   {
      qnext.external.services.sphoto.common.gui.b.PhotoSkinIds skinIDs = (qnext.external.services.sphoto.common.gui.b.PhotoSkinIds) gui.getSkinLayout().getSkinIDs();
      SkinMenu skinMenu = gui.getSkinAPI().getUtility().getSkinMenu();

      // setup the action listener for the popup menu items
      ActionListener actionListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            Object source = event.getSource();
            // Items are told apart by object identity, so the fields must hold the items returned
            // by constructMenuItem below.
            if (source == jAddToAlbum)
            {
					// The selection is passed to the shared view's addPhotosToAlbum with index -1,
					// which gives the album its own Image copies of these photos.
					List selectedPhotos = getSelectedPhotos();
					((SharerWindow)gui).getVirutalPhotoView().addPhotosToAlbum(selectedPhotos, -1);
            }
            else if (source == jFullView)
            	((qnext.external.services.sphoto.sharer.gui.a.SharerFrame)LocalPhotoView.this.gui.getSkinLayout()).performedFullViewPopup();
            else if (source == jProperties)
            	((qnext.external.services.sphoto.common.gui.b.PhotosGuiListener) gui.getSkinLayout().getGuiListener()).performPhotoProperties(null);
         }
      };

      // Menu order: Add to album, Full view, a separator, the view items, another separator, then
      // Properties.
      jAddToAlbum = skinMenu.constructMenuItem("Photo.MenuItem.AddToAlbum", null, actionListener, popupMenu,
			0);
      jFullView = skinMenu.constructMenuItem("Photo.MenuItem.FullView", null, actionListener, popupMenu,
			0);
	  skinMenu.addSeparator(popupMenu);
	
      addViewMenuItems(popupMenu);
      skinMenu.addSeparator(popupMenu);
      jProperties = skinMenu.constructMenuItem("Photo.MenuItem.Properties", null, actionListener, popupMenu,
			0);
   }
   
   public void setActivePopupMenuItems()
   {
      // All three items exist only after addPopupMenuItems has run. They are enabled only when at
      // least one photo is selected, so a null or empty selection disables all of them.
      List photoSelectedImages = getSelectedPhotos();
	  boolean enabled = (null != photoSelectedImages && 0 < photoSelectedImages.size());
      jAddToAlbum.setEnabled(enabled);
      jProperties.setEnabled(enabled);
      jFullView.setEnabled(enabled);
   }

   /**
    * This method is used to set the title of the view.
    */
   public void setTitle(String title)
   {
      jTitle.setText(title);

      // sets the component sizes in the surface after setting the title
      gui.getSkinGuiParams().getSkinFrame().getSkinContentPane().resizeComponents();
      jTitle.repaint();
   }
   
	/**
	 * Adding a photo that is already in the set, or removing one that is not, still updates the
	 * active view's mark. photoItem must be an Image because of the cast.
	 */
	protected void setSharedState(Object photoItem, boolean setShared)
	{
		synchronized (this)
		{
			if(setShared)
				sharedPhotosSet.add(photoItem);
			else
				sharedPhotosSet.remove(photoItem);
			(getActiveView()).setPhotoSharedState((qnext.external.services.sphoto.sharer.data.a.Image)photoItem, setShared);
		}
	}

	public void setSharedState(List photoItems, boolean setShared)
	{
		Iterator itr = photoItems.iterator();
		// Each element must be an Image. The one-item overload takes the lock for each photo, not
		// for the whole list.
		while(true == itr.hasNext())
		{
			qnext.external.services.sphoto.sharer.data.a.Image photoItem = (qnext.external.services.sphoto.sharer.data.a.Image)itr.next();
			setSharedState(photoItem, setShared);
		}
	}
	
	protected void checkForSharedPhotos()
	{
		synchronized (this)
		{
			Iterator photosItr = photoImagesList.iterator();
			// A copy is used because setSharedState adds the matched photo to sharedPhotosSet
			// during the loop, and iterating the set itself while it grows would throw a
			// ConcurrentModificationException.
			List listCopy = new LinkedList();
			// With no shared photos, nothing is marked and the method returns without touching the
			// view.
			if( null != sharedPhotosSet && 0 < sharedPhotosSet.size())
			{
				listCopy.addAll(sharedPhotosSet);
				while(true == photosItr.hasNext())
				{
					qnext.external.services.sphoto.sharer.data.a.Image photoItem = (qnext.external.services.sphoto.sharer.data.a.Image)photosItr.next();
					Iterator sharedItr = listCopy.iterator();
					
					while(true == sharedItr.hasNext())
					{
						qnext.external.services.sphoto.sharer.data.a.Image sharedPhotoItem = (qnext.external.services.sphoto.sharer.data.a.Image)sharedItr.next();
						if(sharedPhotoItem.getPath().equals(photoItem.getPath()))
						{
							setSharedState(photoItem, true);
							// Removing the match from the copy means each shared entry marks at
							// most one displayed photo. For example, with shared {/p/a.jpg} and
							// displayed [/p/a.jpg, /p/b.jpg], only a.jpg is marked, and the copy
							// is empty before b.jpg is checked.
							listCopy.remove(sharedPhotoItem);
							break;
						}
					}
				}
			}
		}
	}

	public void setActiveView(boolean activeView)
	{
		super.setActiveView(activeView);
		// The newly active view has its own marks, so shared photos are marked again after the
		// switch.
		checkForSharedPhotos();
	}

	public void addPhotoImages(java.util.List photoFiles, int index)
	{
		super.addPhotoImages(photoFiles, index);
		// New photos may include shared ones, so the marks are checked again after they are added.
		checkForSharedPhotos();
	}
	
	
}
