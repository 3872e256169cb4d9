package qnext.external.services.common.gui.table.a.b;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;

import qnext.external.services.common.gui.table.a.a.IconTextCell;
import qnext.external.services.common.gui.table.a.MultiTypeTableModel;

/**
 * Draws IconTextCell values as text with an icon that the table model supplies.
 */
public class IconTextCellRenderer extends BaseCellRenderer
{
    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent (JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row,
                column);
        
        // The table model must be a MultiTypeTableModel, otherwise this cast throws even for cells that are not
        // IconTextCell.
        MultiTypeTableModel model = (MultiTypeTableModel) table.getModel ();
        
        // Convert Object value to a certain primitive type which JRE can
        // recognize. so different kinds of renderer can be plugged into
        // JTable
        if (value != null && value instanceof IconTextCell)
        {
            IconTextCell obj = (IconTextCell) value;
            
            String content = obj.getContent ();
            // Only one super.setText(String) method call
            if (content != null)
            {
                setText (content);
            }
            else
            {
                // A single space instead of empty text keeps the row from collapsing when content
                // is null.
                setText (" ");
            }
            
            // convert iconIndex to icon, only one super.setIcon(Icon) method call
            Icon icon = model.getIcon (obj.getIconIndex ());
            if (icon != null)
            {
                // When no icon is found, the icon is cleared.
                setIcon (icon);
            }
            else
            {
                setIcon (null);
            }
        }
        return this;
    }
    
}
