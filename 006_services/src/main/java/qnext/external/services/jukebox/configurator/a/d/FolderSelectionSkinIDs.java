package qnext.external.services.jukebox.configurator.a.d;

import qnext.external.services.common.ServiceBase;

/**
 * Singleton holding skin and menu item IDs for the folder selection frame.
 */
public class FolderSelectionSkinIDs
	extends qnext.external.services.common.gui.b.c.ConfigIds {
	
	/**
	 * The instance of this singleton class.
	 */
	private static FolderSelectionSkinIDs	instance;
	
	/**
	 * Component IDs use getIdPrefix(); the menu item IDs below use getMiIdPrefix() plus "Config.".
	 */
	public final String PANEL_FILE_SYSTEM				= getIdPrefix() + "Panel.FileSystem";
	public final String TABLE_SHARED_FOLDERS			= getIdPrefix() + "Table.SharedFolders";
	
	public final String PANEL_PROGRESS_BAR			= getIdPrefix() + "Panel.ProgressBar";
 	
	public final String MI_SHARE						= getMiIdPrefix() + "Config." + "FolderShare";
	public final String MI_REMOVESHARE					= getMiIdPrefix() + "Config." + "FolderUnshare";
	
	
	
	/**
	 * Prohibit instantiation from other classes.
	 */
	private FolderSelectionSkinIDs() {
		// empty block
	}
	
	/**
	 * Singleton accessor. Creates the single instance of this
	 * class, if necessary.
	 */
	public static FolderSelectionSkinIDs getInstance() {
		// Unsynchronized lazy creation; two threads calling first can each build an instance.
		if(null == instance)
			instance = new FolderSelectionSkinIDs();
		return instance;
	}

	protected ServiceBase getConstants() {
		return qnext.external.services.jukebox.common.JukeboxConstants.getConstants();
	}

	protected String getFrameName() {
		// Frame name used by the base class when building IDs and the frame token.
		return "FolderSelection";
	}

	
	
		
}
