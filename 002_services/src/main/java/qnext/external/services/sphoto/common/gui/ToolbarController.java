/*
 * Enables, disables and wires the photo toolbar buttons that a skin frame supplies, according to
 * the state of the active photo view. jbInit fetches the slideshow, thumbnail-size and select-all
 * buttons from the frame, and must run before setActiveToolbarButtons or setToolbarDisabled, which
 * use the thumbnail buttons without null checks. addViewsButton attaches a listener that opens a
 * view-choice popup, and destroy detaches it. activePhotoView must be set before a refresh or a
 * click on the views button.
 */
package qnext.external.services.sphoto.common.gui;

import com.qnext.skin.SkinPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;

import qnext.external.services.lib.e.a.f.Destroyable;

public class ToolbarController implements PhotoToolbar, Destroyable
{

	protected qnext.external.services.common.a.a.FilterSkinGui gui;
	public PhotoView activePhotoView;
	
	private qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame skinLayout;
	private AbstractButton jViewsButton;
	private AbstractButton jSlideShowButton;
	private AbstractButton jPlusTNButton;
	private AbstractButton jMinusTNButton;
	private AbstractButton jSelectAllButton;
	
	private ActionListener viewsPopupActionListener;
	
	private int destroyState = 0;
	
	public ToolbarController(qnext.external.services.common.a.a.FilterSkinGui gui)
	{
		this.gui = gui;
		// The gui's layout is cast to PhotoSkinFrame, so any other layout type throws
		// ClassCastException during construction.
		this.skinLayout = (qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame) gui.getSkinLayout();
	}

	public PhotoView getActivePhotoView()
	{
		return activePhotoView;
	}
	
	public void setActiveToolbarButtons()
	{
		List photoImages = activePhotoView.getPhotoImages();

		// A null image list counts as zero photos, which disables the photo-dependent buttons.
		int photoCount = photoImages != null ? photoImages.size() : 0;
		
		boolean hasSelected = activePhotoView.getSelectedPhotos().size() > 0;
		
		// The thumbnail-size buttons are enabled only while the active view is a ThumbnailView and it has at
		// least one photo.
		boolean isThumbNailViewActive = activePhotoView.getActiveView() instanceof ThumbnailView && 0 < photoCount;
		
		boolean canIncreaseThumbnailSize = isThumbNailViewActive && activePhotoView.getThumbnailView().getThumbnailSize().canIncreaseThumbnailSize();
		boolean canDecreaseThumbnailSize = isThumbNailViewActive && activePhotoView.getThumbnailView().getThumbnailSize().canDecreaseThumbnailSize();
		
		jPlusTNButton.setEnabled(canIncreaseThumbnailSize);
		jMinusTNButton.setEnabled(canDecreaseThumbnailSize);
		
		if(null != jSlideShowButton)
			jSlideShowButton.setEnabled(0 < photoCount);
		
		// handle the select all buttons
		boolean hasSelection = photoCount > 0;
		// Select-all, check-all and uncheck-all depend only on there being photos, not on a
		// selection: three photos with none selected still enables them.
		if(null != jSelectAllButton)
			jSelectAllButton.setEnabled(hasSelection);
		
		AbstractButton checkAll = skinLayout.getCheckAll();
		if(null != checkAll)
			checkAll.setEnabled(hasSelection);
		
		AbstractButton uncheckAll = skinLayout.getUncheckAll();
		if(null != uncheckAll)
			uncheckAll.setEnabled(hasSelection);
		
		AbstractButton rotate = skinLayout.getRotate();
		// Rotate is updated only in a WizardFrame layout, enabled once a photo is selected;
		// elsewhere its state is left as is.
		if(null != rotate && skinLayout instanceof qnext.external.services.sphoto.sharer.gui.a.WizardFrame)
			rotate.setEnabled(hasSelected);
	}
	
	protected void setToolbarDisabled()
	{
		jPlusTNButton.setEnabled(false);
		jMinusTNButton.setEnabled(false);
		if(null != jSlideShowButton)
			jSlideShowButton.setEnabled(false);
		if(null != jSelectAllButton)
			jSelectAllButton.setEnabled(false);

		// setActiveToolbarButtons never re-enables the select-view button, so it stays disabled
		// after this call.
		AbstractButton selectView = skinLayout.getSelectView();
		if(null != selectView)
			selectView.setEnabled(false);
		
	}
	
	protected void jbInit() throws Exception
	{
		jSlideShowButton = skinLayout.getSlideshow();
		jPlusTNButton = skinLayout.getIncreaseThumbs();
		jMinusTNButton = skinLayout.getDecreaseThumbs();
		jSelectAllButton = skinLayout.getSelectAll();
	}
	
	public void addViewsButton()
	{
		jViewsButton = skinLayout.getSelectView();
		// The listener is created once and kept, so destroy removes the same instance that was
		// added.
		if(null == viewsPopupActionListener)
		{
			viewsPopupActionListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Each click builds a new popup, lets the skin initialize it, has the view add
					// its items and mark the active one, then shows it just below the button.
					SkinPopupMenu popupMenu = new SkinPopupMenu(); 
					gui.getSkinAPI().getUtility().getSkinMenu().initializePopup(popupMenu);
					activePhotoView.addViewMenuItems(popupMenu);
					activePhotoView.setActiveViewMenuItem();
			        popupMenu.show(jViewsButton, 0, jViewsButton.getHeight());
				}			
			};
		}
		
		jViewsButton.addActionListener(viewsPopupActionListener);
	}

	public void destroy()
	{
		// Only the first call moves the state from 0 to 1 and goes on to remove the listener;
		// later calls return early.
		if(destroyState == 0)
		{
			synchronized(this)
			{
				if(destroyState == 0)
				{
					destroyState = 1;
				}
			}
		}
        else if(destroyState == 1)
        	return;
				
		// jViewsButton stays null if addViewsButton never ran.
		if(null != jViewsButton)
			jViewsButton.removeActionListener(viewsPopupActionListener);		
	}

}
