/*
 * Configurator panel for quality settings. It pairs a properties layout with a QualityControl and
 * a quality frame callback, and it refuses to be left while no quality level is allowed.
 */
package qnext.external.services.jukebox.configurator.a.b;

import qnext.external.services.common.gui.b.FailedPanelException;
import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.jukebox.configurator.a.ConfiguratorBase;
import qnext.external.services.jukebox.configurator.a.GuiControl;
import qnext.external.services.jukebox.configurator.a.GuiLayout;
import qnext.external.services.jukebox.configurator.a.d.PropertiesComponents;
import qnext.services.api.SkinAPI;

public class QualityConfigurator extends ConfiguratorBase {

	public QualityConfigurator(SkinAPI skinAPI) {
		super(skinAPI);
	}

	protected GuiLayout createSkinLayout() {
		return new PropertiesComponents();
	}

	protected GuiControl createGuiControl() {
		// skinLayout is already set here, because the base constructor calls createSkinLayout
		// before this factory.
		return new QualityControl(skinLayout);
	}

	protected AbstractFrameCallback createCallback() {
		return new qnext.external.services.jukebox.configurator.a.d.QualityFrameAction();
	}

	public GuiControl getGuiControl() {
		return guiControl;
	}

	public int requestDeactivate() throws FailedPanelException {

		// The controller's list starts empty, and each toggle adds or removes one level. With no
		// level allowed the size is 0, so the panel throws a failure with a localized message
		// instead of returning DEACTIVATE.
		if (0 == ((QualityControl) guiControl).getAllowedQualityLevels().size()) {
			throw new FailedPanelException(getStringResource(qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CFG_PROP_TEXT_ERROR));
		}

		return DEACTIVATE;
	}

	public boolean isProcessed() {
		return true;
	}
}
