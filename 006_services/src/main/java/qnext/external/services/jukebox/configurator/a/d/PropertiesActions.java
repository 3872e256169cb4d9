package qnext.external.services.jukebox.configurator.a.d;

/**
 * Plain quality IDs are compared against incoming actions; prefixed IDs are state update actions.
 */
public interface PropertiesActions {

	/**
	 * ID of the quality "low" action.
	 */
	final static String TOGGLE_QUALITY_LOW		= "QualityLow";
	
	/**
	 * ID of the quality "medium" action.
	 */
	final static String TOGGLE_QUALITY_MEDIUM	= "QualityMedium";
	
	/**
	 * ID of the quality "high" action.
	 */
	final static String TOGGLE_QUALITY_HIGH	= "QualityHigh";
		
	/**
	 * ID of the quality "best" action.
	 */
	final static String TOGGLE_QUALITY_BEST	= "QualityBest";
	
	/**
	 * ID of the media scan interval action.
	 */
	final static String MEDIA_SCAN_INTERVAL	= "MediaScanInterval";
	
	/**
	 * Common prefix of all state update actions.
	 */
	final static String STATE_ACTION_PREFIX			= PropertiesSkinIDs.getInstance().getIdPrefix();
	
	/**
	 * This action clears the checkbox-selection of quality checkboxes.
	 */
	final static String CLEAR_CHECKBOX_SELECTION	= STATE_ACTION_PREFIX + "Clear";
	
	/**
	 * This action selects a checkbox according to it's name.
	 */
	final static String SELECT_QUALITY	= STATE_ACTION_PREFIX + "SelectQuality.";
	
	/**
	 * This action sets the current Media Scan Interval.
	 */
	final static String SET_MEDIA_SCAN_INTERVAL = STATE_ACTION_PREFIX + "Set" + MEDIA_SCAN_INTERVAL ;
	
		
	/**
	 * This action enables quality low checkbox
	 */
	final static String ENABLE_QUALITY_LOW = STATE_ACTION_PREFIX + "EnableQuality.Low" ;
}
