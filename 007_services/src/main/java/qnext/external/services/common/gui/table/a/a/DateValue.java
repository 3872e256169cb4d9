/*
 * Holds a time in milliseconds plus a display flag for a right-aligned table cell. compareTo
 * orders by the raw time, and DateRenderer reads the flag to choose a date, time or combined
 * format.
 */
package qnext.external.services.common.gui.table.a.a;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.a.b.DateRenderer;

public class DateValue implements TableValue, CellAlignment {

    /**
     * These are the flag values DateRenderer reads. UNKNOWN_TIME, or any other number, has no
     * matching case there and renders as empty text.
     */
    public final static int UNKNOWN_TIME = 0;
    public final static int SHOW_DATE_TIME = 1;
    public final static int SHOW_DATE      = 2;
    public final static int SHOW_TIME      = 3;

    protected long date;
    protected int  flag;

    public DateValue(long d, int f) {
        date = d;
        flag = f;
    }

    public DateValue(DateValue value) {
        date = value.date;
        flag = value.flag;
    }

    public long getDate()            { return date; }

    public int  getFlag()            { return flag; }

    public void setDate(long arg)    {  date = arg; }

    public void setFlag(int arg)     {  flag = arg; }


    /**
     * Compares only the stored milliseconds and ignores the flag, so a SHOW_TIME cell and a
     * SHOW_DATE cell sort together by instant.
     */
    public int compareTo(TableValue o) {
        if (date > ((DateValue)o).date)  return  1;
        if (date < ((DateValue)o).date)  return -1;
        return 0;
    }

    public void setExternalData(Object v) { }

    public Object getExternalData() { return null; }

    public static TableCellRenderer newRenderObject() {
        return new DateRenderer();
    }


    /// CellAlignment =================================================================================================
    public int getHorizontalAlignment(JTable  owner)  { return SwingConstants.RIGHT; }
    public int getVerticalAlignment(JTable  owner)    { return -1;  }
}
