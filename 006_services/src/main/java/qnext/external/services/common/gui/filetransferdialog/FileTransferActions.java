package qnext.external.services.common.gui.filetransferdialog;

import qnext.external.services.common.gui.skin.g;

/**
 * Actions bound to the file transfer dialog's buttons.
 */
public interface FileTransferActions extends g
{
	public void performAdd();

	public void performAccept();

	public void performPause();

	public void performRemove();

	public void performView();

	public void performAutoAccept();

	public void performClose();
}
