/*
 * Right-aligns a table column's text and pads it 5 pixels from the right edge.
 */
package qnext.external.services.file.common.b.e;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A class that aligns table columns to right
 */
public class RightAlignedCellRenderer extends DefaultTableCellRenderer
{
    private static Border noFocusRightSpacedBorder = new EmptyBorder(0,0,0,5);
    
    public RightAlignedCellRenderer()
    {
        setHorizontalAlignment( JLabel.RIGHT );
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Replaces the border super picks for the focus state, so focused cells keep the same
        // inset and show no focus border; one static border is shared by all instances.
        setBorder(noFocusRightSpacedBorder);
        
        return this;
    }
}
