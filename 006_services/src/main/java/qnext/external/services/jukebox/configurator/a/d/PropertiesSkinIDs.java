package qnext.external.services.jukebox.configurator.a.d;

import qnext.external.services.common.ServiceBase;

/**
 * Singleton holding skin IDs for the properties frame.
 */
public class PropertiesSkinIDs
	extends qnext.external.services.common.gui.b.c.ConfigIds {
	
	/**
	 * The instance of this singleton class.
	 */
	private static PropertiesSkinIDs instance;
	
	/**
	 * Built from getIdPrefix() when the instance is created, so the prefix must be available
	 * during construction.
	 */
	public final String COMBO_MEDIA_SCAN_INTERVAL	= getIdPrefix() + "ComboBox.MediaScanInterval";
	
	/**
	 * Prohibit instantiation from other classes.
	 */
	private PropertiesSkinIDs() {
		// empty block
	}
	
	/**
	 * Singleton accessor. Creates the single instance of this
	 * class, if necessary.
	 */
	public static PropertiesSkinIDs getInstance() {
		// Lazy creation is unsynchronized; concurrent first calls can create two instances.
		if(null == instance)
			instance = new PropertiesSkinIDs();
		return instance;
	}

	protected ServiceBase getConstants() {
		return qnext.external.services.jukebox.common.JukeboxConstants.getConstants();
	}

	protected String getFrameName() {
		return "Properties";
	}
}
