package qnext.external.services.jukebox.configurator.a.b;

import qnext.external.services.common.gui.skin.j;
import qnext.external.services.jukebox.common.f.d;

/**
 * Callbacks from the skin for quality checkboxes and the scan interval combo.
 */
public interface QualityListener extends j {

	public void performToggleQuality(d qualityId);

	public void performSetMediaScanInterval(int value);
}
