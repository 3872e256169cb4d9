/*
 * Renders the user-count column of a channel table. Each cell shows the ChannelCountType's count
 * as text with two leading spaces, on an opaque label whose background follows the table's
 * selection colour.
 */
package qnext.external.services.irc.qnext.gui.qnext.components.a;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.irc.qnext.gui.qnext.components.customtype.ChannelCountType;

/**
 * A class which represents a cell renderer for
 * the column with the number of user in a channel.
 *
 */
public class ChannelCountCellRenderer extends JLabel
        implements TableCellRenderer {


    /**
     * The constructor.
     */
    public ChannelCountCellRenderer() {
        super();


        setBorder(null);
        // A JLabel is transparent by default, so without this the background set for each cell
        // would not be painted.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {


        // The value must be a ChannelCountType: any other type throws ClassCastException, and null
        // throws NullPointerException on getCount.
        ChannelCountType value_a = (ChannelCountType) value;
        setText("  " + value_a.getCount());



        if (isSelected) {
            setBackground(table.getSelectionBackground());
        } else {
            setBackground(table.getBackground());
        }

        // The same label instance is returned for every cell, so each call must reset both the
        // text and the background.
        return this;
    }


}
