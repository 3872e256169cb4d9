/*
 * Turns presses on a table header into sort requests. A press first marks the column under the
 * pointer as both pressed and selected in the shared SortHeaderRenderer, then repaints the header
 * and ends any cell edit. The renderer's UP or DOWN state for that column then picks ascending or
 * descending order. That choice is passed, with the column's model index, to the model when the
 * model implements ColumnSortable. The renderer is addressed by view index and the model by model
 * index.
 */
package qnext.external.services.common.gui.table.b;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import qnext.external.services.common.gui.table.SortHeaderRenderer;

public class HeaderMouseListener implements MouseListener
{
    private JTableHeader header;
    
    private SortHeaderRenderer renderer;
    
    public HeaderMouseListener (JTableHeader header, SortHeaderRenderer renderer)
    {
        this.header = header;
        this.renderer = renderer;
    }
    
    /**
     * Clears the pressed and selected marks with -1 before asking the renderer to reset its own
     * state.
     */
    public void reset ()
    {
        renderer.setPressedColumn (-1);
        renderer.setSelectedColumn (-1);
        renderer.reset ();
    }
    
    public void mouseClicked (MouseEvent evt)
    {
    }
    
    public void mouseEntered (MouseEvent evt)
    {
    }
    
    public void mouseExited (MouseEvent evt)
    {
    }
    
    public void mousePressed (MouseEvent evt)
    {
        // ignore presses while a column is being resized
        if ( header.getCursor ().getType () == Cursor.E_RESIZE_CURSOR )
        {
            return;
        }
        
        Point point = evt.getPoint ();
        
        int column = header.columnAtPoint (point);
        // Columns may be dragged into a new order, so the sort needs the model index while the
        // renderer keeps the on-screen index.
        int modelColumn = header.getTable ().convertColumnIndexToModel (column);
        
        renderer.setPressedColumn (column);
        renderer.setSelectedColumn (column);
        
        header.repaint (); // refresh column header
        
        // stop any cell edit in progress before sorting
        if (header.getTable ().isEditing ())
        {
            // Ending the edit first commits the edited value before the rows move under the
            // editor.
            header.getTable ().getCellEditor ().stopCellEditing ();
        }
        
        boolean isAsc;
        
        // UP sorts ascending, DOWN sorts descending
        if (SortHeaderRenderer.UP == renderer.getState (column))
        {
            isAsc = true;
        }
        else if (SortHeaderRenderer.DOWN == renderer
                .getState (column))
        {
            isAsc = false;
        }
        else
        {
            // A column whose state is neither UP nor DOWN is still marked as pressed and selected,
            // but no sort is requested.
            return;
        }
        
        TableModel model = header.getTable ().getModel ();
        
        // Any other model ignores the press apart from the header marks already set.
        if (model instanceof ColumnSortable)
        {
            ((ColumnSortable) model).sortByColumn (modelColumn, isAsc);
        }
    }
    
    public void mouseReleased (MouseEvent evt)
    {
    }
}
