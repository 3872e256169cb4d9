package qnext.external.services.irc.qnext.gui;

import com.qnext.skin.Skin;

import java.awt.Color;
import java.util.Hashtable;

import qnext.external.services.debug.DebugTrace;

/** Class used to manipulate information between gui source
	resource and SkinAPI
*/
public final class ColorTable {

	/**
	 * IDs start at 1 and COLOR_UNDEF is the largest, so NickList uses it as its array length and
	 * ID-1 as the index.
	 */
	public static final int COLOR_SELECTED 	= 1;
	public static final int COLOR_VOICE 	= 2;
	public static final int COLOR_OP 		= 3;
	public static final int COLOR_SEMIOP 	= 4;
	public static final int COLOR_MALE	 	= 5;
	public static final int COLOR_FEMALE	= 6;
	public static final int COLOR_UNDEF		= 7;
	
	/**
	 * A static table shared by all instances, filled once by the static initializer.
	 */
	private static Hashtable table = new Hashtable ();
	private Skin skin = null;
	public static final Color COLOR_NOT_DEFINED = Color.BLACK;
	static {
		init();		
	}
	
	public ColorTable(Skin skinAPI) {
		super();
		this.skin = skinAPI;
		
		if ( null == this.skin){
			DebugTrace.traceErr("Skin is null!", DebugTrace.TraceLevel.WARNING, true);
		}
		
	}
	
	public Color getColorByID(int strColorID) {
		return getColorByIDFromSkin(skin, strColorID);
	}
	
	private static void init() {
		addColorToHashtable(COLOR_SELECTED, "IRC.Selected.Color");
		addColorToHashtable(COLOR_VOICE, "IRC.Voice.Color");
		addColorToHashtable(COLOR_OP, "IRC.Op.Color");
		addColorToHashtable(COLOR_SEMIOP, "IRC.SemiOp.Color");
		addColorToHashtable(COLOR_MALE, "IRC.Male.Color");
		addColorToHashtable(COLOR_FEMALE, "IRC.Female.Color");
		addColorToHashtable(COLOR_UNDEF, "IRC.Undefined.Color");
	}
	
	/**
	 A helper to update table from IDs to Strings
	 @param code an table element code
	 <i>key</i> an element resource Key
	*/
	private static void addColorToHashtable( int code, String key ) {
		table.put(new Integer(code), key);
	}

	/** Returns color by its stored constant
		@param skin - source where to get the color from
		@return color which is found, or the default one if it is not found
	*/
	public static Color getColorByIDFromSkin(Skin skin, int strColorID) {
 		// set color to this un available
 		Color result = ColorTable.COLOR_NOT_DEFINED;
 		
 		// A null skin, an unknown ID, or a missing skin key all log a message and return
 		// COLOR_NOT_DEFINED.
 		if (skin != null)  {
			Integer intID = new Integer(strColorID);
			String key = (String) table.get(intID);
				
			if (null != key){
				Color color = skin.resolveColor(key, result);
				// This is a reference check: getting back the very default object passed in is
				// treated as "not found".
				if ( result != color )
				{
					result = color;
				} else {
					DebugTrace.traceErr("Cannot find the resource with ID:" + key, DebugTrace.TraceLevel.WARNING, true);
				}
			} else {
				DebugTrace.traceErr("Cannot find skin relation for code=" + strColorID, DebugTrace.TraceLevel.ERROR, true);
			}

		} else {
			DebugTrace.traceErr("Skin is null",DebugTrace.TraceLevel.ERROR, true);
		}
		
		return result;
	}

	/** Returns the number of registered colors */
	public static int getColorCount() {
		// Counts the IDs registered in init, currently seven.
		return table.size();
	}

}
