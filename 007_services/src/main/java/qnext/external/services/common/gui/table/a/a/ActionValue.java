/*
 * Wraps one action string as a sortable table cell that a plain BaseRenderer draws centred. The
 * string is also its display text through toString, and the value carries no external data.
 */
package qnext.external.services.common.gui.table.a.a;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.a.b.BaseRenderer;

public class ActionValue implements TableValue, CellAlignment  {

    private String  action;

    public  ActionValue(String action)  { this.action = action;  }

    public String getAction() { return  action;  }

    public void   setAction(String arg) { action = arg; }

    public String toString() { return action;   }

    public int compareTo(TableValue o) {
        // Orders by plain String order of the two actions. The other value must be an ActionValue,
        // or the cast throws ClassCastException.
        return action.compareTo(((ActionValue)o).action);
    }

    public void setExternalData(Object v) { }

    public Object getExternalData() { return null; }

    public static TableCellRenderer newRenderObject() {
        return new BaseRenderer();
    }


    public int getHorizontalAlignment(JTable  owner)  { return SwingConstants.CENTER; }

    public int getVerticalAlignment(JTable    owner)  { return -1; }
}
