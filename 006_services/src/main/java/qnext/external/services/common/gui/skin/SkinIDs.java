/*
 * Defines shared skin resource ID strings built from a "Common." or "Image." prefix; for example,
 * SORT_UP becomes "Image.Sort.Up".
 */
package qnext.external.services.common.gui.skin;

/**
 * Predefined identifiers.
 */
public abstract class SkinIDs extends SkinIds
{
  /**
   * These prefixes are not compile-time constants, so they must stay declared above the constants
   * that use them, or those constants would be built from null.
   */
  private static String ID_PREFFIX = "Common.";
  private static String ID_IMAGE_PREFFIX = "Image.";

  public static final String SORT_UP = ID_IMAGE_PREFFIX + "Sort.Up";
  public static final String SORT_DOWN = ID_IMAGE_PREFFIX + "Sort.Down";
  public static final String SELECTVIEW = ID_PREFFIX + "SelectView";
  public static final String SELECTALL = ID_PREFFIX + "SelectAll";
  public static final String FILE_ICON = ID_IMAGE_PREFFIX + "File.Small";
  public static final String REMOVE = ID_PREFFIX + "Remove";
  public static final String INSTANCE_STATE = "InstanceState";

  public static String PROPERTY_GUI_ENABLED = "GuiEnabled";
  public static final String SEARCH_ICON =  "Menu.Main.Tools.Search";
}
