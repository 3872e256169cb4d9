package qnext.external.services.sphoto.common.gui;

import qnext.external.services.common.gui.skin.SkinLayout;

/**
 * The panel of the thumbnail view that holds the thumbnails; it takes the keyboard focus for the
 * view.
 */
public class ThumbnailPanel extends qnext.external.services.common.gui.OwnedPanel
{
	/**
	 * Own copy: setThumbnailSize copies only the index, so the caller's object is never shared.
	 */
	private ThumbnailSize thumbnailSize = new ThumbnailSize();

	public ThumbnailPanel(SkinLayout skinLayout)
	{
		super(skinLayout);
		// Must be focusable to hold the keyboard focus and receive the view's key events.
		setFocusable(true);
	}

	public void setThumbnailSize(ThumbnailSize size)
	{
		thumbnailSize.setThumbnailSizeIndex(size.getThumbnailSizeIndex());
	}

	public ThumbnailSize getThumbnailSize()
	{
		return thumbnailSize;
	}
}
