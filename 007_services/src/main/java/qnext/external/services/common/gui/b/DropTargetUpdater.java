/*
 * Keeps one shared DropTargetListener attached to the drop targets of a list of registered
 * components. Used as a PropertyChangeListener, it re-attaches that listener to every registered
 * component whenever a "transferHandler" property change arrives.
 */
package qnext.external.services.common.gui.b;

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

/**
 * Installs a DropTargetListener on the UIResource DropTarget of each
 * registered component whenever a "transferHandler" property change
 * is received.
 */

public class DropTargetUpdater implements PropertyChangeListener {
  private DropTargetListener dropTargetListener;
  private Collection components;

  public DropTargetUpdater(
    DropTargetListener dropTargetListener) {
    this.dropTargetListener = dropTargetListener;
    components = new LinkedList();
  }

  public void addComponent(Component c) {
    this.components.add(c);
  }

  public void removeComponent(Component c) {
    this.components.remove(c);
  }

  public void addDropTargetListener() {
    Iterator i = this.components.iterator();
    DropTarget dt = null;

    while(i.hasNext()) {
      dt = ((Component)i.next()).getDropTarget();

      // Only UIResource drop targets are touched, so a null drop target or one set by the
      // application is skipped.
      if(dt instanceof UIResource) {
        try {
          // Removing before adding keeps the listener from being registered twice on the same
          // DropTarget, and the swallowed TooManyListenersException lets the loop go on to the
          // other components.
          dt.removeDropTargetListener(dropTargetListener);
          dt.addDropTargetListener(dropTargetListener);
        } catch(TooManyListenersException tmle) {
        }
      }
    }
  }

  public void propertyChange(final PropertyChangeEvent evt) {
    if ("transferHandler".equals(evt.getPropertyName())) {
       addDropTargetListener();
    }
  }
}
