package qnext.external.services.common.gui.skin;

import qnext.services.api.SkinAPI;

/**
 * Provides the most helpful getter methods for a skin layout
 */
public interface SkinGuiContext {

	/**
	 * Access to the SkinAPI available for the skin.
	 */
	SkinAPI getSkinAPI();

	/**
	 * This method returns the top-level skin layout.
	 * 
	 * @return Top-level skin layout.
	 */
	SkinLayout getSkinLayout();

	/**
	 * Helper method to access all strings of the page.
	 * 
	 * @param stringId
	 *            The id of the string to retrieve.
	 * @return The requested string.
	 */
	String getStringResource(Integer stringId);

	/**
	 * This method returns the {@link GuiConfiguration}.
	 * 
	 * @return The gui configuration.
	 */
	GuiConfiguration getGuiConfiguration();

	/**
	 * This method shall be used to store a {@link GuiConfiguration} object
	 * instance. Passing null as parameter shall delete the configuration
	 * storage.
	 * 
	 * @param guiConfiguration
	 *            The gui configuration to store.
	 */
	void setGuiConfiguration(GuiConfiguration guiConfiguration);

	/**
	 * @return The parameters of the skin GUI.
	 */
	SkinGuiParams getSkinGuiParams();
}
