/*
 * Connects the dialog's file table to its buttons and layout. Settled selection changes and every
 * released key ask the dialog to refresh its buttons through onSelectionChanged. A double click
 * runs the View button's action only when that button is enabled. A resize revalidates the table.
 * The other mouse, motion, wheel and component events are accepted and ignored.
 */
package qnext.external.services.common.gui.filetransferdialog.b;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import qnext.external.services.common.gui.filetransferdialog.AbstractFileTransferDialog;

/**
 * Listens to the content of the file transfer table: a changed selection updates the buttons, a
 * double click on a viewable file views it.
 */
public class FileTransferTableListener extends KeyAdapter
    implements ComponentListener, MouseListener, MouseMotionListener, MouseWheelListener, ListSelectionListener
{
    private final AbstractFileTransferDialog dialog;

    public FileTransferTableListener(AbstractFileTransferDialog dialog)
    {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Events during an ongoing drag selection are skipped, so the buttons update once when the
        // selection settles.
        if (false == e.getValueIsAdjusting())
            dialog.onSelectionChanged();
    }

    public void keyReleased(KeyEvent e)
    {
        // Called for every released key, whether or not the selection changed, so arrow-key moves
        // update the buttons too.
        dialog.onSelectionChanged();
    }

    public void mouseClicked(MouseEvent e)
    {
        // doClick runs the button's own listeners, so double click and pressing View go through
        // the same path. A disabled View button, such as for an unfinished file, blocks it.
        if (2 == e.getClickCount() && dialog.getViewButton().isEnabled())
            dialog.getViewButton().doClick();
    }

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseDragged(MouseEvent e) {}

    public void mouseMoved(MouseEvent e) {}

    public void mouseWheelMoved(MouseWheelEvent e) {}

    public void componentResized(ComponentEvent e)
    {
        // Revalidating makes the table lay itself out again for the new size of the component this
        // listener watches.
        dialog.getTable().revalidate();
    }

    public void componentMoved(ComponentEvent e) {}

    public void componentShown(ComponentEvent e) {}

    public void componentHidden(ComponentEvent e) {}
}
