/*
 * A table model for editing the list of virtual folders. Load reads each folder from the manager
 * into a VirtualFolderRow, keeping only rows that canAddRow accepts, and Save clears the manager
 * and writes every row back. setValueAt screens edits: it checks types, keeps overwrite tied to
 * upload and drops a path that another row already uses. canAddRow caps the table at 64 rows,
 * rejects duplicate paths and invalid data, and renames rows whose name is already taken.
 */
package qnext.external.services.file.configurator.a;

import java.util.Enumeration;

import qnext.external.services.common.gui.table.a.ColumnInfo;
import qnext.external.services.common.gui.table.a.MultiTypeTableModel;
import qnext.external.services.common.gui.table.a.RowData;
import qnext.external.services.common.gui.table.a.CellTypeMismatchException;
import qnext.external.services.file.common.data.config.KFSFolderVirtual;
import qnext.external.services.file.common.data.path.VirtualPath;

//##########################################################################
//              VirtualFolderTableModel  C l a s s
//##########################################################################
public class VirtualFolderTableModel extends MultiTypeTableModel {

  //##################################################################
  //              M e m b e r    V a r i a b l e s
  //##################################################################
  private static final int   MAX_TABLE_ROW_COUNT   = 64;

  //##################################################################
  //              C o n s t r u c t o r   &   i n i t
  //##################################################################
  public VirtualFolderTableModel        (qnext.external.services.file.configurator.b.b.ShareConfigFrame context, qnext.external.services.file.common.data.config.KFSVirtualFolderManager data) {
    // Column infos are registered before Load, so rows are added to a model that already has its
    // columns.
    ColumnInfo[] colInfo = VirtualFolderRow.getColumnInfos(context);

    for(int i = 0; i < colInfo.length; i++)
      columnInfos.add(colInfo[i]);

    Load(data);
  }

  //  table model inherited methods
  public boolean  isCellEditable ( int rowIndex , int columnIndex) {
    return VirtualFolderRow.isColumnEditable(columnIndex);
  }  // isCellEditable ()

  public void     setValueAt     ( Object aValue, int rowIndex, int columnIndex ) {
    // A String sent to a Boolean column is ignored; values that are not Strings pass this check
    // and meet the casts in the switch.
    if( aValue instanceof String && false == isCorrectType(aValue, columnIndex) ) return;

    // name is never assigned below, so the lookup at the end is by path only, and for columns
    // other than the path both arguments are null and the lookup returns -1.
    String name = null,   path = null;

    try {
      switch( columnIndex ) {
        case VirtualFolderRow.NAME_INDEX  :
          if( false == (aValue instanceof String ) ) return;
          // Names are stored trimmed.
          aValue = ((String )aValue).trim();
          break;

        case VirtualFolderRow.PATH_INDEX  :
          path = (String )aValue;
          break;

        // Clearing upload while overwrite is set is ignored without a message.
        case VirtualFolderRow.CAN_UPLOAD_INDEX  :
          //Upload cannot be cleared while overwrite is set
          if( false == ((Boolean )aValue).booleanValue() && true == ((Boolean )getValueAt( rowIndex, VirtualFolderRow.CAN_OVERWRITE_INDEX )).booleanValue() )
            return;
          break;

        case VirtualFolderRow.CAN_OVERWRITE_INDEX  :
          //Overwrite implies upload
          if( aValue instanceof Boolean && ((Boolean )aValue).booleanValue() ) {
            // Setting overwrite to true first sets upload through a recursive call, which passes
            // the guard above because the value is true, then fires an update so the upload cell
            // is redrawn.
            setValueAt( aValue, rowIndex, VirtualFolderRow.CAN_UPLOAD_INDEX );
            super.fireTableCellUpdated( rowIndex, VirtualFolderRow.CAN_UPLOAD_INDEX );
          }
          break;
      }  //switch ()
      // For example, editing row 2's path to one that row 0 already has, ignoring separators,
      // makes the lookup return 0, so the edit is discarded.
      if( -1 == LocateRowIndex(name, path) )
         setCellData( aValue, rowIndex, columnIndex );
    }
    catch (CellTypeMismatchException se) {
      //show message
      qnext.external.services.debug.DebugTrace.traceErr (se);
    }
  }  // setValueAt      ()
 
  //##################################################################
  //              l o a d   &   s a v e
  //##################################################################
  private void    Load (qnext.external.services.file.common.data.config.KFSVirtualFolderManager data) {
    //data initialization
    Enumeration enumVF = data.get();
    // Null entries are skipped; canAddRow may rename a row or turn on its upload flag before it is
    // added, and rows it rejects are dropped.
    while( enumVF.hasMoreElements() ) {
    	KFSFolderVirtual vf = (KFSFolderVirtual)enumVF.nextElement();
      if( vf != null  ) {
        VirtualFolderRow row = new VirtualFolderRow(vf);
        if( canAddRow(row) ) {
          try {
            addRow(row);
          } catch (CellTypeMismatchException e) {
            //show message
            qnext.external.services.debug.DebugTrace.traceErr (e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
          }
        }
      }
    }   //loop
  }  // Load          ()

  /**
   * The manager is cleared first, so a row the manager refuses is lost from it and only traced;
   * the list flag sent is the one derived from the three permission flags.
   */
  public void     Save (qnext.external.services.file.common.data.config.KFSVirtualFolderManager data){
    //clear old data
    data.clear();

    //loop ()
    for( int itrRow = 0; itrRow < getRowCount(); itrRow++ ) {
      RowData row = getRow(itrRow);
      if( row instanceof VirtualFolderRow ) {
        VirtualFolderRow vf = (VirtualFolderRow )row;
        if( false == data.add( vf.getName(), vf.getPath(), vf.canList(),
                               vf.canDownload(), vf.canUpload(), vf.canOverwrite()) ) {
          if( true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL )
            qnext.external.services.debug.DebugTrace.traceErr("Cannot add row N: " +itrRow + "; data: " +vf.toString(),
              qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false );
        }
      }
    }   //loop
  }  // Save          ()

  public int      LocateRowIndex( final String name, final String path   ) {
    // With both arguments null, no search is made and -1 is returned.
    if( !(  (null == name) && (null == path) ) ){
      //table locate
      for(int itr = 0; itr < getRowCount(); itr++){
        RowData row = getRow(itr);
        if( row instanceof VirtualFolderRow ) {
          VirtualFolderRow vf = (VirtualFolderRow )row;
          boolean bFound = false;
          // Names match ignoring case, and paths match ignoring separators; the first row that
          // matches either one wins.
          bFound = (name != null) && name.equalsIgnoreCase( vf.getName() )? true: bFound;
          bFound = bFound || (path != null) && qnext.external.services.lib.external.util.path.FilePath.equalIgnoreSeparator(path, vf.getPath() )? true: bFound;

          if(bFound)  return itr;
        }
      }
    }
    return -1;
  }

  //##################################################################
  //             C h e c k   f u n c t i o n s
  //##################################################################
  public boolean  canAddRow  (VirtualFolderRow newRow) {
    //check count
    if( getRowCount() >= MAX_TABLE_ROW_COUNT ) {
      // The limit is MAX_TABLE_ROW_COUNT, 64 rows, checked before any other rule.
      qnext.external.services.debug.DebugTrace.traceErr( "Too many virtual folders!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
      return false;
    }
    //check possible duplicate
    if( LocateRowIndex(null, newRow.getPath()) >= 0 ) {
      qnext.external.services.debug.DebugTrace.traceErr( "Cannot add Path. Already exists: " +newRow.getPath(),
        qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      return false;
    }

    //check valid
    String name = VirtualPath.createValidName(newRow.getName(), -1);
    if( false == KFSFolderVirtual.canBeValid (name, newRow.getPath(),
      newRow.canList(), newRow.canDownload(), newRow.canUpload(), newRow.canOverwrite() ) ) {
      if( true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL )
        qnext.external.services.debug.DebugTrace.traceErr( "Not VF valid data: " +newRow.toString(),
          qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      return false;
    }
    //check possible duplicate name
    if( LocateRowIndex(name, null) >= 0 ) {
      int nNameCount = 0;
      String newName;
      // Each pass builds a candidate from the name and a counter starting at 0, stopping at the
      // first candidate no row uses or after 100 tries.
      do {
        newName = VirtualPath.createValidName(name, nNameCount);
        nNameCount++;
      } while( LocateRowIndex(newName, null) >= 0 && nNameCount < 100);

      if(99 == nNameCount ) {
        qnext.external.services.debug.DebugTrace.traceErr( "Cannot add Path. Already exists: " +newRow.getPath(),
          qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
        return false;
      }

      newRow.setName (newName);
    }
    else {
      // With no duplicate, the normalised name replaces the row's name only when it is shorter; a
      // name of the same length is kept as entered.
      if( name.length() < newRow.getName().length() )
        newRow.setName (name);
    }

    //overwrite implies upload
    if( newRow.canOverwrite() && (false == newRow.canUpload()) )
        newRow.enableUpload(true);

    // A true result may come back for a row that was renamed or had upload enabled here, so
    // callers add the row in its changed form.
    return true;
  }  // canAddRow ()

  /**
   * Column indexes outside the five known ones count as correct.
   */
  protected boolean isCorrectType(Object aValue, int columnIndex) {
	boolean bCorrect = true;
    switch(columnIndex){
      case VirtualFolderRow.NAME_INDEX  :
      case VirtualFolderRow.PATH_INDEX  :
         bCorrect = aValue instanceof String;
         break;

      case VirtualFolderRow.CAN_DOWNLOAD_INDEX  :
      case VirtualFolderRow.CAN_UPLOAD_INDEX    :
      case VirtualFolderRow.CAN_OVERWRITE_INDEX :
         bCorrect = aValue instanceof Boolean;
         break;
    }  //switch ()
    return bCorrect;
  }
}
