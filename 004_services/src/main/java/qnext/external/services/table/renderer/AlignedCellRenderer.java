package qnext.external.services.table.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import qnext.external.services.base.ui.border.PaddedBorder;
import qnext.external.services.table.alignment.CellAlignmentProvider;

/** Custom TableCellRenderer for a cell using a Border.
  * The renderer follows the table's enable state and the alignment
  * of cell values implementing CellAlignmentProvider.
  */

public class AlignedCellRenderer extends DefaultTableCellRenderer
{
    //---------------
    // Attribute(s)
    //---------------
    protected static final boolean isBorderEnabled = true;  // Border highlights


    // Default Table cell spacing
    private final static int CELL_HORIZONTAL_SPACING = 5;


    //----------------
    // Attribute(s)
    //-----------------
    private Color focusBorderColor = null;
    /**
     * Both borders are built once in the constructor and shared by every cell this renderer
     * paints.
     */
    private Border focusBorder;
    private Border nonFocusBorder;


    /////////////////
    // Constructor
    /////////////////
    public AlignedCellRenderer()
    {
        super();

        // When the look and feel's focus border is not a LineBorder, focusBorderColor stays null
        // and the padded focus border is built with a null color.
        Border b = UIManager.getBorder("Table.focusCellHighlightBorder");
        if (b instanceof javax.swing.border.LineBorder)
        {
            // Create a focusBorder the same color as the Border in the UIManager
            focusBorderColor = ((javax.swing.border.LineBorder)b).getLineColor();
        }
        // Focus and non-focus borders both pad 5 pixels left and right, so text does not shift
        // sideways when focus moves between cells.
        focusBorder = new PaddedBorder(focusBorderColor, 0, CELL_HORIZONTAL_SPACING, 0, CELL_HORIZONTAL_SPACING);
        nonFocusBorder = new EmptyBorder(0, CELL_HORIZONTAL_SPACING, 0, CELL_HORIZONTAL_SPACING);
    }

    //----------------
    //   METHODS
    //----------------

    /**
     * Configures this renderer for the given cell and returns it.
     *
     * @param table cell's table
     * @param value cell value
     * @param isSelected is cell selected
     * @param hasFocus does cell have focus
     * @param rowModelIndex cell row
     * @param columnModelIndex cell column
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int rowModelIndex, int columnModelIndex)
    {
        //====================
        // Render the component and modify it's attributes
        // as needed based on parameters passed which are
        // based on the state of the cell.
        //====================
        //Render the component
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowModelIndex, columnModelIndex);

        //If table's enable state changed, then set the renderer's visual state.
        //Don't worry about it if isSelected or not.
        super.setEnabled(table.isEnabled());

        //assign border
        Border borderUsed = null;
        // isBorderEnabled is a constant true, so one of the two borders is always set and replaces
        // the border chosen by the superclass.
        if (isBorderEnabled == true)
        {
            if (hasFocus == true)
            {
                borderUsed = focusBorder;
            }
            else
            {
                borderUsed = nonFocusBorder;
            }
            setBorder(borderUsed);
        }

        //=================================
        //Depending on the cell value's type,
        //assign cell attributes as designed.
        //=================================
        if (value != null && value instanceof CellAlignmentProvider)
        {
            //--- ALIGNMENT ---
            CellAlignmentProvider alignment = (CellAlignmentProvider) value;

            //Horizontal
            int horizontal = alignment.getHorizontalAlignment(table);
            // A negative value means the cell value leaves this axis to the renderer, so the
            // alignment from the previous cell is kept.
            if (horizontal >= 0)
            {
                // The renderer is reused for every cell, so an alignment set here stays in force
                // for later cells that give none.
                setHorizontalAlignment(horizontal);
            }

            //Vertical
            int vertical = alignment.getVerticalAlignment(table);
            if (vertical >= 0)
            {
                setVerticalAlignment(vertical);
            }
        }

        //return the renderered component
        return this;
    }
}
