package qnext.external.services.jukebox.configurator.a.d;

/**
 * This interface holds constants defining the names of all actions
 * used within the folder selection GUI.
 */
public interface FolderSelectionActions {
	
	/**
	 * ID of the "share" action.
	 */
	final static String SHARE						= "Share";
	/**
	 * ID of the "remove share" action.
	 */
	final static String REMOVE_SHARE				= "RemoveShare";
	
	/**
	 * Common prefix of all state update actions used in this GUI.
	 */
	final static String STATE_ACTION_PREFIX			= FolderSelectionSkinIDs.getInstance().getIdPrefix();
	
	/**
	 * ID of the "enable share and remove buttons" action.
	 */
	final static String ENABLE_SHARE_REMOVE			= STATE_ACTION_PREFIX + "EnableBothButtons";
	/**
	 * ID of the "enable share button" action.
	 */
	final static String ENABLE_SHARE				= STATE_ACTION_PREFIX + "EnableShare";
	/**
	 * ID of the "enable remove share button" action.
	 */
	final static String ENABLE_REMOVE				= STATE_ACTION_PREFIX + "EnableRemoveShare";
	
	/**
	 * ID of the VisibleProgressBar action.
	 */
	final static String VISIBLE_PROGRESS_BAR				= STATE_ACTION_PREFIX + "VisibleProgressBar";
}
