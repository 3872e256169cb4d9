/*
 * Holds a percentage and an optional message for a right-aligned table cell. A null message means
 * the task is still processing, which ProgressRenderer draws as a bar; a non-null message replaces
 * the bar with that text.
 */
package qnext.external.services.common.gui.table.a.a;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.a.b.ProgressRenderer;

public class ProgressValue implements TableValue, CellAlignment {

    protected int   progress;
    protected String message;

    public ProgressValue(int n, String arg) {
        progress = n;
        message = arg;
    }

    public ProgressValue(int n) {
        progress = n;
        message = null;
    }

    public ProgressValue(ProgressValue value) {
        progress = value.progress;
        message = value.message;
    }

    public int  getProgress()   {   return progress;    }

    /**
     * True only at exactly 100, so any other value, including one above 100, counts as unfinished.
     */
    public boolean  isFinished()        { return progress == 100; }

    public boolean  isProcessing()      { return message == null; }

    public String   getMessage()        { return message;         }

    public void setProgress(int n)      { progress = n;           }

    public void setMessage(String arg)  { message  = arg;         }

    public void setAll(int n, String arg) { progress = n;  message = arg; }

    /**
     * Sorts by percentage alone; the message plays no part.
     */
    public int compareTo(TableValue o) {
        if (progress > ((ProgressValue)o).progress)  return  1;
        if (progress < ((ProgressValue)o).progress)  return -1;

        return 0;
    }

    public void setExternalData(Object v) { }

    public Object getExternalData() { return null; }

    public int getHorizontalAlignment(JTable  owner) { return SwingConstants.RIGHT;   }

    public int getVerticalAlignment(JTable    owner) { return -1;    }

    /**
     * While processing, this yields the bare number, for example "40", to which ProgressRenderer
     * appends the percent sign.
     */
    public String toString() {
        String   result = message != null?
                         message : Integer.toString(progress);

        return result;
    }

    public static TableCellRenderer newRenderObject() {
        return new ProgressRenderer();
    }
}
