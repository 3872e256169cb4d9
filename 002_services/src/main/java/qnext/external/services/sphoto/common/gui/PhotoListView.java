package qnext.external.services.sphoto.common.gui;

import com.qnext.skin.InstanceScrollPane;

import java.awt.Point;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;

import qnext.external.services.common.gui.skin.SkinGuiContext;

/**
 * Base of the two views of a photo list (thumbnails and details): they show the photos of their
 * parent panel (PhotoView), index for index, in a scroll pane of the skin.
 */
public abstract class PhotoListView implements qnext.external.services.lib.e.a.f.Destroyable
{
	protected SkinGuiContext gui;
	protected InstanceScrollPane scrollPane;
	public PhotoView jParentPanel;
	protected boolean dropTarget;
	/**
	 * Dates use the short date and short time style of the default locale.
	 */
	protected DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	public PhotoListView(SkinGuiContext gui, InstanceScrollPane scrollPane, boolean dropTarget)
	{
		this.gui = gui;
		this.scrollPane = scrollPane;
		this.dropTarget = dropTarget;
	}

	public void setParentPanel(PhotoView parentPanel)
	{
		jParentPanel = parentPanel;
	}

	public InstanceScrollPane getScrollPane()
	{
		return scrollPane;
	}

	/** Whether photos can be dropped into this view. */
	public boolean isDropTarget()
	{
		return dropTarget;
	}

	public SkinGuiContext getGUI()
	{
		return gui;
	}

	/** Drops photo, one that cannot be loaded, from the photos of the parent panel. */
	public void removeFromAlbum(qnext.external.services.sphoto.sharer.data.a.Image photo)
	{
		// Needs a parent panel from setParentPanel; after destroy jParentPanel is null.
		jParentPanel.removePhoto(photo);
	}

	/** Selects (or deselects) each of photos that the parent panel holds. */
	public void setSelected(List photos, boolean selected)
	{
		if (null == photos)
			return;
		// Photos are matched by equals against the parent's list, and the parent's index is used
		// as this view's index. Both must therefore hold the photos in the same order. Photos the
		// parent lacks are skipped, and for duplicates only the first index is used.
		List photoImages = jParentPanel.getPhotoImages();
		for (Iterator i = photos.iterator(); i.hasNext();)
		{
			int index = photoImages.indexOf(i.next());
			if (-1 != index)
				setSelectedItem(index, selected);
		}
	}

	public abstract void requestFocus();

	public abstract List getSelected();

	public abstract List getSelectedIndexes();

	public abstract void setSelectedItem(int index, boolean selected);

	public abstract void selectAll(boolean selected);

	public abstract Object getActivePhoto();

	public abstract void setActivePhoto(Object activePhoto);

	public abstract void addPhotoImages(List photoImages, int index);

	public abstract void removeAllPhotos();

	public abstract void removePhoto(int index);

	public abstract void removeSelectedPhotos();

	public abstract void removePhotosWithIndexes(List indexes);

	public abstract void moveItems(List fromIndexes, int toIndex);

	public abstract int getIndexAt(Point point);

	public abstract void updateSize();

	public abstract void setPhotoSharedState(qnext.external.services.sphoto.sharer.data.a.Image photo, boolean shared);

	public void destroy()
	{
		// Only the link to the parent panel is dropped.
		jParentPanel = null;
	}
}
