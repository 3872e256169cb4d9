package qnext.external.services.http.qnextmypc.dialogs;

import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import qnext.external.services.http.qnextmypc.MyPcResources;

/**
 * Table model of accounts with their connection counts; each row is an AccountRow.
 */
public class ConnectionTableModel extends AbstractTableModel
{
    public final static int     ALL_ROWS = -1;
    private final static String[] columnNames = 
    {
        MyPcResources.loadString(MyPcResources.IDS_COLUMN_MYPC_ACCOUNT_NAME),
        MyPcResources.loadString(MyPcResources.IDS_COLUMN_MYPC_ACCOUNT_SHARES),
        MyPcResources.loadString(MyPcResources.IDS_COLUMN_MYPC_ACCOUNT_CONTROL),
        MyPcResources.loadString(MyPcResources.IDS_COLUMN_MYPC_ACCOUNT_CONNECTIONS)
    }; // -- columnNames[] --//
    private final static int[] columnAlignment = 
    {
        SwingConstants.LEFT,
        SwingConstants.LEFT,
        SwingConstants.CENTER,
        SwingConstants.CENTER
    }; // -- columnAlignment[] --//
    private Vector data = new Vector(); // AccountRow >> vector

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
    
    public Object getValueAt(final int row, final int col)
    {
        return(((AccountRow)data.get(row)).getValueAt(col));
    } // -- public Object getValueAt(final int row, final int col)  --//

    public Class getColumnClass(final int col)
    {
        // Needs at least one row; on an empty model get(0) throws ArrayIndexOutOfBoundsException.
        return(getValueAt(0, col).getClass());
    } // -- public Class getColumnClass(final int col) --//
    
    public boolean isCellEditable(final int nRow, final int nCol)
    {
        // Only the third column can be edited.
        if (nCol == 2)
        {
            return(true);
        }
        return(false);
    } // -- public boolean isCellEditable() --//
    
    public void setValueAt(final Object value, final int row, final int col)
    {
        ((AccountRow)data.get(row)).setValueAt(col, value);
        fireTableCellUpdated(row, col);
    } // -- public void setValueAt(final Object value, final int row, final int col) --//
    
    public void addRow(final String strName, final String strDescription, final boolean isValidAuthentication, final int connections)
    {
        data.add(new AccountRow(strName, strDescription, isValidAuthentication, connections));

        int newRow = data.size() - 1;
        fireTableRowsInserted(newRow, newRow);
    } // -- public void addRow(String strName, String strDescription, boolean isValidAuthentication, int connections) --//

    public void removeRow(final int nRow)
    {
        try
        {
            // An out-of-range row is ignored silently and fires no event.
            data.remove(nRow);                        
            fireTableRowsDeleted(nRow, nRow);
        }
        catch (IndexOutOfBoundsException e)
        {
            // error //
            return;
        }
    } // -- public void removeRow(final int nRow) --//

    public void removeRows(final int[] rows)
    {
        // remove from the last row down so the indexes stay valid
        for(int ii = 0; ii < rows.length; ii++)
        {
            // Walks the array from its end; this keeps later indexes valid only if rows is sorted
            // ascending, as JTable.getSelectedRows returns it.
            removeRow(rows[rows.length-ii-1]);
        } // -- for --//
    } // -- public void removeRows(int[] rows) --//
    
    public void clear()
    {
        data.clear();
        fireTableDataChanged();
    } // -- public void clear() --//
    
    public void setData(final ConnectionTableModel newData)
    {
        data.clear();
        // The vector is shared with newData, not copied, so later changes to either model show in
        // both.
        this.data = newData.data;
        fireTableDataChanged();
    } // -- public void setData(final ConnectionTableModel newData) --//


    public int getCountConnections(final int nRow)
    {
        if(nRow == ALL_ROWS) return(getCountConnections());
        // Indexes at or past the end count as zero connections; a negative index other than
        // ALL_ROWS still throws.
        if(nRow >= data.size())
        {
            return(0);
        }
        return(((AccountRow)data.elementAt(nRow)).getNumConnections());
    } // -- public int getCountConnections(final int nRow) --//
    
    private int getCountConnections()
    {
        int result = 0;
        for(int ii = 0; ii < data.size(); ii++)
        {
            result += ((AccountRow)data.elementAt(ii)).getNumConnections();
        } // -- for --//
        return(result);
    } // -- private int getCountConnections() --//

    public static int[] getColumnAlignment()
    {
       return columnAlignment;
    }

} // -- class ConnectionTableModel --//
