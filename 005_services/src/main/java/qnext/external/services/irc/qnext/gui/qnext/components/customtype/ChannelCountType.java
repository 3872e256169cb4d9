package qnext.external.services.irc.qnext.gui.qnext.components.customtype;

import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.a.a.TableValue;
import qnext.external.services.irc.qnext.gui.qnext.components.a.ChannelCountCellRenderer;

/**
 * A class which represents the information for
 * the number of users in a channel.
 *
 */
public class ChannelCountType implements TableValue {

    private int count;

    public ChannelCountType(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int compareTo(TableValue obj) {
        // Comparison is only defined against another ChannelCountType; any other TableValue implementation
        // throws a ClassCastException.
        ChannelCountType type = (ChannelCountType) obj;

        // Explicit comparisons avoid the int overflow that subtracting two counts could produce.
        if (count > type.count) {
            return 1;
        } else if (count < type.count) {
            return -1;
        } else {
            return 0;

        }
    }

    /**
     * This type carries no external data, so the value is ignored and the getter returns null.
     */
    public void setExternalData(Object data) {

    }

    public Object getExternalData() {
        return null;
    }

    public static TableCellRenderer newRenderObject() {
        return new ChannelCountCellRenderer();
    }

}
