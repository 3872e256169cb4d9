package qnext.external.services.irc.qnext.gui;

/**
 * Interface intended to be used by SourceList
 * to send a notification that some of its fields are changed.
 *
 */
 
public interface GUISourceChangeListener {
	/** Called when a source is deactivated */
	public void QNGUISourceDesactivated(QNTaskBar sourceList, SourceGUI guiSource);
	/** Called when a source is activated */
	public void QNGUISourceActivated(QNTaskBar sourceList, SourceGUI guiSource);
	/** Called when a source is added */
	public void QNGUISourceAdded(QNTaskBar sourceList, SourceGUI guiSource);
	/** Called when a source is removed */
	public void QNGUISourceRemoved(QNTaskBar sourceList, SourceGUI guiSource);
}
