/*
 * Renders a SizeValue cell with the text its toString produces, which is the Toolbox byte display
 * of the raw size, on top of BaseRenderer's border and right alignment.
 */
package qnext.external.services.common.gui.table.a.b;

import java.awt.Component;

import javax.swing.JTable;

import qnext.external.services.common.gui.table.a.a.SizeValue;

public class SizeRenderer extends BaseRenderer {


    public SizeRenderer() {

    }


    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

        if (value != null && (value instanceof SizeValue)) {

            SizeValue   tvalue = (SizeValue) value;

            setText(tvalue.toString());
        }

        return this;
    }
}
