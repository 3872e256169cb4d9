/*
 * Renders Date values in a table column as Date.toString text, which uses the JVM's default time
 * zone, with a 5-pixel left inset on every cell.
 */
package qnext.external.services.file.common.b.e;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for Date table column
 */
public class DateCellRenderer extends DefaultTableCellRenderer
{
    private static Border noFocusLeftSpacedBorder = new EmptyBorder(0,5,0,0);

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        // Set after super, which picks its own focus or no-focus border, so the inset always
        // applies and focused cells show no focus border.
        setBorder(noFocusLeftSpacedBorder);
        
        if( value != null &&
            value instanceof Date )
        {
            Date date = (Date)value;
            if( date != null )
                setText(date.toString());
        }
        return this;
    }
}
