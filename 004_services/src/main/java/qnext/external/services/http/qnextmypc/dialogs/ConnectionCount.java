/*
 * Wraps a connection count as a table cell value: toString shows the number, intValue returns it,
 * and the alignment methods center it horizontally and return -1 for vertical alignment.
 */
package qnext.external.services.http.qnextmypc.dialogs;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import qnext.external.services.table.alignment.CellAlignmentProvider;

public class ConnectionCount implements CellAlignmentProvider
{
    private int connections;
   
    public ConnectionCount(final int connections)
    {
        this.connections = connections;
    }

    public int getHorizontalAlignment(JTable table)
    {
       return SwingConstants.CENTER;
    }

    public int getVerticalAlignment(JTable table)
    {
       return -1;
    }

    public String toString()
    {
       return Integer.toString(connections);
    }

    public int intValue()
    {
        return connections;
    }
    
}
