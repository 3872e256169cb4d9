/*
 * Attaches one shared DropTargetListener to the default drop targets of a list of components.
 * addDropTargetListener covers every listed component at once, and propertyChange repeats the same
 * step for one listed component when its transferHandler property changes. Only drop targets that
 * implement UIResource, the kind Swing installs along with a transfer handler, are touched.
 */
package qnext.external.services.common.gui.a;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TooManyListenersException;

import javax.swing.plaf.UIResource;

public class DropTargetInstaller implements PropertyChangeListener
{
    private DropTargetListener dropTargetListener = null;
    /**
     * Components kept in insertion order; duplicates are kept, and removeComponent drops only the
     * first match.
     */
    private Collection         components         = null;

    public DropTargetInstaller(DropTargetListener dtl)
    {
        dropTargetListener = dtl;
        components = new LinkedList();
    }

    public void addComponent(Component com)
    {
        components.add(com);
    }

    public void removeComponent(Component comp)
    {
        components.remove(comp);
    }

    /**
     * A component with no drop target fails the instanceof test and is skipped, as is one whose
     * drop target is not a UIResource.
     */
    public void addDropTargetListener()
    {
        Iterator comps = components.iterator();
        while(comps.hasNext())
        {
            Component comp = (Component) comps.next();
            DropTarget dt = comp.getDropTarget();
            if(dt instanceof UIResource)
            {
                // If the target refuses another listener, the exception is swallowed and that
                // component simply goes without this listener.
                try
                {
                    dt.addDropTargetListener(dropTargetListener);
                }
                catch(TooManyListenersException e)
                {
                }

            }
        }
    }

    public void propertyChange(PropertyChangeEvent pce)
    {

        String propertyName = pce.getPropertyName();
        // Every other property change is ignored.
        if(false == "transferHandler".equals(propertyName))
        {
            return;
        }

        // Only the component whose transfer handler changed has a new default drop target.
        Object source = pce.getSource();
        // Events from components that were never added here are ignored.
        if(components.contains(source))
        {
            DropTarget dt = ((Component) source).getDropTarget();
            if(dt instanceof UIResource)
            {
                try
                {
                    dt.addDropTargetListener(dropTargetListener);
                }
                catch(TooManyListenersException e)
                {
                }
            }
        }
    }
}
