/*
 * Moves every property update onto the Swing event dispatch thread before calling the subclass's
 * doUpdateProperty.
 */
package qnext.external.services.common.data.interf;

import javax.swing.SwingUtilities;

/**
 * Runs property updates on the event dispatch thread.
 */
public abstract class ThreadSafePropertyUpdater implements PropertyUpdater {
	/**
	 * Final, so subclasses cannot skip the thread check. A call from another thread returns at
	 * once, and the update runs later on the event thread in queue order.
	 */
	public final void updateProperty(final Object property) {
		if (! SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doUpdateProperty(property);
				}
			});
		}
		else {
			doUpdateProperty(property);
		}
	}

	public abstract void doUpdateProperty(Object property); 
}
