/*
 * Puts the properties frame's media scan interval combo box, looked up by its skin ID, into the
 * component table under that same ID.
 */
package qnext.external.services.jukebox.configurator.a.d;

import java.util.Hashtable;

import qnext.external.services.jukebox.configurator.a.GuiLayout;

public class PropertiesComponents
	extends GuiLayout {

	/**
	 * @see qnext.external.services.jukebox.configurator.a.GuiLayout#initComponents()
	 */
	protected void initComponents()
	{
		super.initComponents();
		components = new Hashtable(1);

		// The cast needs ids to be a PropertiesSkinIDs, which is what createSkinIDs returns.
		PropertiesSkinIDs skinIDs = (PropertiesSkinIDs) ids;

		components.put(skinIDs.COMBO_MEDIA_SCAN_INTERVAL, findComponent(skinIDs.COMBO_MEDIA_SCAN_INTERVAL));
	}


	/**
	 * Returns the skin IDs of the properties frame.
	 */
	protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
		return PropertiesSkinIDs.getInstance();
	}	
}
