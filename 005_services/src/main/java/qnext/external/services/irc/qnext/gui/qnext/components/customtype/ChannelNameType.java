package qnext.external.services.irc.qnext.gui.qnext.components.customtype;

import javax.swing.table.TableCellRenderer;

import qnext.external.services.irc.qnext.gui.qnext.components.a.ChannelNameCellRenderer;

/**
 * The value of the channel name column of the channel table.
 */
public class ChannelNameType {

    private String name;

    /**
     * The name is stored as given and may be null.
     */
    public ChannelNameType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Each call returns a new renderer for the name column.
     */
    public static TableCellRenderer newRenderObject() {
        return new ChannelNameCellRenderer();
    }
}
