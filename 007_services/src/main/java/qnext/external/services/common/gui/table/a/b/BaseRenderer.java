/*
 * Base Swing cell renderer that draws a padded focus or plain border and lets the cell value
 * choose its alignment. Each call first lets DefaultTableCellRenderer set text and colours, then
 * sets border, enabled state and alignment. Subclasses call it first and then replace the text.
 */
package qnext.external.services.common.gui.table.a.b;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

import qnext.external.services.common.gui.table.a.a.CellAlignment;

public class BaseRenderer extends DefaultTableCellRenderer {

    private static final int  CELL_HORIZONTAL_SPACING = 5;

    protected final static boolean isBorderEnabled = true;

    private Color focusBorderColor;

    private Border focusBorder;
    private Border nonFocusBorder;


    public BaseRenderer() {

        // The look and feel's focus border supplies the colour only when it is a LineBorder;
        // otherwise focusBorderColor stays null.
        Border  baseBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

        if (baseBorder instanceof LineBorder)
            focusBorderColor = ((LineBorder)baseBorder).getLineColor();

        // Both borders reserve 5 pixels left and right, so the text keeps its position whether or
        // not the cell has focus.
        focusBorder = new qnext.external.services.common.gui.a.FocusBorder(
                                    focusBorderColor, 0, CELL_HORIZONTAL_SPACING, 0, CELL_HORIZONTAL_SPACING);
        nonFocusBorder = new EmptyBorder(0,CELL_HORIZONTAL_SPACING,0,CELL_HORIZONTAL_SPACING);
    }


    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
        // Makes a disabled table render its cells as disabled too.
        super.setEnabled(table.isEnabled());

        Border  borderToDraw = null;

        if  (BaseRenderer.isBorderEnabled == true) {
            if (true == hasFocus) { borderToDraw  = focusBorder; }
            else   borderToDraw = nonFocusBorder;
        }

        this.setBorder(borderToDraw);

        /// Update alignment (if needed)
        if (value != null && (value instanceof CellAlignment)) {

            CellAlignment    alignment = (CellAlignment)value;

            int horizontal = alignment.getHorizontalAlignment(table);
            // The component is reused across cells, so a value returning a negative number keeps
            // whatever alignment an earlier cell set.
            if (horizontal >= 0) setHorizontalAlignment(horizontal);

            int vertical   = alignment.getVerticalAlignment(table);
            if (vertical >= 0) setVerticalAlignment(vertical);
        }

        return this;
    }
}
