/*
 * Pairs an icon index with text for a left-aligned table cell. IconTextRenderer shows the text and
 * asks the table model for the icon at that index, and sorting uses the text alone.
 */
package qnext.external.services.common.gui.table.a.a;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.a.b.IconTextRenderer;

public class IconTextValue implements TableValue, CellAlignment {


    /**
     * IconTextRenderer passes this index to the table model's getIcon; it is 0 when the
     * no-argument constructor is used.
     */
    protected int    iconIndex;
    protected String content;


    /**
     * Leaves content null. The renderer copes with that, and compareTo sorts it first.
     */
    public IconTextValue() {

    }

    public IconTextValue(int i, String content) {
        this.iconIndex = i;
        this.content = content;
    }

    public IconTextValue(IconTextValue value) {
        iconIndex = value.iconIndex;
        content   = value.content;
    }

    public int    getIconIndex()  { return iconIndex;    }

    public String getContent()    { return content;     }

    public void   setIconIndex(int n)   { iconIndex = n;  }

    public void   setContent(String arg)  { content = arg;  }

    /**
     * Case-insensitive sort on content, with null content first.
     */
    public int compareTo(TableValue o) {
        String other = ((IconTextValue)o).content;
        // Worked cases: both null gives 0 - 0 = 0, null against text gives 0 - 1 = -1, and text
        // against null gives 1 - 0 = 1.
        if (content == null || other == null)
            return (content == null ? 0 : 1) - (other == null ? 0 : 1);
        return content.compareToIgnoreCase(other);
    }

    public void setExternalData(Object v) { }

    public Object getExternalData() { return null; }

    public static TableCellRenderer newRenderObject() {
        return new IconTextRenderer();
    }

    public int getHorizontalAlignment(JTable  owner)  { return SwingConstants.LEFT; }

    public int getVerticalAlignment(JTable    owner)  { return -1; }

    public String toString() {
        return  content;
    }

}
