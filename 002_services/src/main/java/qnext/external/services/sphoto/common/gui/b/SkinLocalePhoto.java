/*
 * Declares the photo service's localized resource keys for the SkinLocale base. Each name in
 * phResourceNames is paired with a running index and passed to addToHashTable, and the returned
 * Integer becomes a public constant. Static initializers run in textual order, so the array must
 * come first, then the counter, then the constants in the same order as the names. getStaticString
 * maps three of these constants to fixed English strings.
 */
package qnext.external.services.sphoto.common.gui.b;

import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.DebugStreams;

/**
 * All members are static, so the registration work happens once, when the class is initialized.
 */
public class SkinLocalePhoto extends SkinLocale {

    /**
     * The nth constant below is registered with this array and index n, which is the position of
     * its own name here. Adding a string therefore means adding a name and a constant at the same
     * position in both lists; there are 38 of each now.
     */
    private static final String[] phResourceNames = {
        "IDS_PH_CLIENT_NAME",
        "IDS_PH_CONFIGURATION_NAME",
        "IDS_PH_SERVICE_NAME",
        "IDS_PH_FULLVIEW_DLG_TITLE",
        "IDS_PH_COM_DV_NAME",
        "IDS_PH_COM_DV_SIZE",
        "IDS_PH_COM_DV_DIMENSIONS",
        "IDS_PH_COM_DV_DATE",
        "IDS_PH_COM_PROP_MPX",
        "IDS_PH_COM_PROP_BITS",
        "IDS_PH_COM_PROP_FILE_NAME",
        "IDS_PH_COM_PROP_IMAGE_SIZE",
        "IDS_PH_COM_PROP_DATE_MODIF",
        "IDS_PH_COM_PROP_FILE_SIZE",
        "IDS_PH_COM_PROP_DEPTH",
        "IDS_PH_COM_PROP_ROTATION",
        "IDS_PH_COM_PROP_ROTATION_UNIT",
        "IDS_PH_COM_PROP_ENCODING",
        "IDS_PH_COM_PROP_FRAME_RATE",
        "IDS_PH_COM_PROP_FRAME_RATE_UNIT",
        "IDS_PH_COM_PROP_TYPE",
        "IDS_PH_CLN_ZW_LABEL_ZOOM",
        "IDS_PH_CLN_SAVE_VIEW_DLG_TITLE",
        "IDS_PH_CLN_ERR_SAVE_VIEW",
        "IDS_PH_CLN_LOADING",
        "IDS_PH_CFG_PEPROCESS_DLG_TITLE",
        "IDS_PH_CFG_PEPROCESS_DLG_INFO",
        "IDS_PH_CFG_PREPROCESS_DLG_ST_PREP",
        "IDS_PH_CFG_PREPROCESS_DLG_ST_PROGRESS",
        "IDS_PH_CFG_PREPROCESS_DLG_ST_WAIT",
        "IDS_PH_CFG_PREPROCESS_DLG_ST_ANAL",
        "IDS_PH_CFG_MSG_ERR_RENAME_ALBUM",
        "IDS_PH_CFG_MSG_CANNOT_RENAME_ALBUM",
        "IDS_PH_CFG_MSG_ALBUM_EXISTS",
        "IDS_PH_CFG_BUTTON_PREP_LATER",
        "IDS_PH_CFG_DEFAULT_ALBUM_NAME",
        "IDS_PH_WZD_DEFAULT_ALBUM_NAME",
        "IDS_PH_WZD_NO_SHARED_IMAGES_ERROR",
    };

    /**
     * Running counter consumed by the constant initializers. Each photoID++ passes the current
     * value and then increments it, so the first constant gets 0, the second 1 and the last 37,
     * leaving photoID at 38 after initialization.
     */
    static int photoID= 0;

    /**
     * Index 0, pairing with position 0 of phResourceNames; the constant's numeric value is
     * whatever addToHashTable returns and need not equal that index.
     */
    public static final Integer IDS_PH_CLIENT_NAME = 
    addToHashTable(phResourceNames, photoID++);
    
    /**
     * Index 1; getStaticString maps this constant to strings[2], not strings[1].
     */
    public static final Integer IDS_PH_CONFIGURATION_NAME = 
    addToHashTable(phResourceNames, photoID++);

    /**
     * Index 2, which getStaticString maps to strings[1].
     */
    public static final Integer IDS_PH_SERVICE_NAME = 
        addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_FULLVIEW_DLG_TITLE =
	    addToHashTable(phResourceNames, photoID++);
    
    public static final Integer IDS_PH_COM_DV_NAME =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_DV_SIZE =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_DV_DIMENSIONS =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_DV_DATE =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_PROP_MPX =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_PROP_BITS =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_PROP_FILE_NAME =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_PROP_IMAGE_SIZE =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_PROP_DATE_MODIF =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_PROP_FILE_SIZE =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_PROP_DEPTH =
    addToHashTable(phResourceNames, photoID++);
    
    public static final Integer IDS_PH_COM_PROP_ROTATION =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_PROP_ROTATION_UNIT =
    addToHashTable(phResourceNames, photoID++);
    
    public static final Integer IDS_PH_COM_PROP_ENCODING =
    addToHashTable(phResourceNames, photoID++);
    
    public static final Integer IDS_PH_COM_PROP_FRAME_RATE =
            addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_PROP_FRAME_RATE_UNIT =
            addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_COM_PROP_TYPE =
    addToHashTable(phResourceNames, photoID++);
    
    public static final Integer IDS_PH_CLN_ZW_LABEL_ZOOM =
    addToHashTable(phResourceNames, photoID++); 

    public static final Integer IDS_PH_CLN_SAVE_VIEW_DLG_TITLE =
    addToHashTable(phResourceNames, photoID++); 
    
    public static final Integer IDS_PH_CLN_ERR_SAVE_VIEW =
    addToHashTable(phResourceNames, photoID++);
    
    public static final Integer IDS_PH_CLN_LOADING =
    addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_CFG_PEPROCESS_DLG_TITLE =
        addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_CFG_PEPROCESS_DLG_INFO =
        addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_CFG_PREPROCESS_DLG_ST_PREP =
        addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_CFG_PREPROCESS_DLG_ST_PROGRESS =
        addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_CFG_PREPROCESS_DLG_ST_WAIT =
        addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_CFG_PREPROCESS_DLG_ST_ANAL =
        addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_CFG_MSG_ERR_RENAME_ALBUM =
            addToHashTable(phResourceNames, photoID++);
    
    public static final Integer IDS_PH_CFG_MSG_CANNOT_RENAME_ALBUM =
            addToHashTable(phResourceNames, photoID++);
    
    public static final Integer IDS_PH_CFG_MSG_ALBUM_EXISTS =
            addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_CFG_BUTTON_PREP_LATER =
        addToHashTable(phResourceNames, photoID++);

    public static final Integer IDS_PH_CFG_DEFAULT_ALBUM_NAME =
            addToHashTable(phResourceNames, photoID++);
    
    public static final Integer IDS_PH_WZD_DEFAULT_ALBUM_NAME =
            addToHashTable(phResourceNames, photoID++);

    /**
     * Last constant, index 37, matching the final array entry.
     */
    public static final Integer IDS_PH_WZD_NO_SHARED_IMAGES_ERROR =
            addToHashTable(phResourceNames, photoID++);

    /**
     * Compares by intValue, so any Integer with the same value as a constant matches, not only the
     * constant instance, and a null code throws NullPointerException. Only the client, service and
     * configuration name constants have a result, taken from strings; any other code gets the
     * empty string.
     */
    public static String getStaticString(Integer code) {
        if (code.intValue() == IDS_PH_CLIENT_NAME.intValue())
            return strings[0];
        if (code.intValue() == IDS_PH_SERVICE_NAME.intValue())
            return strings[1];
        if (code.intValue() == IDS_PH_CONFIGURATION_NAME.intValue())
            return strings[2];
        return "";
    }

    static {
        // Runs after every constant initializer above, because static initializers execute in
        // textual order, so the count it traces is taken after all the addToHashTable calls.
        if (dbgTrace) DebugTrace.traceln(DebugStreams.DBG_STREAM_LOCALIZATION,
        "SkinLocalePhoto loaded, resourceStrings - " + resourceStrings.size());
    }

    //
    //  service strings returned by getStaticString:
    //
    private static final String[] strings = {
        "Photo Sharing Client",
        "Photo Sharing",
        "Photo Sharing Properties",
    };
}
