package qnext.external.services.sphoto.common.gui;

/**
 * A photos panel as its toolbar and listeners see it: the photo view in front and its buttons.
 */
public interface PhotoToolbar
{
	/**
	 * The photo view the toolbar's buttons act on.
	 */
	PhotoView getActivePhotoView();

	void setActiveToolbarButtons();

	void destroy();
}
