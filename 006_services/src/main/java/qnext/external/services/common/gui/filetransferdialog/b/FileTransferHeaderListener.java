/*
 * Repaints the dialog's file table whenever a header column is moved or resized, or the header is
 * clicked. One instance serves both as a mouse listener and as a column model listener. Adding or
 * removing a column and a change of column selection are left without action.
 */
package qnext.external.services.common.gui.filetransferdialog.b;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import qnext.external.services.common.gui.filetransferdialog.AbstractFileTransferDialog;

/**
 * Listens to the header of the file transfer table: a moved or resized column repaints the table.
 */
public class FileTransferHeaderListener extends MouseAdapter implements TableColumnModelListener
{
    private final AbstractFileTransferDialog dialog;

    public FileTransferHeaderListener(AbstractFileTransferDialog dialog)
    {
        this.dialog = dialog;
    }

    public void columnMoved(TableColumnModelEvent e)
    {
        dialog.getTable().repaint();
    }

    /**
     * Dragging a column border fires this repeatedly; each call repaints the whole table.
     */
    public void columnMarginChanged(ChangeEvent e)
    {
        dialog.getTable().repaint();
    }

    /**
     * Columns added, removed or selected need no repaint here.
     */
    public void columnAdded(TableColumnModelEvent e)
    {
    }

    public void columnRemoved(TableColumnModelEvent e)
    {
    }

    public void columnSelectionChanged(ListSelectionEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
        dialog.getTable().repaint();
    }
}
