package qnext.external.services.jukebox.configurator.a.d;

import qnext.external.services.jukebox.configurator.a.GuiLayout;

/**
 * GUI component mediator.
 */
public class ScanResultComponents extends GuiLayout {

	/**
	 * Returns the skin IDs of the scan result frame.
	 */
	protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
		// Shared singleton; this mediator registers no extra components.
		return ScanResultSkinIDs.getInstance();
	}
}
