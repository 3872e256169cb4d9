/*
 * Base for configurator panels that build their pieces through three factory methods during
 * construction: the skin layout, an optional GUI controller and, only when a controller exists, a
 * callback that forwards to it. initialize later hands the layout's components to that controller.
 * The factories run inside this constructor, before subclass field initializers, so they must not
 * rely on subclass fields.
 */
package qnext.external.services.jukebox.configurator.a;

import qnext.external.services.common.gui.b.ConfigPanel;
import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.services.api.SkinAPI;

public abstract class ConfiguratorBase extends ConfigPanel {

	protected GuiControl guiControl;

	public ConfiguratorBase(SkinAPI skinAPI) {
		super(skinAPI);
		try {
			skinLayout = createSkinLayout();

			skinGuiParams = skinLayout.getSkinGuiParams();
			skinGuiParams.setSkinAPI(this.skinAPI);

			guiControl = createGuiControl();
			if (null != guiControl) {
				AbstractFrameCallback applicationCallback = createCallback();
				applicationCallback.setGuiListener(guiControl);
				skinGuiParams.setApplicationCallback(applicationCallback);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initialize() throws Exception {

		super.initialize();

		if (null != guiControl) {
			((GuiLayout) skinLayout).initGuiControl(guiControl);
		}

		updateSize();
	}

	protected abstract GuiLayout createSkinLayout();

	protected abstract GuiControl createGuiControl();

	protected abstract AbstractFrameCallback createCallback();

	GuiControl getGuiControl() {
		return guiControl;
	}
}
