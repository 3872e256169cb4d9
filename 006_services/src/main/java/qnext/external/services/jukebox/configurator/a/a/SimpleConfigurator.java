/*
 * Configurator that shows a scan-result layout with neither controller nor callback. As a result,
 * ConfiguratorBase skips wiring a callback, and initialize skips initGuiControl. isProcessed
 * always reports true.
 */
package qnext.external.services.jukebox.configurator.a.a;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.jukebox.configurator.a.ConfiguratorBase;
import qnext.external.services.jukebox.configurator.a.GuiControl;
import qnext.external.services.jukebox.configurator.a.GuiLayout;
import qnext.external.services.jukebox.configurator.a.d.ScanResultComponents;
import qnext.services.api.SkinAPI;

public class SimpleConfigurator extends ConfiguratorBase {

	public SimpleConfigurator(SkinAPI skinAPI) {
		super(skinAPI);
	}

	protected GuiLayout createSkinLayout() {
		return new ScanResultComponents();
	}

	protected GuiControl createGuiControl() {
		// Returning null here is what turns off controller and callback wiring in the base
		// constructor.
		return null;
	}

	protected AbstractFrameCallback createCallback() {
		return null;
	}

	public boolean isProcessed() {
		return true;
	}
}
