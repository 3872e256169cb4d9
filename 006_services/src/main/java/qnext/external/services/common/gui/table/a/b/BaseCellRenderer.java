package qnext.external.services.common.gui.table.a.b;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default table renderer with horizontal padding in every cell, a focus border and alignment taken
 * from d cell values.
 */
public class BaseCellRenderer extends DefaultTableCellRenderer
{
    private static final int CELL_HORIZONTAL_SPACING = 5;
    
    protected static final boolean isBorderEnabled = true;
    
    private Color focusBorderColor;
    
    private Border focusBorder;
    
    private Border nonFocusBorder;
    
    public BaseCellRenderer ()
    {
        Border b = UIManager.getBorder ("Table.focusCellHighlightBorder");
        if (b instanceof LineBorder)
        {
            // If the look and feel's focus border is not a LineBorder, focusBorderColor stays
            // null.
            focusBorderColor = ((LineBorder) b).getLineColor();
        }
        // Both borders use the same side insets so that text does not shift when focus moves.
        focusBorder = new qnext.external.services.common.gui.a.FocusBorder (focusBorderColor, 0, CELL_HORIZONTAL_SPACING, 0, CELL_HORIZONTAL_SPACING);
        nonFocusBorder = new EmptyBorder (0, CELL_HORIZONTAL_SPACING, 0,CELL_HORIZONTAL_SPACING);
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent (JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
    {
        // The superclass call sets text, colours and a border first; the code below then overrides
        // the border and alignment.
        super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row,
                column);
        
        // do NOT delete jtable enable / disable operation
        super.setEnabled (table.isEnabled());
        
        Border border = null;
        
        if (true == isBorderEnabled)
        {
            if (hasFocus)
            {
                border = focusBorder;
            }
            else
            {
                border = nonFocusBorder;
            }
        }
        
        // We cannot use setBorder(null) directly as the DefaultTableCellRenderer
        // reuses the text border based on if the cell has focus. If
        // re-use is true, the re-usable border will be null if setBorder is
        // not called.
        setBorder (border);
        
        // To convert Object value to a certain primitive type which JRE
        // table
        // can recognize. so different kinds of renderer can be plugged into
        // JTable
        if (value != null && value instanceof qnext.external.services.common.gui.table.a.a.CellAlignment)
        {
            qnext.external.services.common.gui.table.a.a.CellAlignment obj = (qnext.external.services.common.gui.table.a.a.CellAlignment) value;
            
            int mode = obj.getHorizontalAlignment (table);
            
            // Negative alignments mean that the cell keeps whatever alignment the renderer already
            // has.
            if ( mode >= 0 )
            {
                setHorizontalAlignment (mode);
            }
            
            mode = obj.getVerticalAlignment (table);
            
            if ( mode >= 0 )
            {
                setVerticalAlignment (mode);
            }
        }
        
        return this;
    }
    
}
