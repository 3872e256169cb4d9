/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a.c;

import qnext.external.services.irc.a.IRCServer;
import qnext.external.services.irc.a.Source;

/** A source that belongs to the connection itself rather than to a conversation (the status). */
public abstract class a_2 extends Source
{
    protected a_2(IRCServer server, String name)
    {
        super(server, name);
    }
}
