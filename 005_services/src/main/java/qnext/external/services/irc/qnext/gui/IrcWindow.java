package qnext.external.services.irc.qnext.gui;

import qnext.external.services.irc.a.Source;

/** The IRC window as its sources and commands see it (see QNInterface). */
public interface IrcWindow
{
    /** The GUI source that shows source, or null. */
    SourceGUI findGUISource(Source source);

    /**
     * GUICommandInterpreter calls this on the Swing event thread.
     */
    void performShowOptions();

    void performShowChannelManage();
}
