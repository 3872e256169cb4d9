package qnext.external.services.jukebox.configurator.a.d;

import qnext.external.services.jukebox.configurator.a.a_2;

/**
 * GUI component mediator.
 */
public class ScanResultComponents extends a_2 {

	/**
	 * Returns the skin IDs of the scan result frame.
	 */
	protected qnext.external.services.common.gui.skin.b createSkinIDs() {
		// Shared singleton; this mediator registers no extra components.
		return ScanResultSkinIDs.getInstance();
	}
}
