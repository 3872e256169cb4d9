/*
 * Listener for quality frame actions: toggling one quality level and setting the media scan
 * interval.
 */
package qnext.external.services.jukebox.configurator.a.b;

import qnext.external.services.common.gui.skin.GuiListener;
import qnext.external.services.jukebox.common.f.QualityLevel;

public interface QualityListener extends GuiListener {

	public void performToggleQuality(QualityLevel qualityId);

	public void performSetMediaScanInterval(int value);
}
