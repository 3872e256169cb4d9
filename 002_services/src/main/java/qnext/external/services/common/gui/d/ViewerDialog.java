package qnext.external.services.common.gui.d;

import com.qnext.skin.ApplicationBridge;
import com.qnext.skin.ComponentBounds;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinException;
import com.qnext.skin.SkinWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;

import qnext.external.services.common.gui.OwnedPanel;
import qnext.external.services.common.gui.ContentContainer;
import qnext.external.services.common.gui.skin.ResizeableGuiConfiguration;
import qnext.external.services.common.gui.skin.SkinLayout;
import qnext.external.services.common.gui.skin.SkinGuiParamsDialog;
import qnext.external.services.common.gui.skin.SkinGuiParams;

/**
 * Viewer dialog whose content is a single panel filling the viewer panel.
 */
public abstract class ViewerDialog extends SkinGuiParamsDialog implements ComponentListener, qnext.external.services.lib.e.a.f.Destroyable {

    public ViewerDialog(SkinGuiParams val) throws SkinException {
        super(val);
    }

    /**
     * Builds the content panel of the dialog.
     */
    public void jbInit() throws Exception {
        // A fresh configuration has no saved size, so the first setVisible(true) centres the
        // window on its parent.
        guiConfiguration = new ResizeableGuiConfiguration();
        
        skinLayout = (ViewerPanelHolder)getSkinLayout();
        viewerPanel = skinLayout.getViewerPanel();
        
        // The content panel uses bounds in skin terms; "Parent.Width" and "Parent.Height" make it
        // fill viewerPanel and follow its size.
        panel = new OwnedPanel((SkinLayout)skinLayout);
        ComponentBounds b = panel.getComponentBounds();
        b.setX("0");
        b.setY("0");
        b.setWidth("Parent.Width");
        b.setHeight("Parent.Height");
        
        panel.getFrameComponent().setSkinBounded(true);
        panel.getFrameComponent().realizeParent(viewerPanel, panel);
        // Parent and component are realized before listeners and keys are attached, so the panel
        // exists when events arrive.
        panel.getFrameComponent().realizeComponent(getSkinLayout().getSkinApi().getSkin(), panel, panel.getComponentTemplate());        
        
        // Hiding the window calls componentHidden, which destroys the viewer, so a hidden viewer
        // cannot be shown again.
        addComponentListener(this);
        
        //hide the minimize button
        InstanceQuery iq = getSkinContentPane().findTaggedComponent("Title.Minimize");
        if (null != iq) {
            iq.getBaseComponent().setVisible(false);
        }
        
        createKeyListener();
        // createKeyListener may leave keyListener null, so it is attached only when set.
        if (null != keyListener) {
            addKeyListener(keyListener);  
        }
        
        getSkinContentPane().resizeComponents();
    }

    /**
     * Creates key listener instance and assigns it to
     * {@code keyListener} field. It might hold null value
     * if key listener has not yet been set up.
     * This code is kind a hook that allows each viewer
     * to create its own keylistener.
     */
    protected abstract void createKeyListener();
    
    /**
     * @inheritDoc
     */
    @Override
    public void destroy() {
        // destroyState moves from 0 to 1 under the lock, so a second call returns early instead of
        // running the teardown again, including the call caused by setVisible(false) below.
        synchronized (this) {
            if (destroyState == 0) {
                if (destroyState == 0) {
                    destroyState = 1;
                }
            } else if (destroyState == 1) {
                return;
            }
        }
        // The listener is removed before hiding, so hiding here does not call destroy again
        // through componentHidden.
        removeComponentListener(this);
        if (isVisible()) {
            setVisible(false);
        }        
        super.destroy();
    }
    
    public void componentHidden(ComponentEvent componentEvent) {
        destroy();
    }

    public void componentMoved(ComponentEvent componentEvent) {
    }

    public void componentResized(ComponentEvent componentEvent) {
    }

    public void componentShown(ComponentEvent componentEvent) {
    }

    public InstancePanel getViewerPanel() {
        return viewerPanel;
    }      
    
    /**
     * Sets windows state and executes state action
     */

    public void setWindowState(int value) {
        // Value 2 maximizes and value 3 restores; other values only reach the superclass.
        super.setWindowState(value);
        switch (value) {
            case 2: // maximized
                guiConfiguration.setMaximized(true);

                performWindowSizeStateAction(2);

                // The window is moved only when it is not already at the maximize rectangle, so
                // lastFrameBounds keeps the bounds from before maximizing instead of the maximized
                // ones.
                if (getWindowState() != 2) {
                    lastFrameBounds = getWindow().getBounds();
                    Rectangle r = getMaximizeRect();
                    getWindow().setBounds(r);

                    getSkinContentPane().resizeComponents();
                    SkinWindow.updateSizedWindow(this, true, true);
                }
                getSkinContentPane().resizeComponents();
                break;

            case 3: // restored
                guiConfiguration.setMaximized(false);

                performWindowSizeStateAction(3);

                // With no earlier maximize, lastFrameBounds is null and restoring leaves the
                // bounds as they are.
                if (lastFrameBounds != null) {
                    getWindow().setBounds(lastFrameBounds);

                    getSkinContentPane().resizeComponents();
                    SkinWindow.updateSizedWindow(this, true, true);
                }
                break;

            default:
                break;
        }
    }

    private Rectangle getMaximizeRect() // calculate maximum rectangle for window
    {
        Rectangle r = new Rectangle();

        // Uses the rectangle from the skin bridge when there is one; without it the whole screen
        // size from (0,0) is used.
        Skin s = skinGuiParams.getSkinAPI().getSkin();
        ApplicationBridge b = s.getBridge();
        if (null != b) {
            b.getMaximizeRect(r);
        } else {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            r.x = 0;
            r.y = 0;
            r.width = screen.width;
            r.height = screen.height;
        }

        return r;
    }

    private void performWindowSizeStateAction(int value) // executes window size state action
    {
        getSkin().performStateAction(this,
                getWindowState(value));
    }

    /**
     * returns window state action string
     */
    public static String getWindowState(int value) {
        // 1 maps to minimize, 2 to maximize, and any other value to restore.
        String action = null;
        switch (value) {
            case 1: // minimized
                action = "window.minimize";
                break;
            case 2: // maximized
                action = "window.maximize";
                break;
            default:
                action = "window.restore";
                break;
        }
        return action;
    }

    /**
     * returns current window state based upon window size, visibility, and maximum possible rectangle
     */
    public int getWindowState() {
        // A missing or hidden window counts as minimized (1). A visible one counts as maximized
        // (2) only when its bounds equal the maximize rectangle exactly; otherwise it is restored
        // (3).
        if (getWindow() == null) {
            return 1;
        } else if (!getWindow().isVisible()) {
            return 1;
        } else {
            Rectangle r = getMaximizeRect();
            if (getWindow().getBounds().equals(r)) {
                return 2;
            } else {
                return 3;
            }
        }
    }
    
    @Override
    public void setVisible(boolean value) {
        if (true == value) {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

            // No saved size means the first showing: the window is centred on the gui's content
            // pane, then moved to stay on screen. For example, a 300-wide window over a parent at
            // x=100 that is 200 wide gets left = 100 + (200-300)/2 = 50.
            if (null == guiConfiguration.getSize()) {//never saved the position
                //first, if it's a dialog box, it wants to be centered on the parent window
                Component parent = gui.getContentPane();
                Dimension parentSize = parent.getSize();
                // getLocationOnScreen needs the parent to be showing, and gui must already be set
                // through setGui.
                Point parentLeftTop = parent.getLocationOnScreen();

                int left = parentLeftTop.x + (parentSize.width - getWidth()) / 2;
                int top = parentLeftTop.y + (parentSize.height - getHeight()) / 2;

                if (left < 0) {
                    left = 0;
                }
                if (top < 0) {
                    top = 0;
                }
                // These checks run after the clamp to zero, so a window bigger than the screen
                // ends up with a negative left or top.
                if (left + getWidth() > screen.getWidth()) {
                    left = (int) screen.getWidth() - getWidth();
                }
                if (top + getHeight() > screen.getHeight()) {
                    top = (int) screen.getHeight() - getHeight();
                }

                setLocation(left, top);
            } else { //restore everything as it was
                if (false == guiConfiguration.isMaximized()) {
                    setSize(guiConfiguration.getSize());
                    setLocation(guiConfiguration.getLocation());
                } else {
                    // A maximized configuration goes through setWindowState, so the bounds before
                    // maximizing are remembered for a later restore.
                    setWindowState(2);
                }
            }
        }
        super.setVisible(value);
    }

    /**
     * Assigns the gui to which this viewer belongs.
     *
     * @param gui
     * 		the gui to which this viewer belongs.
     */
    public void setGui(ContentContainer gui) {
        this.gui = gui;
    }    

    /**
     * Gui in which this viewer lives.
     */
    protected ContentContainer gui;
    
    /**
     * Saved size, location and maximized state of this viewer.
     */
    protected ResizeableGuiConfiguration guiConfiguration;

    /**
     * Component containing all components of this viewer.
     */
    protected InstancePanel panel;

    /**
     * @see #getViewerPanel()
     */
    protected InstancePanel viewerPanel;
    
    /**
     * @see #createKeyListener()
     */
    protected KeyListener keyListener;

    /**
     * Skin layout of this viewer. This variable is provided
     * as more specific type of {@code getSkinLayout()} method.
     */
    protected ViewerPanelHolder skinLayout;
    
    /**
     * Indicates whether dialog is being destroyed.
     */
    private int destroyState = 0;

    /**
     * Used to remember window bounds before maximizing
     */
    public Rectangle lastFrameBounds;
}
