/*
 * Draws a table cell as an icon plus text taken from a JLabel value, using the table's own colors.
 * Two layout presets place the text under or after the icon. A null value draws as an empty cell
 * that is never selected or focused.
 */
package qnext.external.services.file.common.b.e;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A class that renders an icon and a label on a single column of the table.
 */
public class IconLabelCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
        if( null == value )
        {
            // Clearing the flags before super is called means an empty cell never shows selection
            // or focus, and the color step below then takes the plain branch.
            isSelected = false;
            hasFocus = false;
        }
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        if( value != null )
        {
            // Text and icon are copied only when they are non-null; otherwise the renderer keeps
            // what super or an earlier cell left in it. A value of any other type keeps super's
            // text and the current icon.
            if( value instanceof JLabel )
            {
                JLabel cellValue = (JLabel) value;
                String s = cellValue.getText();
                if( s != null )
                    setText(s);
                Icon i = cellValue.getIcon();
                if( i != null )
                    setIcon(i);
            }
        }
        else
        {
            setIcon(null);
            setText(null);
        }
        // Colors are set on every call because one renderer instance draws all cells: selected
        // cells get the table's selection colors, and all others get its normal colors.
        if (isSelected) 
        {
            if( value != null )
            {
                setForeground( table.getSelectionForeground());
                setBackground( table.getSelectionBackground());
            }
        } 
        else 
        {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        return this;
    }//getTableCellRendererComponent

    /**
     * The layout stays on the renderer, so it applies to every cell drawn afterwards until the
     * other preset is called.
     */
    public void setTextUnderIconLayout()
    {
        super.setVerticalTextPosition(JLabel.BOTTOM);
        super.setVerticalAlignment(JLabel.CENTER);
        super.setHorizontalTextPosition(JLabel.CENTER);
        super.setHorizontalAlignment(JLabel.CENTER);
    }
    
    public void setTextAfterIconLayout()
    {
        super.setVerticalTextPosition(JLabel.CENTER);
        super.setVerticalAlignment(JLabel.CENTER);
        super.setHorizontalAlignment(JLabel.LEFT);
        super.setHorizontalTextPosition(JLabel.TRAILING);
    }
    
}//IconLabelCellRenderer
