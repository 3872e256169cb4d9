/*
 * Listener for frame actions that share a folder or remove a share.
 */
package qnext.external.services.jukebox.configurator.a.c;

import qnext.external.services.common.gui.skin.GuiListener;

public interface ShareListener extends GuiListener {
	public void performShare();

	public void performRemoveShare();

}
