/*
 * Represents a table cell holding a single action string. The string serves as the cell's sort key
 * and its display text. The cell is drawn by a BaseCellRenderer, which centres it horizontally and
 * keeps the renderer's own vertical alignment.
 */
package qnext.external.services.common.gui.table.a.a;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.a.b.BaseCellRenderer;

public class ActionCell implements TableValue, CellAlignment
{
    private String action;
    
    public ActionCell (String action)
    {
        this.action = action;
    }
    
    public String getAction () {
        return action;
    }
    
    public void setAction (String action) {
        this.action = action;
    }
    
    public String toString () { 
        return action;
    }
    
    /*
     * (non-Javadoc)
     * @see qnext.external.services.common.gui.table.a.a.TableValue#compareTo(qnext.external.services.common.gui.table.a.a.TableValue)
     */
    public int compareTo (TableValue object) 
    {
        // The other value must also be an ActionCell, or the cast throws ClassCastException, and
        // this cell's action must be non-null. Ordering is case-sensitive, so "Zoom" sorts before
        // "add".
        return action.compareTo (((ActionCell)object).action);
    }
    
    // for d
    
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
    
    /**
     * Each call builds a new renderer, and that renderer reads this cell's alignment back through
     * CellAlignment when it paints.
     */
    public static TableCellRenderer newRenderObject ()
    {
        return new BaseCellRenderer ();
    }
    
    public int getHorizontalAlignment (JTable table)
    {
        return SwingConstants.CENTER;
    }
    
    /**
     * BaseCellRenderer applies an alignment only when it is zero or more, so -1 leaves the
     * renderer's current vertical alignment unchanged.
     */
    public int getVerticalAlignment (JTable table)
    {
        // default setting
        return -1;
    }
}
