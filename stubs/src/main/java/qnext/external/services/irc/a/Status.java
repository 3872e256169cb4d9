/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** The status source of a server: its reports, notices and replies. */
public class Status extends qnext.external.services.irc.a.c.a_2
{
    Status(IRCServer server)
    {
        super(server, server.getName());
    }

    /** Leaving the status leaves the server. */
    public void leave()
    {
        server.disconnect();
    }
}
