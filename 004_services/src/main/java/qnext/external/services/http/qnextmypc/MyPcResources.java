/*
 * Resolves localized text for the service by turning integer IDs into string-table key names and
 * looking those keys up in a Skin. The STR_ and IDS_ constants are positions in StringNames, and
 * loadString reads through the Skin that setSkinApi stores once, so setSkinApi must run before any
 * string is loaded. The same class also holds resource paths, message IDs and two URL constants.
 * getVersion reads the version of the service jar and falls back to a fixed value if that read
 * fails. getMainIcon is the icon lookup.
 */
package qnext.external.services.http.qnextmypc;

import com.qnext.skin.Skin;

import javax.swing.Icon;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.external.util.FileUtils;
import qnext.services.api.SkinAPI;

/**
 * Each int constant below is an index into StringNames, so a constant's value and that array's
 * order must change together. For example, IDS_COLUMN_MYPC_APP_SHARE = 30 selects the 31st entry,
 * "IDS_COLUMN_MYPC_APP_SHARE". With 30 STR_ entries and 14 IDS_ entries, the valid indices run
 * from 0 to 43.
 */
public class MyPcResources
{
	//--------------------------------------------------------------
	//  Strings
	//--------------------------------------------------------------
	public static final int STR_SERVER_NAME = 0;
	public static final int STR_ERR_NO_BITBLT_SUPPORT = 1;
	public static final int STR_ERR_NO_PLANAR_DISP_SUPP = 2;
	public static final int STR_APP_ALREADY_RUNNING = 3;
	public static final int STR_NOT_ENOUGH_SPACE = 4;
	public static final int STR_ERR_UNSUPPORED_BIT_DEPTH = 5;
	public static final int STR_ERR_OUT_OF_MEMORY = 6;
	public static final int STR_ERR_NATIVE_SYSTEM = 7;
	public static final int STR_ERR_CANNOT_LOAD_DLL = 8;
	public static final int STR_ERR_XML_COMP_MISSING = 9;
	public static final int STR_ERR_CANNOT_UPDATE = 10;
	public static final int STR_ERR_ADD_CLIENT_FAILED = 11;
	public static final int STR_ERR_CACHE_DIR_INVALID = 12;
	public static final int STR_OK = 13;
	public static final int STR_CANCEL = 14;
	public static final int STR_YES = 15;
	public static final int STR_NO = 16;
	public static final int STR_WRN_CLIENT_DISCONNECT = 17;
	public static final int STR_HTTP_REJECT_TEXT = 18;
	public static final int STR_NOT_STARTED = 19;
	public static final int STR_ERR_ACCOUNT = 20;
	public static final int STR_ERR_ACCOUNT_INVALID_PARAMS = 21;
	public static final int STR_ERR_ACCOUNT_ALREADY_EXIST = 22;
	public static final int STR_ERR_ACCOUNT_NOT_FOUND = 23;
	public static final int STR_ERR_ACCOUNT_PASS_SHORT = 24;
	public static final int STR_ERR_ACCOUNT_PASS_NOT_CONF = 25;
	public static final int STR_ERR_ACCOUNT_USERNAME_SHORT = 26;
	public static final int STR_ERR_ACCOUNT_NO_PASS = 27;
	public static final int STR_ERR_ACCOUNT_PASS_WRONG_SYMBOLS = 28;
	public static final int STR_ERR_ACCOUNT_USERNAME_WRONG_SYMBOLS = 29;

	//--------------------------------------------------------------
	//  Resources
	//--------------------------------------------------------------
	public static final int IDS_COLUMN_MYPC_APP_SHARE = 30;
	/**
	 * These continue the STR_ numbering without a gap, because they index the same StringNames
	 * array that follows the STR_ keys.
	 */
	public static final int IDS_COLUMN_MYPC_SHARE_WINDOW = 31;
	public static final int IDS_COLUMN_MYPC_SHARE_PROCESS_ID = 32;
	public static final int IDS_COLUMN_MYPC_SHARE_EXECUTABLE_NAME = 33;
	public static final int IDS_COLUMN_MYPC_APPLICATION_TITLE = 34;
	public static final int IDS_COLUMN_MYPC_ACCOUNT_NAME = 35;
	public static final int IDS_COLUMN_MYPC_ACCOUNT_SHARES = 36;
	public static final int IDS_COLUMN_MYPC_ACCOUNT_CONTROL = 37;
	public static final int IDS_COLUMN_MYPC_ACCOUNT_CONNECTIONS = 38;
	public static final int IDS_LABEL_MYPC_CONNECTION_USER = 39;
	public static final int IDS_LABEL_MYPC_CONNECTION_REMANING_TIME = 40;
	public static final int IDS_TITLE_MYPC_ACCOUNTS = 41;
	public static final int IDS_TITLE_MYPC_CREATE_ACCOUNT = 42;
	public static final int IDS_TITLE_MYPC_EDIT_ACCOUNT = 43;

	//--------------------------------------------------------------
	//  Versions
	//--------------------------------------------------------------
	public static final String JAR_LOCATION = "services/qnextmypc.jar";
	/**
	 * getVersion passes this pattern to FileUtils.getJarVersionOf together with JAR_LOCATION.
	 */
	protected static final String[] JAR_VERSION_PATTERN = {"#", "#", "#", "#"};

	//--------------------------------------------------------------
	// Xml definitions
	//--------------------------------------------------------------
	public static final String RESOURCE_LOCATION            = "qnext/external/services/http/qnextmypc";
	public static final String RESOURCE_XML_MAIN            = "qnext/external/services/http/qnextmypc/mypcconfigmain.xml";
	public static final String RESOURCE_XML_ACCOUNT         = "qnext/external/services/http/qnextmypc/mypcconfigaccount.xml";
	public static final String RESOURCE_XML_CONNECTION      = "qnext/external/services/http/qnextmypc/mypcconnection.xml";

	//--------------------------------------------------------------
	// Http server
	//--------------------------------------------------------------
	public static final int ID_WLS_HS_MSG_SERVER_NO_STARTED      = 100001;
	/**
	 * These message IDs use a separate number range from the StringNames indices and are not
	 * passed to loadString in this class.
	 */
	public static final int ID_WLS_HS_MSG_ACC_NOT_FOUND          = 100002;
	public static final int ID_WLS_HS_ERR_HTTP_ERROR             = 200001;

	public static final String URL_DOMAIN_PRODUCT = "http://www.product.example/mypc.jsp";
    public static final String URL_DOMAIN_STAGE = "http://www.stage.example/mypc.jsp";

	//--------------------------------------------------------------
	//  Strings
	//--------------------------------------------------------------
	private static final String[] StringNames =
	{
		"IDS_TITLE_MYPC_SERVER_NAME",
		"IDS_LABEL_MYPC_NATIVE_NO_BITBLT_SUPPORT",
		"IDS_LABEL_MYPC_NATIVE_NO_PLANAR_DISP_SUPP",
		"IDS_LABEL_MYPC_NATIVE_APP_ALREADY_RUNNING",
		"IDS_LABEL_MYPC_NATIVE_NOT_ENOUGH_SPACE",
		"IDS_LABEL_MYPC_NATIVE_UNSUPPORED_BIT_DEPTH",
		"IDS_LABEL_MYPC_NATIVE_OUT_OF_MEMORY",
		"IDS_LABEL_MYPC_NATIVE_SYSTEM",
		"IDS_LABEL_MYPC_NATIVE_CANNOT_LOAD_DLL",
		"IDS_LABEL_MYPC_NATIVE_XML_COMP_MISSING",
		"IDS_LABEL_MYPC_NATIVE_CANNOT_UPDATE",
		"IDS_LABEL_MYPC_NATIVE_ADD_CLIENT_FAILED",
		"IDS_LABEL_MYPC_NATIVE_CACHE_DIR_INVALID",
		"IDS_BUTTON_MYPC_OK",
		"IDS_BUTTON_MYPC_CANCEL",
		"IDS_BUTTON_MYPC_YES",
		"IDS_BUTTON_MYPC_NO",
		"IDS_LABEL_MYPC_NATIVE_CLIENT_DISCONNECT",
		"IDS_LABEL_MYPC_SER_HTTP_REJECT_TEXT",
		"IDS_LABEL_MYPC_SER_NOT_STARTED",
		"IDS_LABEL_MYPC_ACC_ERROR",
		"IDS_LABEL_MYPC_ACC_BAD_IN_PARAMS",
		"IDS_LABEL_MYPC_ACC_EXIST",
		"IDS_LABEL_MYPC_ACC_NOT_FOUND",
		"IDS_LABEL_MYPC_ACC_PASS_SHORT",
		"IDS_LABEL_MYPC_ACC_PASS_NOT_CONF",
		"IDS_LABEL_MYPC_ACC_USERNAME_SHORT",
		"IDS_LABEL_MYPC_ACC_NO_PASS",
		"IDS_LABEL_MYPC_ACC_PASS_WRONG_SYMBOLS",
		"IDS_LABEL_MYPC_ACC_USERNAME_WRONG_SYMBOLS",
		"IDS_COLUMN_MYPC_APP_SHARE",
		"IDS_COLUMN_MYPC_SHARE_WINDOW",
		"IDS_COLUMN_MYPC_SHARE_PROCESS_ID",
		"IDS_COLUMN_MYPC_SHARE_EXECUTABLE_NAME",
		"IDS_COLUMN_MYPC_APPLICATION_TITLE",
		"IDS_COLUMN_MYPC_ACCOUNT_NAME",
		"IDS_COLUMN_MYPC_ACCOUNT_SHARES",
		"IDS_COLUMN_MYPC_ACCOUNT_CONTROL",
		"IDS_COLUMN_MYPC_ACCOUNT_CONNECTIONS",
		"IDS_LABEL_MYPC_CONNECTION_USER",
		"IDS_LABEL_MYPC_CONNECTION_REMANING_TIME",
		"IDS_TITLE_MYPC_ACCOUNTS",
		"IDS_TITLE_MYPC_CREATE_ACCOUNT",
		"IDS_TITLE_MYPC_EDIT_ACCOUNT"
	};

	/**
	 * Stays null until setSkinApi receives a non-null SkinAPI. After that it is never replaced, so
	 * every string lookup goes through the first Skin supplied.
	 */
	private static Skin skin;
	private final static boolean traceLoadingStrings = true;

	/**
	 * Turns a missing table entry into an empty string. Callers of loadString can then tell a
	 * known ID with no text ("") from an ID outside the table (null). Requires skin to be set,
	 * because a null skin throws NullPointerException here.
	 */
	private static String findStringEntry(String key)
	{
		String result = skin.findStringTableEntry(key);
		if (result != null)
			return result;
		else
			return "";
	}

	/**
	 * Returns the skin's text for one of the constants above. It returns null for a negative ID or
	 * one of 44 or more, and "" when the key has no entry.
	 */
	public static String loadString(int stringID)
	{
		// The bounds check stops an ArrayIndexOutOfBoundsException. For example,
		// ID_WLS_HS_MSG_ACC_NOT_FOUND (100002) is not a string index and yields null.
		if (stringID >= 0 && stringID < StringNames.length)
		{
			return findStringEntry(StringNames[stringID]);
		}
		return null;
	}

	//----------------------------------------------------------------------------------
	// setSkinApi --
	//
	// Use to set the SkinAPI instance that will be used to get the application
	// resources.
	//
	// Note: It is not necessary for the application to call this method if the
	//       application does not need to access any of the application's resources.
	//---------------------------------------------------------------------------------
	public static void setSkinApi(SkinAPI skinAPI)
	{
		// Only the first call with a non-null argument has any effect, and later calls leave the
		// existing Skin in place. A null argument is ignored rather than clearing the Skin.
		if (skinAPI != null && skin == null)
		{
			skin = skinAPI.getSkin();
		}
	}

	public static final String getVersion()
	{
		// Default that is returned unchanged if the jar version cannot be read.
		String result = "1.0.0.0";
		try
		{
			result = FileUtils.getJarVersionOf(JAR_LOCATION, JAR_VERSION_PATTERN);
		}
		catch(Exception e)
		{
            // Any failure while reading the jar is logged at ERROR level and not rethrown, so
            // callers always get a string back.
            DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
        }
		return result;
	}

	/**
	 * Delegates to MyPCConstants, passing owner through unchanged.
	 */
	public static final Icon getMainIcon(Class owner)
	{
		return MyPCConstants.getConstants().getImageIcon(owner);
	}
}
