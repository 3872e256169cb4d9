/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a.b;

import qnext.external.services.irc.a.Source;
import qnext.external.services.irc.a.Server;
import qnext.external.services.irc.a.IRCConfiguration;

/** A part plugged into the engine: it hears sources come and go and servers connect. */
public abstract class Plugin
{
    protected IRCConfiguration ircConfiguration;

    public Plugin(IRCConfiguration ircConfiguration)
    {
        this.ircConfiguration = ircConfiguration;
    }

    public void sourceCreated(Source source, Boolean bring) {}

    public void sourceRemoved(Source source) {}

    public void serverConnected(Server server) {}

    public void serverDisconnected(Server server) {}

    /** The plugin is taken out of the engine. */
    public void unload() {}
}
