/*
 * Pairs a source GUI with a private flag for a taskbar entry, and turns a close press into leaving
 * the source.
 */
package qnext.external.services.irc.qnext.gui;

import qnext.external.services.irc.a.EventDispatcher;

/** An Taskbar item that sppers from all tray operation
*/
public class TaskBarItem {
	private boolean isPrivate = false;
	private SourceGUI guiSource;

	TaskBarItem (boolean isPrivate, SourceGUI guiSource) {
		this.isPrivate = isPrivate;
		this.guiSource = guiSource;
	}
	
	public SourceGUI getSource() {
		return guiSource;
	}
	
	public boolean isPrivate() {
		return isPrivate;
	}
	
	public void closePressed() {

		// On the dispatcher's event thread leave runs directly; from any other thread it is
		// dispatched asynchronously by name.
		if (EventDispatcher.isEventThread() == true) {
			guiSource.getSource().leave();
		} else {
			EventDispatcher.dispatchEventAsync(guiSource.getSource(),
									"leave", 
									new Object [] {});
		}
	}
}
