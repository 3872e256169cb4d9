/*
 * Contract for layouts that pass their components to a GuiControl.
 */
package qnext.external.services.jukebox.configurator.a;

public interface GuiInitializer {

	public void initGuiControl(GuiControl guiControl);
}
