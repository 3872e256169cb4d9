package qnext.external.services.http.qnextmypc.dialogs;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import qnext.external.services.http.qnextmypc.MyPcResources;

/**
 * Table model of windows and processes that can be shared, with sharing codes 0 none, 1 by name, 2
 * by process, 3 by window.
 */
public class SharedTableModel extends AbstractTableModel
{
    private final static String[] columnNames = 
    {
        MyPcResources.loadString(MyPcResources.IDS_COLUMN_MYPC_APP_SHARE),
        MyPcResources.loadString(MyPcResources.IDS_COLUMN_MYPC_APPLICATION_TITLE)
    }; // -- columnNames[] --//

    private Vector data = new Vector(); // SharedItem

    public int getColumnCount()
    {
        return(columnNames.length);
    } // -- public int getColumnCount() --//
    
    
    public int getRowCount()
    {
        return(data.size());
    } // -- public int getRowCount() --//
    
    
    public String getColumnName(final int col)
    {
        return(columnNames[col]);
    } // -- public String getColumnName(final int col) --//
    
    
    public Object getValueAt(final int nRow, final int nCol)
    {
        return(((SharedItem)data.get(nRow)).getValueAt(nCol));
    } // -- public Object getValueAt(final int row, final int col)  --//

    
    public Class getColumnClass(final int col)
    {
        // Needs at least one row; on an empty model this throws ArrayIndexOutOfBoundsException.
        return(getValueAt(0, col).getClass());
    } // -- public Class getColumnClass(final int col) --//
    
    
    public boolean isCellEditable(final int nRow, final int nCol)
    {
        // title cannot be edited.
        if(nCol == SharedItem.TABLE_COLUMN_TITLE)
        {
            return(false);
        }
        
        // only allow one desktop share
        int nDeskRow = findDesktop();
        
        // A desktop row that is not shared does not lock the other rows.
        if(  (-1 != nDeskRow)
          && (false == ((SharedItem)data.get(nDeskRow)).isShared())
          )
        {
            nDeskRow = -1;
        }
        // While the desktop is shared, only the desktop row stays editable.
        if(  (-1 != nDeskRow)
          && (nDeskRow != nRow)
          )
        {
            return(false);
        }
        return(true);
    } // -- public boolean isCellEditable(final int nRow, final int nCol) --//
    
    
    public void setValueAt(final Object value, final int row, final int col)
    {   
        ((SharedItem)data.get(row)).setValueAt(col, value);
        fireTableCellUpdated(row, col);
    } // -- public void setValueAt(final Object value, final int row, final int col) --//
    
    
    public int addRow(final String strTitle, final String strPath,
                       final String strProdName,
                       final int nProcessID, final int nWindowID,
                       final boolean isDesktop,
                       final int processCTimeLo, final int processCTimeHi,
                       final int uniqueWindowID)
    {
        // first add the item to the data, not shared
        data.add(new SharedItem(strPath, strTitle, strProdName, 
                                nProcessID, nWindowID, 
                                isDesktop, 0,
                                processCTimeLo, processCTimeHi,
                                uniqueWindowID));

        int newRow = data.size() - 1;
        fireTableRowsInserted(newRow, newRow);
        return(newRow);
    } // -- public int addRow(...) --//


    public void clear()
    {
        // Fires no table event; callers must refresh the view themselves, as setData does.
        data.clear();
    } // -- public void clear() --//
    
    
    
    public String getTitle(final int nRow)
    {
        return(((SharedItem)data.get(nRow)).getTitle());
    } // -- public String getTitle(final int nRow) --//
    
    
    public String getPath(final int nRow)
    {
        return(((SharedItem)data.get(nRow)).getPath());
    } // -- public String getPath(final int nRow) --//
    
    
    public String getProductName(final int nRow)
    {
        return(((SharedItem)data.get(nRow)).getProdName());
    } // -- public String getProductName(final int nRow) --//
    
    
    public int getProcessID(final int nRow)
    {
        return(((SharedItem)data.get(nRow)).getProcessID());
    } // -- public int getProcessID(final int nRow) --//
    
    
    public int getWindow(final int nRow)
    {
        return(((SharedItem)data.get(nRow)).getWindowID());
    } // -- public int getWindow(final int nRow) --//
    
    
    public boolean isDesktop(final int nRow)
    {
        return(((SharedItem)data.get(nRow)).isDesktop());
    } // -- public boolean isDesktop(final int nRow) --//
    
    public int getProcessCTimeLo(final int nRow)
    {
        return(((SharedItem)data.get(nRow)).getProcessCTimeLo());
    } // -- public int getProcessCTimeLo(final int nRow) --//
    
    public int getProcessCTimeHi(final int nRow)
    {
        return(((SharedItem)data.get(nRow)).getProcessCTimeHi());
    } // -- public int getProcessCTimeHi(final int nRow) --//

    public int getUniqueWindowID(final int nRow)
    {
        return(((SharedItem)data.get(nRow)).getUniqueWindowID());
    } // -- public int getUniqueWindowID(final int nRow) --//
    
    public int getSharingType(final int nRow)
    {
        return(((SharedItem)data.get(nRow)).getSharingType());
    }


    public void setSharingType(final int nRow, final int newSharingType)
    {
        ((SharedItem)data.get(nRow)).setSharingType(newSharingType);
      
        fireTableRowsUpdated(nRow, nRow);        
    }

    // Looks in the data-vector for a matching ID and returns the index
    // of the row containing it.  The search starts at
    // the nFrom row.
    private int findWindow(final int nWindow, final int nFrom)
    {
        for(int ii = nFrom; ii < data.size(); ii++)
        {
            if(nWindow == ((SharedItem)data.get(ii)).getWindowID()) return(ii);
        } // -- for --//
        return(-1);
    } // -- private int findWindow(final int nWindow, final int nFrom) --//
    
    // Looks in the data-vector for a matching process ID and returns the index
    // of the row containing it.  The search starts at
    // the nFrom row.
    private int findProcess(final int nProcess, final int nFrom)
    {
        for(int ii = nFrom; ii < data.size(); ii++)
        {
            if(nProcess == ((SharedItem)data.get(ii)).getProcessID()) return(ii);
        } // -- for --//
        return(-1);
    } // -- private int findProcess(final int nProcess, final int nFrom) --//
    

    // Looks in the data-vector for a matching path and returns the index
    // of the row containing it. The search starts at the nFrom row.
    private int findPath(final String strPath, final int nFrom)
    {
        for(int ii = nFrom; ii < data.size(); ii++)
        {
            final String p = ((SharedItem)data.get(ii)).getPath();
            // Compared as strPath.equals, so a null search path throws while a null path in a row
            // just does not match.
            if(strPath.equals(p)) return(ii);
        } // -- for --//
        return(-1);
    } // -- private int findPath(final String strPath, final int nFrom) --//
    

    // Returns the index of the desktop in the table.
    // If there is no desktop on the data table, -1 is returned.
    private int findDesktop()
    {
        for(int ii = 0; ii < data.size(); ii++)
        {
            if(((SharedItem)data.get(ii)).isDesktop()) return(ii);
        } // -- for --//
        return(-1);
    } // -- private int findDesktop() --//
    

    /**
     * Other rows of the same path or process are downgraded to share by window before this row is
     * cleared, so they stay shared alone.
     */
    public void unshare(final int nRow)
    {
        final String strName = getPath(nRow);
        unshareName(strName);
        
        final int nProcessID = getProcessID(nRow);
        unshareProcess(nProcessID);

        // finally mark this row as not shared
        setSharingType(nRow, 0);      
    }
    
    // returns true if it shared something
    public boolean shareWindow(final int nWindow)
    {
        // Window ID 0 is treated as no window and shares nothing.
        if (nWindow == 0) return(false);
                
        boolean shared = false;
        
        // get the first window
        int nRow = findWindow(nWindow, 0);
        
        if (-1 != nRow) 
        {
            shared = true;
                        
            // unshare by name
            final String strName = getPath(nRow);
            unshareName(strName);
        
            final int nProcessID = getProcessID(nRow);
            unshareProcess(nProcessID);
            
            // share by window
            setSharingType(nRow, 3);
        }
        return(shared);
    }

    
    // returns true if it shared something
    public boolean shareProcess(final int nProcess)
    {
        // Process ID 0 is treated as no process and shares nothing.
        if (nProcess == 0) return(false);

        boolean shared = false;
        
        // get the first process
        int nRow = findProcess(nProcess, 0);
        
        if (-1 != nRow) 
        {
            // don't share by name
            final String windowName = getPath(nRow);
            unshareName(windowName);
        }// end of if (-1 != nRow)
        
        // mark all the associated windows as shared by process
        while (-1 != nRow) 
        {
            shared = true;
            setSharingType(nRow, 2);
            
            // get the next row .. if there is one.
            nRow = findProcess(nProcess, nRow+1);
            
        }// end of while (-1 != nRow)
        return(shared);
    }

    public void unshareProcess(final int nProcess)
    {
        // Process ID 0 is skipped, matching the guard in shareProcess.
        if (nProcess == 0) return;

        int nRow = findProcess(nProcess, 0);
        
        while (-1 != nRow) 
        {
            final int nPrevSharingType = getSharingType(nRow);
            
            // shared by process or by name becomes shared by window
            if (  (nPrevSharingType == 2)
                ||(nPrevSharingType == 1)
                )
            {
                setSharingType(nRow, 3);
            }
            
            // get the next window .. if there is one.
            nRow = findProcess(nProcess, nRow+1);
        }// end of while (-1 != nRow)
    }
        
    
    // returns true if it shared something
    public boolean shareName(final String strName)
    {
        if (strName == null) return(false);
    
        boolean shared = false;
        
        // get the first row
        int nRow = findPath(strName, 0);
        
        // mark all the associated windows as shared by name
        while (-1 != nRow) 
        {
            shared = true;
            
            setSharingType(nRow, 1);
            
            // get the next row .. if there is one.
            nRow = findPath(strName, nRow+1);
            
        }// end of while (-1 != nRow)
        return(shared);
    }


    public void unshareName(final String strName)
    {
        if (strName == null) return;
        
        int nRow = findPath(strName, 0);
        
        while (-1 != nRow) 
        {
            final int nPrevSharingType = getSharingType(nRow);
            
            // shared by name becomes shared by process
            if (nPrevSharingType == 1)
            {
                setSharingType(nRow, 2);
            }
            
            // get the next row .. if there is one.
            nRow = findPath(strName, nRow+1);
            
        }// end of while (-1 != nRow)
    }

    // returns true if it shared something
    public boolean shareDesktop(final int nDesktopSharingType)
    {
        boolean shared = false;
    
        int nRow = findDesktop();
    
        if (-1 != nRow) 
        {
            shared = true;
            setSharingType(nRow, nDesktopSharingType);
        }// end of if (-1 != nRow)
        
        return(shared);
    }


    public void setData(final SharedTableModel newData)
    {
        clear();
        // Takes over newData's vector without copying; both models then share the same rows.
        data = newData.data;
        fireTableDataChanged();
    } // -- public void setData(final SharedTableModel newData) --//
    

    public void mergeData(final SharedTableModel newData)
    {
        // Replays this model's sharing choices onto the fresh rows by path, process, window or
        // desktop, so the choices survive a reload of the list.
        for(int nRow = 0; nRow < getRowCount(); nRow++)
        {
            final int nPrevSharingType = getSharingType(nRow);

            // The desktop row copies its code as is, which may be 0, clearing any desktop share in
            // newData.
            if (isDesktop(nRow))
            {
                newData.shareDesktop(nPrevSharingType);
            }
            else if (nPrevSharingType == 1)
            {
                newData.shareName(getPath(nRow));
            }
            else if (nPrevSharingType == 2)
            {
                newData.shareProcess(getProcessID(nRow));
            }
            else if (nPrevSharingType == 3)
            {
                newData.shareWindow(getWindow(nRow));
            }
            // else not shared
        }// end of for
        setData(newData);
    } // -- public void mergeData(final SharedTableModel newData) --//

} // -- class SharedTableModel --//
