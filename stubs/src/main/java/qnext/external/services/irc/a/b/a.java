/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a.b;

import qnext.external.services.irc.a.ax;
import qnext.external.services.irc.a.g;
import qnext.external.services.irc.a.v;

/** A part plugged into the engine: it hears sources come and go and servers connect. */
public abstract class a
{
    protected v ircConfiguration;

    public a(v ircConfiguration)
    {
        this.ircConfiguration = ircConfiguration;
    }

    public void sourceCreated(ax source, Boolean bring) {}

    public void sourceRemoved(ax source) {}

    public void serverConnected(g server) {}

    public void serverDisconnected(g server) {}

    /** The plugin is taken out of the engine. */
    public void unload() {}
}
