/*
 * Abstract photo view for the viewer that takes its thumbnail pane, details table, title
 * background and albums combo from the GUI's ViewerSkinLayout. It builds a right-click popup whose
 * items all share one listener, which dispatches on the event source to zoom, slide show, select
 * all, save, properties or rotation. Item enabling depends on whether there are any photos and
 * whether any are selected. rotate turns each selected photo and also turns the zoom window photo
 * when that photo is in the selection.
 */
package qnext.external.services.sphoto.viewer.gui;

import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.SkinMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import qnext.external.services.common.a.a.FilterSkinGui;
import qnext.external.services.sphoto.common.gui.ThumbnailView;
import qnext.external.services.sphoto.viewer.gui.b.ViewerGuiListener;
import qnext.external.services.sphoto.viewer.gui.b.ViewerSkinLayout;
import qnext.services.api.SkinAPI;

public abstract class AbstractViewerPhotoView extends qnext.external.services.sphoto.common.gui.PhotoView {

	// popup menu items
	protected JMenuItem jZoomView;
	protected JMenuItem jSlideShow;
	protected JMenuItem jProperties;
	protected JMenuItem jDownloadOriginal;
	protected JMenuItem jSelectAll;
	protected JMenuItem jRotateClockwise;
	protected JMenuItem jRotateCounterClockwise;

	private ViewerSkinLayout viewerSkinLayout;

	public AbstractViewerPhotoView(FilterSkinGui _gui) {
		super(_gui);
		// The cast requires the GUI's skin layout to be a ViewerSkinLayout; the layout must be in
		// hand before the focus listeners below are attached to its combo and label.
		viewerSkinLayout = (ViewerSkinLayout) _gui.getSkinLayout();

		this.jTitlePanel.attachComboFocusListener(getAlbumsComboBox());
		this.jTitlePanel.attachFocusListener(viewerSkinLayout.getSharedAlbumLabel());

	}

	public ThumbnailView createThumbnailView() {
		InstanceScrollPane jsp = viewerSkinLayout.getThumbnailViewScrollPane();
		return new ThumbnailView(jsp, gui, true);
	}

	public qnext.external.services.sphoto.common.gui.DetailView createDetailView() {
		InstanceTable tbl = viewerSkinLayout.getDetailsViewTable();
		SkinAPI skinAPI = viewerSkinLayout.getSkinApi();
		// The skin table is wrapped in a cell-selection table, and initUI runs before the wrapper
		// is handed to DetailView.
		qnext.external.services.common.gui.table.cellselection.CellSelectionTable cst = new qnext.external.services.common.gui.table.cellselection.CellSelectionTable(skinAPI, tbl);
		cst.initUI();
		return new qnext.external.services.sphoto.common.gui.DetailView(cst, gui, true);
	}

	public qnext.external.services.sphoto.sharer.gui.TitleBarFocusHandler createTitlePanel() {

		// viewerSkinLayout can still be null when this runs, so the layout is read from gui
		// directly in that case.
		if (null == viewerSkinLayout)
			viewerSkinLayout = (ViewerSkinLayout) gui.getSkinLayout();
		return new qnext.external.services.sphoto.sharer.gui.TitleBarFocusHandler(this, viewerSkinLayout.getTitleBackground());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see qnext.external.services.sphoto.common.gui.PhotoView#getAlbumsComboBox()
	 */
	public JComboBox getAlbumsComboBox() {
		return this.viewerSkinLayout.getSharedAlbumsCombo();
	}

	/**
	 * Turns every selected photo by the given angle (90 clockwise, -90 counterclockwise, as the
	 * popup uses it) and keeps the zoom window in step.
	 */
	public void rotate(int rotationAngle) {
		ExpandedViewerGui expandedViewerGui = ((ViewerGui) gui).getExpandedViewerGui();
		ViewerPhotoImage vpi = expandedViewerGui.getViewerPhotoImage();
		// Duid of the photo shown in the zoom window, or null when none is shown, in which case
		// only thumbnails rotate.
		qnext.external.services.common.data.Duid duid = null;

		if (null != vpi)
			duid = vpi.getPhotoImage().getDuid();

		for (ViewerPhotoImage photo : (List<ViewerPhotoImage>) this.getSelectedPhotos()) {
			photo.rotate(rotationAngle);
			// the zoom window photo is rotated along with its thumbnail
			if (null != duid && true == photo.getPhotoImage().getDuid().equals(duid)) {
				expandedViewerGui.rotateZoomWindowPhoto(rotationAngle);
				// Clearing the duid makes the zoom window turn at most once per call, even if a
				// matching photo turned up again in the selection.
				duid = null;
			}
		}
	}

	@Override
	public void addPopupMenuItems(JPopupMenu popupMenu) {
		SkinMenu skinMenu = gui.getSkinAPI().getUtility().getSkinMenu();
		// A single listener serves every item by comparing the event source with the item fields,
		// so those fields must hold the items created below.
		ActionListener al = new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent arg0) {
				Object source = arg0.getSource();
				if (source == jZoomView)
					onSelect();
				else if (source == jSlideShow)
					startSlideShowOnSelection();
				else if (source == jSelectAll)
					((ViewerGuiListener) gui.getSkinLayout().getGuiListener()).performSelectAll();
				else if (source == jDownloadOriginal)
                    ((ViewerGuiListener) gui.getSkinLayout().getGuiListener()).performSave(null);
				else if (source == jProperties)
					((ViewerGuiListener) gui.getSkinLayout().getGuiListener()).performPhotoProperties(null);
				else if (source == jRotateClockwise)
					rotate(90);
				else if (source == jRotateCounterClockwise)
					rotate(-90);
			}
		};

		// Items are added in the order they appear in the menu: view and slide show, select all,
		// download, the two rotations, the view items, then properties.
		jZoomView = skinMenu.constructMenuItem("Photo.MenuItem.ViewImage", null, al, popupMenu, 0);
		jSlideShow = skinMenu.constructMenuItem("Photo.MenuItem.SlideShow", null, al, popupMenu, 0);
		skinMenu.addSeparator(popupMenu);
		jSelectAll = skinMenu.constructMenuItem("Photo.MenuItem.SelectAll", null, al, popupMenu, 0);
		skinMenu.addSeparator(popupMenu);
		jDownloadOriginal = skinMenu.constructMenuItem("Photo.MenuItem.DownloadOriginals", null, al, popupMenu, 0);
		skinMenu.addSeparator(popupMenu);
		jRotateClockwise = skinMenu.constructMenuItem("Photo.MenuItem.RotateClockwise", null, al, popupMenu, 0);
		jRotateCounterClockwise = skinMenu.constructMenuItem("Photo.MenuItem.RotateCounterClockwise", null, al, popupMenu, 0);
		skinMenu.addSeparator(popupMenu);
		addViewMenuItems(popupMenu);
		skinMenu.addSeparator(popupMenu);
		jProperties = skinMenu.constructMenuItem("Photo.MenuItem.Properties", null, al, popupMenu, 0);

	}

	@Override
	public void setActivePopupMenuItems() {
		List<? extends Object> photoImages = getPhotoImages();
		// Slide show, download and select all need at least one photo; rotation, properties and
		// view need at least one selected photo. A null list counts as empty.
		boolean value = (null != photoImages) && (0 < photoImages.size());
		jSlideShow.setEnabled(value);
		jDownloadOriginal.setEnabled(value);

		List<? extends Object> selectedPhotos = getSelectedPhotos();
		boolean hasSelection = (null != selectedPhotos) && (0 < selectedPhotos.size());
		jRotateClockwise.setEnabled(hasSelection);
		jRotateCounterClockwise.setEnabled(hasSelection);
		jProperties.setEnabled(hasSelection);
		jZoomView.setEnabled(hasSelection);
		jSelectAll.setEnabled(value);
	}

}
