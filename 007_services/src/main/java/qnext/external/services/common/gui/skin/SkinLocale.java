/*
 * Maps common localized text resources to integer keys and looks their text up in a skin's string
 * table. During class initialization, addToHashTable registers each name in commonResourceNames
 * under a key from getUniqueID, and the key is kept in the matching IDS constant. Callers pass
 * these constants to getStringResource, which turns the key back into a name and asks the skin for
 * the text. Failures yield ERROR_STRING rather than null. All state is static, and the static
 * fields and blocks rely on their textual order.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.Skin;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import qnext.external.services.lib.DebugFlags;
import qnext.services.api.SkinAPI;

public class SkinLocale {
	/**
	 * This is set once in the first static block, before any IDS constant is created, so the
	 * registration traces below see its final value.
	 */
	protected static   boolean dbgTrace = false;
	/**
	 * Returned in place of text when there is no skin or the skin has no entry for the name.
	 */
	public static final String ERROR_STRING = "***";

	static {
		// Tracing is possible only when the localization debug stream is configured, and the log
		// file stream is added only when the LocalizationTrace tag is on as well.
		if (null != DebugFlags.DBG_STREAM_LOCALIZATION) {
			dbgTrace = qnext.external.services.debug.DebugTrace.getTag("LocalizationTrace", true);

			if (dbgTrace)
				qnext.external.services.debug.DebugTrace.addStream(DebugFlags.DBG_STREAM_LOCALIZATION,
						"./services/KDbg_LocalizationTrace.log", 0);
		} // End if on debuggs
	}

	/**
	 * Position matters here, because the IDS constants below pass indices into this array. The
	 * array must be declared above them, since static fields are initialized in textual order.
	 * Inserting a name mid-array would shift the name under every later index.
	 */
	private static String commonResourceNames[] = {
		"IDS_PHOTO_SHARING",
		"IDS_WAIT_PREPROCESSING",
		"IDS_ASK_OVERWRITE",
		"IDS_OK",
		"IDS_CANCEL",
		"IDS_REMAINING",
		"IDS_ESTIMATING",
		"IDS_SECONDS",
		"IDS_MINUTES",
		"IDS_HOURS",
		"IDS_FILE_DLG_TITLE",
		"IDS_FILE_TABLE_COL_NAME",
		"IDS_FILE_TABLE_COL_ACTION",
		"IDS_FILE_TABLE_COL_SIZE",
		"IDS_FILE_TABLE_COL_TIME_REMAINING",
		"IDS_FILE_TABLE_COL_SPEED",
		"IDS_FILE_TABLE_COL_STATUS",
		"IDS_FILE_DLG_BTN_REMOVE",
		"IDS_FILE_DLG_BTN_PAUSE",
		"IDS_FILE_DLG_BTN_VIEW",
		"IDS_FILE_DLG_BTN_CLOSE",
		"IDS_FILE_DLG_TT_REMOVE",
		"IDS_FILE_DLG_TT_PAUSE",
		"IDS_FILE_DLG_TT_VIEW",
		"IDS_FILE_DLG_TT_CLOSE",
		"IDS_FILE_STATUS_NONE",
		"IDS_FILE_STATUS_SEND_REQUEST",
		"IDS_FILE_STATUS_RECEIVE_REQUEST",
		"IDS_FILE_STATUS_DECLINED",
		"IDS_FILE_STATUS_QUEUED",
		"IDS_FILE_STATUS_CONNECTING",
		"IDS_FILE_STATUS_FAILED",
		"IDS_FILE_STATUS_SUCCESS",
		"IDS_FILE_STATUS_PAUSED",
		"IDS_FILE_STATUS_CANCELLED",
		"IDS_FILE_STATUS_NEGOTIATING",
		"IDS_FILE_STATUS_RECONNECTING",
		"IDS_FILE_STATUS_UNKNOWN",
		"IDS_FILE_STATUS_REMOVING",
		"IDS_BTN_RESUME",
		"IDS_BTN_RESUME_ALL",
		"IDS_BTN_OVERWRITE",
		"IDS_BTN_OVERWRITE_ALL",
		"IDS_BTN_SKIP",
		"IDS_BTN_SKIP_ALL",
		"IDS_BTN_RENAME",
		"IDS_BTN_RETRY",
		"IDS_MSG_FILE",
		"IDS_MSG_ALREADY_EXIST",
		"IDS_MSG_CHOOSE_ANOTHER_NAME",
		"IDS_MSG_UNALLOWED_SYMBOLS",
		"IDS_MSG_DIRECTORY_NOT_EXIST",
		"IDS_MSG_CURRENT_LOCATION",
		"IDS_MSG_CHOOSE_FILE_NAME",
		"IDS_MSG_INVALID_FILE_NAME",
		"IDS_MSG_SHALL_OVERWRITE_QUESTION",
		"IDS_MSG_SURE_OVERWRITE_QUESTION",
		"IDS_DLG_TITLE_DISK_WRITE_ERROR",
		"IDS_DLG_TITLE_WARNING",
		"IDS_PROPERTIES",
		"IDS_ERROR",
		"IDS_UNKNOWN_ERROR",
		"IDS_ALL_FILES",
		"IDS_STOPPING",
		"IDS_DOWNLOADING",
		"IDS_DOWNLOADING_PHOTO",
		"IDS_OF",
		"IDS_FROM",
		"IDS_PLEASE_WAIT",
		"IDS_PREPARE_LATER",
		"IDS_MSG_YOU_MUST_TYPE_FILE_NAME",
		"IDS_NAME",
		"IDS_PATH",
		"IDS_DOWNLOAD",
		"IDS_UPLOAD",
		"IDS_OVERWRITE",
		"IDS_BTN_UPDATE",
		"IDS_BTN_UPDATE_ALL",
		"IDS_MP_LABEL_TIME_TOTAL",
		"IDS_MP_LABEL_TIME_CURRENT",
		"IDS_MP_LABEL_FILE_NAME",
		"IDS_MSG_SAVE_IMAGE_DEST_FOLDER",
		"IDS_MSG_SRC_DEST_FILE_SAME",
		"IDS_MSG_NO_CONNECTION",
		"IDS_MESSAGE_CANNOT_LOAD_LIVE_PLUGIN",
		"IDS_PROPERTIES_COLUMN_PROPERTY",
		"IDS_PROPERTIES_COLUMN_VALUE"
	};

	// Maps the unique key IDs to the resource names from commonResourceNames
	protected static Hashtable resourceStrings = new Hashtable();


	// Each IDS value is the unique key under which the matching resource name is stored
	public static final Integer IDS_PHOTO_SHARING = addToHashTable(commonResourceNames, 0);
	/**
	 * Names are registered in declaration order into an empty table, so each key equals its array
	 * index: IDS_PHOTO_SHARING gets 0, this constant gets 1, and IDS_OK gets 3. resourceStrings
	 * must be declared above these lines, or it would still be null when addToHashTable runs.
	 */
	public static final Integer IDS_WAIT_PREPROCESSING = addToHashTable(commonResourceNames, 1);
	public static final Integer IDS_ASK_OVERWRITE  =addToHashTable(commonResourceNames, 2);
	public static final Integer IDS_OK = addToHashTable(commonResourceNames, 3);
	public static final Integer IDS_CANCEL = addToHashTable(commonResourceNames, 4);
	public static final Integer IDS_REMAINING = addToHashTable(commonResourceNames, 5);
	public static final Integer IDS_ESTIMATING  =addToHashTable(commonResourceNames, 6);
	public static final Integer IDS_SECONDS = addToHashTable(commonResourceNames, 7);
	public static final Integer IDS_MINUTES = addToHashTable(commonResourceNames, 8);
	public static final Integer IDS_HOURS = addToHashTable(commonResourceNames, 9);

    public static final Integer IDS_FILE_DLG_TITLE = addToHashTable(commonResourceNames, 10);
    public static final Integer IDS_FILE_TABLE_COL_NAME = addToHashTable(commonResourceNames, 11);
    public static final Integer IDS_FILE_TABLE_COL_ACTION = addToHashTable(commonResourceNames, 12);
    public static final Integer IDS_FILE_TABLE_COL_SIZE = addToHashTable(commonResourceNames, 13);
    public static final Integer IDS_FILE_TABLE_COL_TIME_REMAINING = addToHashTable(commonResourceNames, 14);
    public static final Integer IDS_FILE_TABLE_COL_SPEED = addToHashTable(commonResourceNames, 15);
    public static final Integer IDS_FILE_TABLE_COL_STATUS = addToHashTable(commonResourceNames, 16);

    public static final Integer IDS_FILE_DLG_BTN_REMOVE = addToHashTable(commonResourceNames, 17);
    public static final Integer IDS_FILE_DLG_BTN_PAUSE = addToHashTable(commonResourceNames, 18);
    public static final Integer IDS_FILE_DLG_BTN_VIEW = addToHashTable(commonResourceNames, 19);
    public static final Integer IDS_FILE_DLG_BTN_CLOSE = addToHashTable(commonResourceNames, 20);

    public static final Integer IDS_FILE_DLG_TT_REMOVE = addToHashTable(commonResourceNames, 21);
    public static final Integer IDS_FILE_DLG_TT_PAUSE = addToHashTable(commonResourceNames, 22);
    public static final Integer IDS_FILE_DLG_TT_VIEW = addToHashTable(commonResourceNames, 23);
    public static final Integer IDS_FILE_DLG_TT_CLOSE = addToHashTable(commonResourceNames, 24);


    public static final Integer IDS_FILE_STATUS_NONE = addToHashTable(commonResourceNames, 25);
    public static final Integer IDS_FILE_STATUS_SEND_REQUEST = addToHashTable(commonResourceNames, 26);
    public static final Integer IDS_FILE_STATUS_RECEIVE_REQUEST = addToHashTable(commonResourceNames, 27);
    public static final Integer IDS_FILE_STATUS_DECLINED = addToHashTable(commonResourceNames, 28);
    public static final Integer IDS_FILE_STATUS_QUEUED = addToHashTable(commonResourceNames, 29);
    public static final Integer IDS_FILE_STATUS_CONNECTING = addToHashTable(commonResourceNames, 30);
    public static final Integer IDS_FILE_STATUS_FAILED = addToHashTable(commonResourceNames, 31);
    public static final Integer IDS_FILE_STATUS_SUCCESS = addToHashTable(commonResourceNames, 32);
    public static final Integer IDS_FILE_STATUS_PAUSED = addToHashTable(commonResourceNames, 33);
    public static final Integer IDS_FILE_STATUS_CANCELLED = addToHashTable(commonResourceNames, 34);
    public static final Integer IDS_FILE_STATUS_NEGOTIATING = addToHashTable(commonResourceNames, 35);
    public static final Integer IDS_FILE_STATUS_RECONNECTING = addToHashTable(commonResourceNames, 36);
    public static final Integer IDS_FILE_STATUS_UNKNOWN = addToHashTable(commonResourceNames, 37);
    public static final Integer IDS_FILE_STATUS_REMOVING = addToHashTable(commonResourceNames, 38);

    public static final Integer IDS_BTN_RESUME = addToHashTable(commonResourceNames, 39);
    public static final Integer IDS_BTN_RESUME_ALL = addToHashTable(commonResourceNames, 40);
    public static final Integer IDS_BTN_OVERWRITE = addToHashTable(commonResourceNames, 41);
    public static final Integer IDS_BTN_OVERWRITE_ALL = addToHashTable(commonResourceNames, 42);
    public static final Integer IDS_BTN_SKIP = addToHashTable(commonResourceNames, 43);
    public static final Integer IDS_BTN_SKIP_ALL = addToHashTable(commonResourceNames, 44);
    public static final Integer IDS_BTN_RENAME = addToHashTable(commonResourceNames, 45);
    public static final Integer IDS_BTN_RETRY = addToHashTable(commonResourceNames, 46);

    public static final Integer IDS_MSG_FILE = addToHashTable(commonResourceNames, 47);
    public static final Integer IDS_MSG_ALREADY_EXIST = addToHashTable(commonResourceNames, 48);
    public static final Integer IDS_MSG_CHOOSE_ANOTHER_NAME = addToHashTable(commonResourceNames, 49);
    public static final Integer IDS_MSG_UNALLOWED_SYMBOLS = addToHashTable(commonResourceNames, 50); 
    public static final Integer IDS_MSG_DIRECTORY_NOT_EXIST  = addToHashTable(commonResourceNames, 51); 
    public static final Integer IDS_MSG_CURRENT_LOCATION = addToHashTable(commonResourceNames, 52);
    public static final Integer IDS_MSG_CHOOSE_FILE_NAME = addToHashTable(commonResourceNames, 53);
    public static final Integer IDS_MSG_INVALID_FILE_NAME = addToHashTable(commonResourceNames, 54);
    public static final Integer IDS_MSG_SHALL_OVERWRITE_QUESTION = addToHashTable(commonResourceNames, 55);
    public static final Integer IDS_MSG_SURE_OVERWRITE_QUESTION = addToHashTable(commonResourceNames, 56);
    public static final Integer IDS_DLG_TITLE_DISK_WRITE_ERROR = addToHashTable(commonResourceNames, 57);
    public static final Integer IDS_DLG_TITLE_WARNING = addToHashTable(commonResourceNames, 58);

    public static final Integer IDS_PROPERTIES = addToHashTable(commonResourceNames, 59);
    public static final Integer IDS_ERROR = addToHashTable(commonResourceNames, 60);
    public static final Integer IDS_UNKNOWN_ERROR = addToHashTable(commonResourceNames, 61);
    public static final Integer IDS_ALL_FILES= addToHashTable(commonResourceNames, 62);
    public static final Integer IDS_STOPPING= addToHashTable(commonResourceNames, 63);
    public static final Integer IDS_DOWNLOADING= addToHashTable(commonResourceNames, 64);
    public static final Integer IDS_DOWNLOADING_PHOTO= addToHashTable(commonResourceNames, 65);
    public static final Integer IDS_OF= addToHashTable(commonResourceNames, 66);
     public static final Integer IDS_FROM= addToHashTable(commonResourceNames, 67);
    public static final Integer IDS_PLEASE_WAIT= addToHashTable(commonResourceNames, 68);
    public static final Integer IDS_PREPARE_LATER= addToHashTable(commonResourceNames, 69);
    public static final Integer IDS_MSG_YOU_MUST_TYPE_FILE_NAME= addToHashTable(commonResourceNames, 70);

    public final static Integer IDS_NAME = addToHashTable(commonResourceNames, 71);
    public final static Integer IDS_PATH = addToHashTable(commonResourceNames, 72);
    public final static Integer IDS_DOWNLOAD= addToHashTable(commonResourceNames, 73);
    public final static Integer IDS_UPLOAD= addToHashTable(commonResourceNames, 74);
    
    public static final Integer IDS_OVERWRITE = addToHashTable(commonResourceNames, 75);
    public static final Integer IDS_BTN_UPDATE= addToHashTable(commonResourceNames, 76);
    public static final Integer IDS_BTN_UPDATE_ALL= addToHashTable(commonResourceNames, 77);
    public static final Integer IDS_MP_LABEL_TIME_TOTAL = addToHashTable(commonResourceNames, 78);
    public static final Integer IDS_MP_LABEL_TIME_CURRENT = addToHashTable(commonResourceNames, 79);
    public static final Integer IDS_MP_LABEL_FILE_NAME = addToHashTable(commonResourceNames, 80);

    public static final Integer IDS_MSG_SAVE_IMAGE_DEST_FOLDER = addToHashTable(commonResourceNames, 81);
    public static final Integer IDS_MSG_SRC_DEST_FILE_SAME = addToHashTable(commonResourceNames, 82);
    public static final Integer IDS_MSG_NO_CONNECTION = addToHashTable(commonResourceNames, 83);
    
    public static final Integer IDS_MESSAGE_CANNOT_LOAD_LIVE_PLUGIN = addToHashTable(commonResourceNames, 84);

    public final static Integer IDS_PROPERTIES_COLUMN_PROPERTY = addToHashTable(commonResourceNames, 85);
    /**
     * The last index used is 86. A new name goes at the end of the array with the next index; an
     * index past the end throws during class initialization, and the class then fails to load.
     */
    public final static Integer IDS_PROPERTIES_COLUMN_VALUE = addToHashTable(commonResourceNames, 86);


	static {
		// This block runs after all the constants, so the count includes every common entry.
		if (dbgTrace) qnext.external.services.debug.DebugTrace.traceln(DebugFlags.DBG_STREAM_LOCALIZATION,
		"SkinLocaleCommon loaded, resourceStrings - " + resourceStrings.size());
	} // Ens of static part


	/**
	 * <p>Obtain the value for the ID with specified skin ID</p>
	 *
	 */
	public static String getStringResource(Skin skinAPI, Integer retID) {
		// With no skin there is nothing to look up in, so the error marker is returned.
		if (null == skinAPI)
			return ERROR_STRING;
		
		// A key that was never registered gives a null name, which is still passed on to the skin.
		String strSkinID = (String) resourceStrings.get(retID);
		// The skin's string table supplies the localized text; null means it has no entry for that
		// name.
		String retString = skinAPI.findStringTableEntry(strSkinID);

		if (retString == null) {
			if (dbgTrace) {
				qnext.external.services.debug.DebugTrace.traceln(DebugFlags.DBG_STREAM_LOCALIZATION,
				"Cannot find the resource with ID \"" + strSkinID + "\"");
				// With tracing on, the stack dump shows which caller asked for the missing name.
				Thread.dumpStack();
				System.out.println("");
			}

			// For example, a name missing from the skin's table shows up as *** on screen instead
			// of an empty label.
			retString = ERROR_STRING;
		} else {
			if (dbgTrace) {
				qnext.external.services.debug.DebugTrace.traceln(DebugFlags.DBG_STREAM_LOCALIZATION, 
				"ID \"" + strSkinID + "\" = " + retString);
			}
		} // End else

		// Every path through this method returns either the skin's text or ERROR_STRING.
		return retString;
	} // End of getStringResource


	/**
	 * <p>Obtain the value for the ID with specified API reference to skin</p>
	 *
	 */
	public static String getStringResource(SkinAPI skinAPI, Integer retID) {
		if (null == skinAPI)
			return ERROR_STRING;
		
		// getSkin may still return null, and the overload above turns that into the error marker.
		return getStringResource(skinAPI.getSkin(), retID);
	} // End of getStringResource

	
	
	/**
	 * <p>Looks up all IDs and traces them with their corresponding strings</p>
	 *
	 */
	public static void traceAllStrings(SkinAPI skinAPI) {
		String strSkinID;

		String retString;

		// This walks the registered names, which are the values, in no defined order.
		Enumeration valsEnumeration = resourceStrings.elements();

		while (valsEnumeration.hasMoreElements()) {
			strSkinID = (String) valsEnumeration.nextElement();			
			// Each name is looked up even when tracing is off; only the output depends on
			// dbgTrace.
			retString  = skinAPI.getSkin().findStringTableEntry(strSkinID);
			if (dbgTrace) qnext.external.services.debug.DebugTrace.traceln(DebugFlags.DBG_STREAM_LOCALIZATION, 
					"ID \"" + strSkinID + "\" = " + retString);
		} // end while
	} // Ens of traceAllStrings


  /**
   * <p>Adds new resource value to hash table and returns unique key for application internals<br>
   * It is responsibility of GUI layout to store this key in appropriate static member.</p>
   *
   */

    protected static Integer addToHashTable(String commonResourceNames[],
    	int indx) {

    	// The key is chosen before the name is stored, so it is never already in use. Any caller
    	// that registers its own names gets keys after the common ones in this shared table.
    	Integer tmpKeyID = getUniqueID();

		if (dbgTrace) qnext.external.services.debug.DebugTrace.traceln(DebugFlags.DBG_STREAM_LOCALIZATION, 
					"New hash value: \"" + commonResourceNames[indx] + "\", ID: " + tmpKeyID);

		// Hashtable rejects null values, so a null entry in the array throws here.
		resourceStrings.put(tmpKeyID, commonResourceNames[indx]);
        return(tmpKeyID);
    } // End of addToHashTable


	/**
	 * <p>Makes unique ID to prepare it for hash table
	 * </p>
	 *
	 */
	protected static Integer getUniqueID() {
		// The key set is rebuilt from scratch on each call, so registering n names costs about n
		// squared steps in all.
		HashSet elementSet = new HashSet();
		int     biggestID = -1;
		
		// Collect existing keys and find the biggest one
		Enumeration valsEnumeration = resourceStrings.keys();
		while(valsEnumeration.hasMoreElements()) {
			Integer key = (Integer)valsEnumeration.nextElement();
			// Tracks the largest key; every missing number below it is a gap that can be reused.
			if (biggestID < key.intValue()) biggestID = key.intValue(); 
			elementSet.add(key);
		} // End while
		
		// Find empty spot
		Integer newID;
		// Returns the smallest missing key below the largest: with keys 0 and 2, ii reaches 1,
		// which is free and is returned.
		for (int ii=0; ii<biggestID; ii++) {
			newID = new Integer(ii);
			if (!elementSet.contains(newID))
				return newID;
		} // End for
		
		// With no gap, the keys are exactly 0 to biggestID, so the size is the next key. With keys
		// 0, 1 and 2 this returns 3. With an empty table, biggestID stays -1, the loop is skipped
		// and 0 is returned.
		return new Integer(resourceStrings.size());
	} // End of getUniqueID



} // End of SkinLocale class
