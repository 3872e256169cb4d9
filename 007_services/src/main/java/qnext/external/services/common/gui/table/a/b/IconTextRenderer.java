package qnext.external.services.common.gui.table.a.b;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;

import qnext.external.services.common.gui.table.a.a.IconTextValue;
import qnext.external.services.common.gui.table.a.MultiTypeTableModel;

/**
 * Shows content text together with an icon looked up in the table model.
 */
public class IconTextRenderer extends BaseRenderer {


    public IconTextRenderer() {

    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

        // The table model must be a MultiTypeTableModel, otherwise the cast throws ClassCastException for every
        // cell.
        MultiTypeTableModel cmodel  = (MultiTypeTableModel) table.getModel();

        if (value != null && (value instanceof IconTextValue)) {

            IconTextValue    tvalue = (IconTextValue)value;
            String           content = tvalue.getContent();

            // A single space is used instead of empty text when content is null.
            if (content != null) setText(content); else setText(" ");

            Icon     icon = cmodel.getIcon(tvalue.getIconIndex());

            // A null icon clears the previous icon of this reused component.
            setIcon(icon);
        }

        return this;
    }
}
