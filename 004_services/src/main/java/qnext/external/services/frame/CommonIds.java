package qnext.external.services.frame;

/** ID strings for GUI components.
  *  These IDs identify standard, exposed SKIN items.
  */

public abstract class CommonIds
{
    /**
     * These prefixes are not final and are read while the static constants below are being set, so
     * changing them later does not change those constants.
     */
    private static String ID_PREFFIX = "Common.";
    private static String ID_IMAGE_PREFFIX = "Image.";
    //---- public constant data members

    public static final String SORT_UP = ID_IMAGE_PREFFIX + "Sort.Up";
    public static final String SORT_DOWN = ID_IMAGE_PREFFIX + "Sort.Down";

    //---- generic IDs

    public static final String SELECTVIEW = ID_PREFFIX + "SelectView";

    public static final String SELECTALL = ID_PREFFIX + "SelectAll";

    /** Application File image. */
    public static final String FILE_ICON =  ID_IMAGE_PREFFIX + "File.Small";

    public static final String REMOVE = ID_PREFFIX + "Remove";

    /**
     * This ID has neither prefix and is used exactly as written.
     */
    public static final String SEARCH_ICON = "Menu.Main.Tools.Search";
}
