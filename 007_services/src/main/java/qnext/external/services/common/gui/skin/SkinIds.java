package qnext.external.services.common.gui.skin;

/**
 * List of defined skin ids to be shared by multiple GUI. The definition of these ids
 * are not linked to specific GUI. Ids using prefix "Common." can be reused by multiple
 * GUI.  
 * 
 */
public abstract class SkinIds
{
	/**
	 * Ids with this prefix are shared by several GUIs; image ids use the image prefix.
	 */
	private static String ID_PREFFIX = "Common.";
	private static String ID_IMAGE_PREFFIX = "Image.";
	public static final String SORT_UP = ID_IMAGE_PREFFIX + "Sort.Up";
	public static final String SORT_DOWN = ID_IMAGE_PREFFIX + "Sort.Down";
	public static final String SELECTVIEW = ID_PREFFIX + "SelectView";
	public static final String SELECTALL = ID_PREFFIX + "SelectAll";
	public static final String FILE_ICON = ID_IMAGE_PREFFIX + "File.Small";
	public static final String REMOVE = ID_PREFFIX + "Remove";
	
	/**
	 * This id has no prefix and names a main menu entry directly.
	 */
	public static final String SEARCH_ICON = "Menu.Main.Tools.Search";

}
