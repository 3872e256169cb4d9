/*
 * Builds a source GUI around a default IRC source, giving it a fixed title and an empty topic.
 */
package qnext.external.services.irc.qnext.gui;

/**
 * Default Quick Chat GUI source
 */

public class DefaultGUI extends SourceGUI {

	public DefaultGUI(GUIConfiguration guiConfiguration,
		qnext.external.services.irc.a.DefaultSource source) {
	
		super(guiConfiguration, source);
		setTitle("Qnext IRC Defalt GUI Source");
		setTopic("");
	}
	
}
