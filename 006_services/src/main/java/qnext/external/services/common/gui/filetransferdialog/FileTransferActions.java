package qnext.external.services.common.gui.filetransferdialog;

import qnext.external.services.common.gui.skin.GuiListener;

/**
 * Declares the button actions a file-transfer dialog performs, and is itself a GuiListener.
 */
public interface FileTransferActions extends GuiListener
{
	public void performAdd();

	public void performAccept();

	public void performPause();

	public void performRemove();

	public void performView();

	public void performAutoAccept();

	public void performClose();
}
