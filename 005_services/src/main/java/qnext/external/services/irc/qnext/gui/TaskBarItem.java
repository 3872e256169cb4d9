package qnext.external.services.irc.qnext.gui;

import qnext.external.services.irc.a.at;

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

		// On the event thread leave is called directly. Otherwise it is dispatched asynchronously
		// by method name.
		if (at.isEventThread() == true) {
			guiSource.getSource().leave();
		} else {
			at.dispatchEventAsync(guiSource.getSource(),
									"leave", 
									new Object [] {});
		}
	}
}
