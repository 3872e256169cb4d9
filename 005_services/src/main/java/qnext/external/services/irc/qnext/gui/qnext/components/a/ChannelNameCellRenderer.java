/*
 * Renders channel names in red on an opaque label. The text comes from ChannelNameType, and the
 * background is the table's selection or normal colour.
 */
package qnext.external.services.irc.qnext.gui.qnext.components.a;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.irc.qnext.gui.qnext.components.customtype.ChannelNameType;

/**
 * A class which represents a cell renderer for the channel name column.
 *
 */
public class ChannelNameCellRenderer extends JLabel
        implements TableCellRenderer {

    public ChannelNameCellRenderer() {
        setForeground(Color.RED);
        setOpaque(true);
        setBorder(null);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {

        // The cast is unchecked, so a value of any other type throws ClassCastException.
        setText(((ChannelNameType) value).getName());

        if (isSelected) {
            setBackground(table.getSelectionBackground());
        } else {
            setBackground(table.getBackground());
        }

        return this;
    }
}
