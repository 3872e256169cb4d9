package qnext.external.services.common.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * This is an implementation of the selection window functionality. This is a UI that can be added to a ComponentUI as a delegate.
 */
public class SelectionWindowUI extends ComponentUI {

    /**
     * Every component this UI is attached to; all are repainted when the window changes.
     */
    private Collection components;
    private Rectangle selectionRect;
    private Rectangle oldSelectionRect;
    private boolean isSelectionWindowInProgress;
    /**
     * Stored in the coordinates of selectionWindowStartComponent, as are both rectangles.
     */
    private Point selectionWindowStartPoint;
    private Component selectionWindowStartComponent;
    private MouseInputListener mouseInputListener;
    private KeyListener keyListener;
    /**
     * Set when ESCAPE cancels a drag, so the button release that follows is consumed instead of
     * passed on.
     */
    private boolean ignoreRelease;

    private SelectionWindowListener selectionWindowPeer;

    /** 
     * Use dotted stroke as standard stroke for "drawing" the selection window
     */
    private static final Stroke dottedStroke = new BasicStroke(1.0f,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
            new float[] { 1.0f }, 0.0f);

    /**
     * Constructor for constructing this component
     * @param selectionWindowPeer The peer that implements the selection window actions
     */
    public SelectionWindowUI(SelectionWindowListener selectionWindowPeer) {
        this.selectionWindowPeer = selectionWindowPeer;
        components = new LinkedList();
        this.isSelectionWindowInProgress = false;
        selectionRect = new Rectangle();
        oldSelectionRect = new Rectangle();
        mouseInputListener = createMouseInputListener();
        keyListener = new KeyHandler();
    }

    /**
     * invoked when UI is installed to a component
     * @param c component 
     */
    public void installUI(JComponent c) {
        attachToComponent(c);
    }

    /**
     * invoked when UI is uninstalled from a component
     * @param c component to uninstall
     */
    public void uninstallUI(JComponent c) {
        detachFromComponent(c);
    }

    /**
     * @param c attach UI to component
     */
    public void attachToComponent(JComponent c) {
        components.add(c);
        installListeners(c);
    }

    /**
     * @param c detaches from component
     */
    public void detachFromComponent(JComponent c) {
        components.remove(c);
        uninstallListeners(c);
    }

    /**
     * installs the useful listeners to the component
     * @param c the owner component
     */
    protected void installListeners(JComponent c) {
        c.addMouseListener(mouseInputListener);
        c.addMouseMotionListener(mouseInputListener);
        c.addKeyListener(keyListener);
    }

    /**
     * deattaches all listeners from the component
     * @param c component which needs to have detached listeners
     */
    protected void uninstallListeners(JComponent c) {
        c.removeMouseListener(mouseInputListener);
        c.removeMouseMotionListener(mouseInputListener);
        c.removeKeyListener(keyListener);
    }

    /**
     * Creates a mouse input listener
     * @return mouse input listener
     */
    protected MouseInputListener createMouseInputListener() {
        return new MouseHandler();
    }

    /*
     * paint the selection window
     */
    public void paint(Graphics g, JComponent comp) {
        super.paint(g, comp);

        if (true == isSelectionWindowInProgress) {
            Graphics2D g2d = (Graphics2D) g;
            Stroke currentStroke = g2d.getStroke();
            g2d.setStroke(dottedStroke);
            g2d.setColor(Color.BLACK);
            // XOR painting lets the dotted frame stay visible on any background.
            g2d.setXORMode(Color.WHITE);
            Point pointRelativeToComponent = SwingUtilities.convertPoint(
                    selectionWindowStartComponent,
                    selectionRect.getLocation(),
                    comp);
            g2d.drawRect(pointRelativeToComponent.x, pointRelativeToComponent.y, selectionRect.width, selectionRect.height);
            // Remembered so the next repaint also clears the previous, possibly larger, frame.
            oldSelectionRect = new Rectangle(selectionRect);
            g2d.setStroke(currentStroke);
        }

    }

    /**
     * Check if the start location is valid for starting a selection window
     * @param c component to check location for
     * @param location location to check.
     * @return true if location is valid for selection window
     */
    protected boolean isValidStartLocation(Component c, Point location) {
        boolean isValidStartLocation = false;
        // A press on a viewport is always a valid start; elsewhere the peer decides from a copy of
        // the point.
        if (c instanceof JViewport)
            isValidStartLocation = true;
        else
            isValidStartLocation = selectionWindowPeer.isSelectionWindowStartLocation(new Point(location));

        return isValidStartLocation;
    }

    /**
     * repaints the areas necessary to reflect new resizing
     */
    private void repaint() {
        for (Iterator compIt = components.iterator(); compIt.hasNext();) {
            JComponent component = (JComponent) compIt.next();

            // re paint new current window
            Point pointRelativeToComponent = SwingUtilities.convertPoint(
                    selectionWindowStartComponent,
                    selectionRect.getLocation(),
                    component);
            // One pixel is added because drawRect covers width+1 by height+1 pixels.
            component.repaint(
                    pointRelativeToComponent.x, pointRelativeToComponent.y,
                    ((int) selectionRect.getWidth()) + 1,
                    ((int) selectionRect.getHeight()) + 1);

            // re paint old window(since that could get smaller)
            pointRelativeToComponent = SwingUtilities.convertPoint(
                    selectionWindowStartComponent,
                    oldSelectionRect.getLocation(),
                    component);
            component.repaint(
                    pointRelativeToComponent.x, pointRelativeToComponent.y,
                    ((int) oldSelectionRect.getWidth()) + 1,
                    ((int) oldSelectionRect.getHeight()) + 1);
        }
    }

    /**
     * processes drag event during selection window process
     * @param me mouse event
     */
    protected void dragSelectionWindow(MouseEvent me) {
        Point dragPoint = me.getPoint();
        selectionRect.x = dragPoint.x;
        // The rectangle is normalised to non-negative size: start x 10 and drag x 4 give x 4,
        // width 6; drag x 15 gives width -5, so width becomes 5 and x stays at 10.
        selectionRect.width = selectionWindowStartPoint.x - dragPoint.x;
        if (selectionRect.width < 0) {
            selectionRect.width = Math.abs(selectionRect.width);
            selectionRect.x = selectionWindowStartPoint.x;
        }

        selectionRect.y = dragPoint.y;
        selectionRect.height = selectionWindowStartPoint.y - dragPoint.y;
        if (selectionRect.height < 0) {
            selectionRect.height = Math.abs(selectionRect.height);
            selectionRect.y = selectionWindowStartPoint.y;
        }

        selectionWindowPeer.selectionWindowDrag(me, selectionRect);
        repaint();
    }

    /**
     * initiates selection window during drag event
     * @param me initial mouse event
     */
    protected void startSelectionWindow(MouseEvent me) {
        // Callers must stop a running window first; mousePressed does so before a new drag can
        // start one.
        if (true == isSelectionWindowInProgress)
            throw new IllegalStateException("Selection window is already started.");

        // remember the point where the selection window is created
        selectionWindowStartPoint = me.getPoint();

        isSelectionWindowInProgress = true;
        selectionWindowPeer.selectionWindowStart(me);
    }

    /**
     * Stops selection window after drag event
     * @param me last mouse event before release of mouse button, null if cancelled by key
     * @param hideSelectionWindow passed on to the peer, false if the selection window was cancelled
     */
    protected void stopSelectionWindow(MouseEvent me, boolean hideSelectionWindow) {
        isSelectionWindowInProgress = false;
        selectionWindowPeer.selectionWindowStop(me, hideSelectionWindow);
        repaint();
    }

    /**
     * @return true if selection window is in progress
     */
    public boolean isSelectionWindowInProgress() {
        return isSelectionWindowInProgress;
    }

    /**
     * This is an implementation of a key listener, which makes the ESCAPE key able to cancel current selection window
     *
     */
    protected class KeyHandler implements KeyListener {

        /**
         * Invoked when a key has been pressed.
         */
        public void keyPressed(KeyEvent e) {
            if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
                if (true == isSelectionWindowInProgress) {
                    // A null event tells the peer the stop came from the keyboard, with false
                    // marking a cancel.
                    stopSelectionWindow(null, false);
                    ignoreRelease = true;
                }
            }
        }

        /**
         * Invoked when a key has been released.
         */
        public void keyReleased(KeyEvent e) {

        }

        /**
         * Invoked when a key has been typed.
         */
        public void keyTyped(KeyEvent e) {

        }
    }

    /**
     * Mouse handling during selection window process. Starts the selection window process after a slight mouse drag
     *
     */
    public class MouseHandler implements MouseInputListener {

        /**
         * constructor
         */
        public MouseHandler() {

        }

        /**
         * store first mouse event before selection window process is initiated and used as initial start location for the window.
         */
        private MouseEvent firstMouseEvent = null;

        /**
        * Invoked when the mouse button has been clicked (pressed
        * and released) on a component.
        */
        public void mouseClicked(MouseEvent e) {
        }

        /**
         * Invoked when the mouse enters a component.
         */
        public void mouseEntered(MouseEvent e) {
        }

        /**
         * Invoked when the mouse exits a component.
         */
        public void mouseExited(MouseEvent e) {
        }

        /**
         * Invoked when a mouse button has been pressed on a component.
         */
        public void mousePressed(MouseEvent me) {
            // Presses outside a valid start are left untouched for other listeners.
            if (false == isValidStartLocation((Component) me.getSource(), me.getPoint()))
                return;

            // remember first mouse event
            firstMouseEvent = me;
            // indicate that this event will not be processed any further
            me.consume();

            // close any on going
            if (true == isSelectionWindowInProgress)
                stopSelectionWindow(me, true);
        }

        /**
         * Invoked when a mouse button has been released on a component.
         */
        public void mouseReleased(MouseEvent me) {
            // Only consumes the release; the stop below is skipped anyway because the window is no
            // longer in progress.
            if (true == ignoreRelease) {
                ignoreRelease = false;
                me.consume();
            }

            // always handle release after press, first press event is invalid here.
            firstMouseEvent = null;
            if (true == isSelectionWindowInProgress) {
                stopSelectionWindow(me, true);
                // indicate that this event will not be processed any further
                me.consume();
            }
        }

        /**
         * Invoked when a mouse button is pressed on a component and then
         * dragged.  MOUSE_DRAGGED events will continue to be
         * delivered to the component where the first originated until the mouse
         * button is released (regardless of whether the mouse position is
         * within the bounds of the component).
         */
        public void mouseDragged(MouseEvent me) {
            // A window starts only after the pointer moves more than 5 pixels along either axis
            // from the press, so plain clicks and small jitters do not select.
            if ((false == isSelectionWindowInProgress) && (null != firstMouseEvent)) {
                me.consume();

                // check if drag from first click have a length of 5 points
                int diffX = Math.abs(me.getX() - firstMouseEvent.getX());
                int diffY = Math.abs(me.getY() - firstMouseEvent.getY());
                if ((diffX > 5) || (diffY > 5)) {
                    // Must be set before start and drag, since all later rectangle conversions are
                    // relative to this component.
                    selectionWindowStartComponent = (Component) me.getSource();
                    // create selection window from phantom-click, and let normal process handle this again
                    startSelectionWindow(firstMouseEvent);
                    // Applies the current drag at once; the in-progress check below then runs it a
                    // second time for the same event.
                    dragSelectionWindow(me);
                    // Cleared so the threshold test is not repeated until the next press.
                    firstMouseEvent = null;
                }
            }

            if (true == isSelectionWindowInProgress) {
                dragSelectionWindow(me);
            }
        }

        /**
        * Invoked when the mouse button has been moved on a component
        * (with no buttons no down).
        */
        public void mouseMoved(MouseEvent e) {
        }
    }
}
