package qnext.external.services.common.gui.b;

import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Starts a drag through the component's transfer handler when the mouse is pressed where a drag
 * is possible and then moved further than the drag threshold.
 */
public class DragStartListener implements MouseListener, MouseMotionListener {

    private MouseEvent armedEvent;

    /** A drag can start from the left button on a component with a transfer handler. */
    protected boolean isDragPossible(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e) && e.getComponent() instanceof JComponent
            && null != ((JComponent) e.getComponent()).getTransferHandler();
    }

    public void mousePressed(MouseEvent e) {
        // A press where no drag is possible clears any earlier armed press.
        armedEvent = null;
        if (isDragPossible(e)) {
            armedEvent = e;
            e.consume();
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (null == armedEvent) {
            return;
        }
        e.consume();
        int threshold = DragSource.getDragThreshold();
        // The threshold must be exceeded on either axis. With a threshold of 5, a 5 pixel move
        // does nothing and 6 starts the drag.
        if (Math.abs(e.getX() - armedEvent.getX()) > threshold || Math.abs(e.getY() - armedEvent.getY()) > threshold) {
            JComponent c = (JComponent) e.getComponent();
            TransferHandler handler = c.getTransferHandler();
            // COPY is chosen whenever the handler supports it, and MOVE otherwise.
            int action = (handler.getSourceActions(c) & TransferHandler.COPY) != 0 ? TransferHandler.COPY : TransferHandler.MOVE;
            // The press event is passed so the drag starts where the mouse went down. Clearing it
            // means one press starts at most one drag.
            handler.exportAsDrag(c, armedEvent, action);
            armedEvent = null;
        }
    }

    public void mouseReleased(MouseEvent e) {
        armedEvent = null;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
