/*
 * Skinned config panel that hands its component table to a controller, as
 * ConfiguratorBase.initialize requests.
 */
package qnext.external.services.jukebox.configurator.a;

import java.util.Hashtable;

import qnext.external.services.common.gui.b.c.ConfigPanel;

public abstract class GuiLayout extends ConfigPanel implements GuiInitializer {

	/**
	 * Passed to the controller as is; null until a subclass fills it.
	 */
	protected Hashtable components;

	public void initGuiControl(GuiControl guiControl) {
		guiControl.initialize(components);
	}
}
