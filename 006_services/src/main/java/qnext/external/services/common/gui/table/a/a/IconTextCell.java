/*
 * Represents a table cell that pairs an icon index with a text string. It sorts by text without
 * regard to case and lays its content out left-aligned. Its renderer, IconTextCellRenderer, turns
 * the index into an Icon through the table's MultiTypeTableModel at paint time. The cell itself
 * holds no image.
 */
package qnext.external.services.common.gui.table.a.a;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.a.b.IconTextCellRenderer;

public class IconTextCell implements TableValue, CellAlignment
{
    /**
     * Holds a lookup key rather than an Icon. It is resolved by MultiTypeTableModel.getIcon on
     * every paint, and an index with no icon paints no icon.
     */
    protected int iconIndex;
    
    protected String content;
    
    /**
     * Leaves iconIndex at 0 and content at null until the setters are called.
     */
    public IconTextCell ()
    {
    }
    
    public IconTextCell (int iconIndex, String content)
    {
        this.iconIndex = iconIndex;
        
        this.content =  content;
    }
    
    /**
     * Copies both fields. The String is shared by reference, which is harmless because Strings
     * cannot change.
     */
    public IconTextCell (IconTextCell that)
    {
        this.iconIndex = that.iconIndex;
        
        this.content = that.content;
    }
    
    public int getIconIndex ()
    {
        return iconIndex;
    }
    
    public String getContent ()
    {
        return content;
    }
    
    public void setIconIndex (int index)
    {
        iconIndex = index;
    }
    
    public void setContent (String content)
    {
        this.content = content;
    }
    
    /*
     * (non-Javadoc)
     * @see qnext.external.services.common.gui.table.a.a.TableValue#compareTo(qnext.external.services.common.gui.table.a.a.TableValue)
     */
    public int compareTo (TableValue object) {
        
        // Sorts by text without regard to case, with null content first; it throws if the other
        // cell is not an IconTextCell.
        String other = ((IconTextCell)object).content;
        // With one side null the result is 0 minus 1 or 1 minus 0. For example, null compared with
        // "abc" gives -1, so the null cell sorts first. Two nulls give 0.
        if (content == null || other == null)
            return (content == null ? 0 : 1) - (other == null ? 0 : 1);
        // "apple" and "Apple" compare as equal, so their relative order depends on the sort
        // algorithm used.
        return content.compareToIgnoreCase (other);
    }
    
    // for d interface
    
    /*
     * @see qnext.external.services.common.gui.table.a.a.CellAlignment#setExternalData(java.lang.Object)
     */
    public void setExternalData (Object object)
    {
        // DO NOT support this method
    }
    
    /*
     * @see qnext.external.services.common.gui.table.a.a.CellAlignment#getExternalData()
     */
    public Object getExternalData ()
    {
        return null; // DO NOT support this method
    }
    
    public static TableCellRenderer newRenderObject ()
    {
        return new IconTextCellRenderer ();
    }
    
    public int getHorizontalAlignment (JTable table)
    {
        // Returning zero or more makes BaseCellRenderer apply this value, which overrides the
        // renderer's default alignment.
        return SwingConstants.LEFT;
    }
    
    public int getVerticalAlignment (JTable table)
    {
        return -1; // default settings
    }
    
    public String toString ()
    {
        // This can return null when content was never set. The renderer paints a single space in
        // that case rather than using this value.
        return content;
    }
}
