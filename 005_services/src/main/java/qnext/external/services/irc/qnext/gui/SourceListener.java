package qnext.external.services.irc.qnext.gui;

import java.awt.event.MouseEvent;

/**
 * Interface implemented by any IRC qnext GUI Source UI Source
 * listener.
 *
 */

public interface SourceListener {

	/** Fired when the title text is changed. */
	public void titleTextChanged(SourceGUI source);
	/** Fired when the topic text is changed. */
	public void topicTextChanged(SourceGUI source);
	/** Fired when the topic text is clicked. */
	public void eventOccured( SourceGUI source);
	/** Some GUI item requests display of popup menu*/
	public void popupRequired(MouseEvent mouseEvent, SourceGUI source);
}
