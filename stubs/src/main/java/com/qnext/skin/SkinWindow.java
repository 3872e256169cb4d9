/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** The content pane of a skinned window: holds its content and finds its components by name. */
public class SkinWindow extends JPanel
{
    private final SkinFrame frame;
    private final Map components = new HashMap();
    private final Map loaders = new HashMap();
    private final Set frameIds = new LinkedHashSet();
    private final JPanel content = new JPanel(new BorderLayout());
    private final JPanel title = new JPanel();

    public SkinWindow(SkinFrame frame)
    {
        // A component put into the window without a place (as a panel is, to be realized before
        // it is shown elsewhere) is held but takes no part in the layout.
        super(new BorderLayout() {
            public void addLayoutComponent(Component component, Object place)
            {
                if (place != null)
                    super.addLayoutComponent(component, place);
            }
        });
        this.frame = frame;
        title.setVisible(false);
        add(title, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
    }

    synchronized void register(String name, InstanceQuery component)
    { components.put(name, component); }

    synchronized void builtFrame(String frameId)
    { frameIds.add(frameId); }

    synchronized List frameIds()
    { return new ArrayList(frameIds); }

    /** The components whose names are prefix or start with prefix and a dot. */
    synchronized List componentsNamed(String prefix)
    {
        List found = new ArrayList();
        for (Iterator it = components.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)it.next();
            String name = (String)entry.getKey();
            if (name.equals(prefix) || name.startsWith(prefix + "."))
                found.add(entry.getValue());
        }
        return found;
    }

    /** Forgets the components that lie within root. */
    synchronized void unregisterWithin(Component root)
    {
        for (Iterator it = components.values().iterator(); it.hasNext(); )
        {
            Component c = ((InstanceQuery)it.next()).getBaseComponent();
            if (c == root || SwingUtilities.isDescendingFrom(c, root))
                it.remove();
        }
    }

    /**
     * The component of that name; a page built as a window's first child template (instance 1,
     * as a settings dialog holds its panel container) also answers to its plain name, as a
     * wizard's page does.
     */
    public synchronized InstanceQuery findComponent(String name)
    {
        InstanceQuery found = (InstanceQuery)components.get(name);
        return found != null ? found : (InstanceQuery)components.get(name + ".1");
    }

    /** The component of that name if it is of kind type, else null. */
    public synchronized InstanceQuery findComponent(String name, Class type)
    {
        InstanceQuery found = (InstanceQuery)components.get(name);
        return found != null && (type == null || type.isInstance(found)) ? found : null;
    }

    /** The component whose skin tag is tag (as a title bar's buttons are tagged), or null. */
    public synchronized InstanceQuery findTaggedComponent(String tag)
    {
        for (Iterator it = components.values().iterator(); it.hasNext(); )
        {
            InstanceQuery q = (InstanceQuery)it.next();
            if (tag.equals(q.getFrameComponent().getTag()))
                return q;
        }
        return null;
    }

    public synchronized void addLoader(String frameId, SkinParser parser)
    { loaders.put(frameId, parser); }

    public Container getContentContainer()
    { return content; }

    public Container getTitleContainer()
    {
        title.setVisible(true);
        return title;
    }

    /** The skinned window that holds component, or null. */
    public static SkinFrame getSkinFrame(Component component)
    {
        for (Component c = component; c != null; c = c.getParent())
        {
            if (c instanceof SkinWindow)
                return ((SkinWindow)c).frame;
            if (c instanceof SkinFrame)
                return (SkinFrame)c;
        }
        return null;
    }

    /** Lays component out again (after children were added to it), then the window. */
    public void resizeComponents(Component component)
    {
        if (component != null)
            component.revalidate();
        resizeComponents();
    }

    /** Lays the components out again, skin-bounded ones from their bounds. */
    public void resizeComponents()
    {
        List all;
        synchronized (this)
        {
            all = new ArrayList(components.values());
        }
        for (Iterator it = all.iterator(); it.hasNext(); )
        {
            InstanceQuery q = (InstanceQuery)it.next();
            q.getFrameComponent().applyBounds(q.getBaseComponent());
        }
        revalidate();
        repaint();
    }

    /** Lets the window be resized within the given sizes. */
    public void setSizeable(boolean sizeable, int minWidth, int minHeight, int maxWidth, int maxHeight)
    {
        Window w = SwingUtilities.getWindowAncestor(this);
        if (w instanceof Dialog)
            ((Dialog)w).setResizable(sizeable);
        if (w instanceof Frame)
            ((Frame)w).setResizable(sizeable);
        if (w != null)
            w.setMinimumSize(new Dimension(minWidth, minHeight));
    }

    public void setTitle(String text)
    {
        Window w = SwingUtilities.getWindowAncestor(this);
        if (w instanceof Dialog)
            ((Dialog)w).setTitle(text);
        if (w instanceof Frame)
            ((Frame)w).setTitle(text);
    }

    /** Lays a window out again after its size changed. */
    public static void updateSizedWindow(Object window, boolean width, boolean height)
    {
        if (window instanceof Component)
        {
            ((Component)window).invalidate();
            ((Component)window).validate();
        }
    }
}
