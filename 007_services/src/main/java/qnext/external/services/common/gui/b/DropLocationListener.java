package qnext.external.services.common.gui.b;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;

/**
 * A drop target listener for a component whose transfer handler takes the drop: it remembers
 * where the drag is, and lets subclasses show the insertion point while the drag is over the
 * component and restore the component afterwards.
 */
public class DropLocationListener implements DropTargetListener, DropLocationProvider {

    /**
     * Set on enter, over and drop, and left unchanged on exit, so it holds the last known
     * position.
     */
    private Point dropLocation;

    /**
     * These hooks do nothing by default. Subclasses override them, and they must accept a null
     * component.
     */
    protected void saveComponentState(JComponent c) {
    }

    protected void restoreComponentState(JComponent c) {
    }

    protected void restoreComponentStateForDrop(JComponent c) {
    }

    protected void updateInsertionLocation(JComponent c, Point location) {
    }

    public Point getDropLocation_2() {
        return dropLocation;
    }

    private static JComponent component(DropTargetEvent e) {
        Component c = e.getDropTargetContext().getComponent();
        // A drop target that is not a JComponent yields null here.
        return c instanceof JComponent ? (JComponent) c : null;
    }

    public void dragEnter(DropTargetDragEvent e) {
        JComponent c = component(e);
        // The state is saved before the first insertion update, so exit or drop can restore it.
        saveComponentState(c);
        dropLocation = e.getLocation();
        updateInsertionLocation(c, dropLocation);
    }

    public void dragOver(DropTargetDragEvent e) {
        dropLocation = e.getLocation();
        updateInsertionLocation(component(e), dropLocation);
    }

    public void dropActionChanged(DropTargetDragEvent e) {
    }

    public void dragExit(DropTargetEvent e) {
        restoreComponentState(component(e));
    }

    public void drop(DropTargetDropEvent e) {
        // The final point is recorded before restoring, so getDropLocation_2 returns where the
        // drop happened.
        dropLocation = e.getLocation();
        restoreComponentStateForDrop(component(e));
    }
}
