/*
 * A table row for one virtual folder, holding its name, system path and three permission flags in
 * the column order fixed by the index constants. The constructor fills the cells from a
 * KFSFolderVirtual, and the getters cast each cell back to String or Boolean, so every setter must
 * keep those types. Static helpers give the column headings and editability shared by all rows.
 */
package qnext.external.services.file.configurator.a;

import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.external.services.common.gui.skin.SkinGuiParams;
import qnext.external.services.common.gui.table.a.ColumnInfo;
import qnext.external.services.common.gui.table.a.RowData;
import qnext.external.services.file.common.data.config.KFSFolderVirtual;
import qnext.external.services.file.common.data.permission.KFSPermission;

//##########################################################################
//              VirtualFolderRow  C l a s s
//##########################################################################
public class VirtualFolderRow extends RowData {
  //##################################################################
  //              M e m b e r    V a r i a b l e s
  //##################################################################
  public static final int NAME_INDEX               =  0;
  public static final int PATH_INDEX               =  1;
  public static final int CAN_DOWNLOAD_INDEX       =  2;
  public static final int CAN_UPLOAD_INDEX         =  3;
  public static final int CAN_OVERWRITE_INDEX      =  4;
  
  /**
   * The count matches the five add calls in the constructor and the five column infos.
   */
  public static final int COLUMN_COUNT             =  5;

  /**
   * Built on the first getColumnInfos call and then reused, so the headings come from the skin of
   * whichever context asked first.
   */
  private static ColumnInfo[] columnInfo = null;
  static Class stringClass, booleanClass;

  //##################################################################
  //              C o n s t r u c t o r    &   i n i t
  //##################################################################
  public VirtualFolderRow (KFSFolderVirtual vf) {
    super(null);
    //fill row ()
    add(vf.getPathVirtual().getItemName() );
    // The cells must be added in index order: the last item name of the virtual path, then the
    // full system path, then the flags.
    add(vf.getPathSystem().getFullName() );

    KFSPermission privilege = vf.getPermission();
    // Flags are stored as Boolean objects because the can* getters cast the cells to Boolean.
    add(new Boolean(privilege.canDownload()) );
    add(new Boolean(privilege.canUpload()) );
    add(new Boolean(privilege.canOverwrite()) );
  }  // VirtualFolderRow ()

  //data access functions
  public String   getName() {
    return (String )get(NAME_INDEX);

  }  // getName()

  public String   getPath () {
    return (String )get(PATH_INDEX);
  }     // getPath ()

  public boolean  canList () {
    // Listing is not stored as a column; it is derived as true when any of the three flags is set.
    return canDownload() || canUpload() || canOverwrite();
  }     // canList ()

  public boolean  canDownload () {
    return ((Boolean )get(CAN_DOWNLOAD_INDEX)).booleanValue();
  }     // canDownload ()

  public boolean  canUpload () {
    return ((Boolean )get(CAN_UPLOAD_INDEX)).booleanValue();
  }     // canUpload        ()

  public boolean  canOverwrite () {
    return ((Boolean )get(CAN_OVERWRITE_INDEX)).booleanValue();
  }     // canOverwrite     ()

  public void setName(String name) {
    set(NAME_INDEX, name);
  }  // setName()

  public void setPath (String path) {
    set(PATH_INDEX, path);
  }     // setPath ()

  /**
   * The enable* setters wrap the flag in a Boolean so the matching getter's cast still works.
   */
  public void enableDownload(boolean bSet) {
     set(CAN_DOWNLOAD_INDEX, new Boolean(bSet));
  }     // enableDownload()

  public void enableUpload(boolean bSet) {
     set(CAN_UPLOAD_INDEX, new Boolean(bSet));
  }     // enableUpload      ()

  public void enableOverwrite(boolean bSet) {
     set(CAN_OVERWRITE_INDEX, new Boolean(bSet));
  }     // enableOverwrite   ()


  //##################################################################
  //              S t a t i c   f u n c t i o n s
  //##################################################################
  //Column Info
  public static ColumnInfo[] getColumnInfos (qnext.external.services.file.configurator.b.b.ShareConfigFrame context) {

    // The heading array and the two cached Class values are filled lazily on first use.
    if(null == columnInfo) {
      SkinGuiParams skinGuiParams = context.getSkinGuiParams ();

      columnInfo = new ColumnInfo[] {
        new ColumnInfo(skinGuiParams.getStringResource(SkinLocale.IDS_NAME), (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))) ),
        new ColumnInfo(skinGuiParams.getStringResource(SkinLocale.IDS_PATH), (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))) ),
        new ColumnInfo(skinGuiParams.getStringResource(SkinLocale.IDS_DOWNLOAD), (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"))) ),
        new ColumnInfo(skinGuiParams.getStringResource(SkinLocale.IDS_UPLOAD), (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"))) ),
        new ColumnInfo(skinGuiParams.getStringResource(SkinLocale.IDS_OVERWRITE), (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"))) )
      }; 
    }
    return columnInfo;
  }  // getColumnInfo     ()

  public static boolean isColumnEditable (int columnIndex) {
    // Only the system path column is read-only; name and all three flags can be edited.
    return (columnIndex != PATH_INDEX);
  }  // isColumnEditable()

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
   * getColumnInfos can call it inline without a throws clause.
   */
  static Class classForName(String className) {
	  try {
		  return Class.forName(className);
	  } catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
	  }
  }

}
