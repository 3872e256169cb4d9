package qnext.external.services.sphoto.sharer.gui;

/**
 * Gives the two photo views access to each other and to the file system panel.
 */
public interface PhotoViewProvider
{
	/**
	 * This method returns the file system navigation panel.
	 */
	public qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel getFileSystemNavigationPanel();
	
	/**
	 * This method returns the local photo view.
	 */
	public LocalPhotoView getLocalPhotoView();
	
	/**
	 * This method returns the shared photo view.
	 */
	public SharedPhotoView getVirutalPhotoView();
}
