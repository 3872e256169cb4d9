/*
 * Supplies the viewer's default English UI text as a ListResourceBundle. It is a fixed table of
 * key/text pairs covering button and combo labels, login fields, and status and error messages.
 * Server-side messages use ID_WLS_S_ keys and client-side ones use ID_WLS_C_ keys. Lookups go
 * through the standard ResourceBundle methods, which read the table through getContents.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.data;

import java.util.ListResourceBundle;

/**
 * Its name has no locale suffix, so ResourceBundle.getBundle treats it as the base bundle and
 * falls back to it for any locale without a more specific class.
 */
public class ResourceStrings extends ListResourceBundle {
	/**
	 * The array is created as String[][] but typed Object[][], so by Java array covariance storing
	 * a non-String element into it would throw ArrayStoreException. Keys must match exactly,
	 * including the trailing space in the encryption-support key. Some texts contain \n line
	 * breaks. A null key or value would make the bundle fail when it builds its lookup table.
	 */
	private static final Object[][] contents = 

	new String[][] { { "ID_VIEWER_NAME", "QnextMyPC" },

	{ "ID_BUTTON_DISCONNECT", "Disconnect" }, { "ID_BUTTON_REFRESH", "Refresh" },
			{ "ID_COMBO_HIGH_QUALITY", "High Quality" }, { "ID_COMBO_NORMAL_QUALITY", "Normal Quality" },
			{ "ID_BUTTON_CLIPBOARD", "Clipboard" }, { "ID_COMBO_PREDOMINANT_GRAPHIGS", "Graphics" },
			{ "ID_COMBO_PREDOMINANT_PICTURES", "Pictures" }, { "ID_BUTTON_SELCECT_ALL", "Select All" },
			{ "ID_BUTTON_SEND", "Send" }, { "ID_BUTTON_CLEAR", "Clear" }, { "ID_BUTTON_CLOSE", "Close" },
			{ "ID_CLIPBOARD_FRAME", "Clipboard" },
			{ "ID_NO_MEM_MSG_BOX_STR",
					"There is no available memory.\nPlease, close some windows and press refresh, or\nclose the browser and log on again." },
			{ "ID_BUTTON_LOGON", "Log On" }, { "ID_BUTTON_QNEXT_COM", "Qnext Website" },
			{ "ID_LABEL_USERNAME", "Username" }, { "ID_LABEL_PASSWORD", "Password" },

			{ "ID_WLS_S_MSG_DISCONNECT_OLD", "Only one shared connection is allowed. You are disconnected by another client." },
			{ "ID_WLS_S_MSG_DESKTOP_CHANGED", "Server desktop has been changed or user presses CTRL + ALT + DEL." },
			{ "ID_WLS_S_MSG_SCREEN_SERVER_ON", "Server's screen saver was started." },
			{ "ID_WLS_S_MSG_SCREEN_FORMAT_CHANGED", "Screen color format was changed. Client was disconnected." },
			{ "ID_WLS_S_MSG_SERVER_OFF", "QnextMyPC server was stopped." },
			{
					"ID_WLS_S_MSG_SERVER_IS_LOCKED",
					"Server closed connection."
							+ "Reason is: The target PC is currently locked." },
			{ "ID_WLS_S_IERR_ACCESS_DENIED", "Access denied." },
			{ "ID_WLS_S_ERR_BAD_USER_OR_PASS", "Incorrect username or password." },
			{ "ID_WLS_S_MSG_CONNCETION_RESET", "Qnext server closed connection." },
			{ "ID_WLS_S_ERR_FILEDTO_CLOSE_DS_ON_SRC",
					"Failed to close desktop server when screen resolution was changed, future connections will be impossible until server is restarted." },
			{ "ID_WLS_S_ERR_FILED_TO_RESTART_DS_ON_SRC",
					"Failed to restart desktop server when screen resolution was changed, future connections will be impossible until server is restarted." },

			{ "ID_WLS_S_ERR_FILED_TO_CLOSE_DS_ON_SCC",
					"Failed to close desktop server when screen color depth was changed, future connections will be impossible until server is restarted." },
			{ "ID_WLS_S_ERR_FILED_TO_RESTART_DS_ON_SCC",
					"Failed to restart desktop server when screen color depth was changed, future connections will be impossible until server is restarted." },
			{ "ID_WLS_S_ERR_NO_CACHE_SPACE_IN_SERVER", "No space for cache in the  server." },
			{ "ID_WLS_S_ERR_DESCKTOP_INIT_FAILURE", "Server closed connection. The reason is: Failed to initialize desktop server." },
			{ "ID_WLS_S_IERR_AUTH_FAILED", "Authentication failed." }, { "ID_WLS_S_IERR_UNKNOWN", "Internal server error." },

			{ "ID_WLS_C_MSG_CLIENT_CLOSE_CONNECTION", "Client closed the connection." },
			{ "ID_WLS_C_MSG_CLIENT_WAIT_ACCEPT", "Authorizing access with the local user. Please wait up to 30 seconds for a response." },
			{ "ID_WLS_C_ERR_NO_ROUTE_SERVER", "No route to server." },
			{ "ID_WLS_C_ERR_OUT_OF_MEM", "Java VM reports out of memory. Please, restart the browser before logging again." },
			{ "ID_WLS_C_IERR_UNKNOWN_SERVER_NAME", "Unknown server name." },
			{ "ID_WLS_C_IERR_NETWORK_MAIN", "Input/Output network error." }, { "ID_WLS_C_IERR_MAIN", "Unknown error." },
			{ "ID_WLS_C_IERR_AUTH_UNKNOWN", "Unknown authentication scheme." },
			{ "ID_WLS_C_IERR_APPLET_PARAM_NO", "Parameter not specified." },
			{ "ID_WLS_C_IERR_UNKNOWN_PROTO_MSG", "Unknown qnext protocol message type." },
			{ "ID_WLS_C_IERR_NO_HANDLE_PROTO_MSG", "Cannot handle Qnext protocol message." },
			{ "ID_WLS_C_IERR_UNKNOWN_ENCODING", "Unknown Qnext protocol encoding type." },
			{ "ID_WLS_C_IERR_INTERRUPTED_DECODING", "Interruption in image decoding." },
			{ "ID_WLS_C_IERR_INCORRECT_PROTO_PARAM", "Incorrect Qnext protocol parameter." },
			{ "ID_WLS_C_IERR_NO_SUPPORT_ENCRYPT ", "The selected encryption mode is not supported." },
			{ "ID_WLS_C_IERR_HTTP_PROXY_REPORT", "Proxy reports error." }
	};

	/**
	 * Returns the shared array rather than a copy. ListResourceBundle reads it to build its lookup
	 * map on first use, so each key resolves to the text paired with it here.
	 */
	@Override public Object[][] getContents() {
		return contents;
	}
}
