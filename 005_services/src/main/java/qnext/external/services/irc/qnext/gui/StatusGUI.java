package qnext.external.services.irc.qnext.gui;

/**
 * Quick Chat Status Window Source
 */

public class StatusGUI extends q {


	public StatusGUI(w guiConfiguration, qnext.external.services.irc.a.c.a_2 source) {
		super(guiConfiguration, source);
		// The status window starts with an empty topic.
		setTopic("");
	}
	
}
