package qnext.external.services.irc.qnext.gui;

import java.awt.event.MouseEvent;

/**
 * The <code>QNNickListListener</code> interface gets fired by
 * nicklist when user action occures
 */

public interface NickListListener {

	/** Fired on a mouse event over a nick. */
	public void eventOccured(String nick, MouseEvent mouseEvent);

}
