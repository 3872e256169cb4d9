package qnext.external.services.irc.qnext.gui;

import qnext.external.services.irc.a.ax;

/** The IRC window as its sources and commands see it (see QNInterface). */
public interface IrcWindow
{
    /** The GUI source that shows source, or null. */
    SourceGUI findGUISource(ax source);

    void performShowOptions();

    void performShowChannelManage();
}
