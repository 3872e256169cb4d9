package qnext.external.services.jukebox.configurator.a.d;

import qnext.external.services.common.ServiceBase;

/**
 * Skin IDs for the scan result frame.
 */
public class ScanResultSkinIDs
	extends qnext.external.services.common.gui.b.c.ConfigIds {
	
	/**
	 * The instance of this singleton class.
	 */
	private static ScanResultSkinIDs	instance;
	
	/**
	 * Prohibit instantiation from other classes.
	 */
	private ScanResultSkinIDs() {
		// empty block
	}
	
	/**
	 * Singleton accessor. Creates the single instance of this
	 * class, if necessary.
	 */
	public static ScanResultSkinIDs getInstance() {
		// Unsynchronized lazy creation, like the other skin ID singletons.
		if(null == instance)
			instance = new ScanResultSkinIDs();
		return instance;
	}

	/**
	 * @see qnext.external.services.common.gui.b.c.ConfigIds#getConstants()
	 */
	protected ServiceBase getConstants() {
		// Takes constants from the jukebox constants rather than the common ones.
		return qnext.external.services.jukebox.common.JukeboxConstants.getConstants();
	}

	/**
	 * @see qnext.external.services.common.gui.b.c.ConfigIds#getFrameName()
	 */
	protected String getFrameName() {
		// Frame name the base class uses for this frame's IDs.
		return "ScanResult";
	}
}
