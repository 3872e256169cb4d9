/*
 * Wraps the given source in a source GUI that starts with an empty topic.
 */
package qnext.external.services.irc.qnext.gui;

/**
 * Quick Chat Status Window Source
 */

public class StatusGUI extends SourceGUI {


	public StatusGUI(GUIConfiguration guiConfiguration, qnext.external.services.irc.a.c.a_2 source) {
		super(guiConfiguration, source);
		setTopic("");
	}
	
}
