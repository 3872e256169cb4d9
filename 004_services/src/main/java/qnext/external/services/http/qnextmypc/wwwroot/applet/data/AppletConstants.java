package qnext.external.services.http.qnextmypc.wwwroot.applet.data;

import java.awt.Color;
import java.awt.Font;

/**
 *
 * Class  used for storing constants of the applet.
 */
final public class AppletConstants {

	// The applications ID and type.
	public static final java.lang.String APPLICATIONID = "PLQNEXTMYPCHTTPAPPL"; //$NON-NLS-1$
	/**
	 * These identifier strings are compared elsewhere as exact values, so any edit must be matched
	 * at every place that checks them.
	 */
	public static final java.lang.String APPLICATIONTYPE = "QNHTTPAPPL"; //$NON-NLS-1$

	// Defer update of screen pixels.
	public static final int DEFER_SCREEN_UPDATES = 20;

	// Defer cursor update
	public final static int                       DEFER_CURSOR_UPDATES       = 10;

	// Defer screen update requests.
	public static final int                       DEFER_REQUEST_UPDATES       = 20;

	/**
	  * Security Level
	  */	
	// Disable encryption of data transfer between client and server.
	public final static int DISABLE_ENCRYPTION = 0x0001;
	// Enable client-server encryption of data transfer.
	final static int ENABLE_CLIENT_SERVER_ENCRYPTION = 0x0002;
	// Enable server-client encryption of data transfer.
	final static int ENABLE_SERVER_CLIENT_ENCRYPTION = 0x0004;
	// Enable encryption of data transfer in both directions.
	final static int ENABLE_FULL_ENCRYPTION = 0x0008;

	/**
	 * Colors and fonts used in the applet.
	 */

	// Background color used in the main window.
	public static final Color COLOR_BACKGR = Color.white;

	// Background color used by all other windows.
	public static final Color COLOR_BACKGR_APPLET = new Color( 222, 222, 222 );

	// Background color used in the text edit controls.
	public static final Color COLOR_BACKGR_EDIT = Color.white;

	// Background color to be used by buttons,comboboxes.
	public static final Color COLOR_BACKGR_BUTTONS = new java.awt.Color(218, 225, 239);

	// Foreground color to be used by edit controls.
	public static final Color COLOR_FOREGR_EDIT = Color.black;

	// Font used in in the main window to display messages.
	public static final Font  FONT_MESSAGE = new Font( "Helvetica",  Font.PLAIN, 13 );

	// Font used in all other windows.
	public static final Font  FONT_APPLET = new Font ( "Dialog" , Font.PLAIN , 12);

	// Should we use the language of the server to display all UI components (true)
	// Or the client language (false).
	public static final boolean USE_SERVER_LANG = false;

	// Border color
	public static final Color COLOR_BORDER_BUTTONS = new Color(200, 200, 200);
	
	
}
