/*
 * Base for header mouse handlers that share a SortHeaderRenderer with a JTableHeader; subclasses
 * call onMousePressed and onMouseClicked and go on only when these return true. Both return false
 * while the resize cursor shows, and both first stop any open cell edit. A click then marks the
 * clicked model column as pressed and selected and repaints the header.
 */
package qnext.external.services.file.common.b.d;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

import qnext.external.services.common.gui.table.SortHeaderRenderer;

public abstract class HeaderMouseAdapter extends MouseAdapter {

    private JTableHeader header;
    private SortHeaderRenderer renderer;

    public HeaderMouseAdapter(JTableHeader inHeader, SortHeaderRenderer inRenderer) {
        header = inHeader;
        renderer = inRenderer;
    }

    public void reset() {
        renderer.setPressedColumn(-1);
        renderer.setSelectedColumn(-1);
        renderer.reset();

    }

    public int getSortingColumn(MouseEvent e) {
        int col = header.columnAtPoint(e.getPoint());
        // Converts the view index to a model index; a point outside every column gives -1.
        return header.getTable().convertColumnIndexToModel(col);
    }

    public int getSortColumnState(int index) {
        return renderer.getState(index);
    }

    public boolean onMouseClicked(MouseEvent e) {
        
        if (header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
            return false;
        }
        
        if (header.getTable().isEditing()) {
            // Ends the open cell edit before the header acts on the table.
            header.getTable().getCellEditor().stopCellEditing();
        } 
        
        int sortCol = getSortingColumn(e);
        

        renderer.setPressedColumn(sortCol);
        renderer.setSelectedColumn(sortCol);

        header.repaint();
        
        return true;
    }

    public boolean onMousePressed(MouseEvent p1) {
        
        if (header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
            return false;
        }
        
        if (header.getTable().isEditing()) {
            header.getTable().getCellEditor().stopCellEditing();
        }
        
        return true;
    }

}
