/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** A source with no conversation of its own, for the text of a client that is not connected. */
public class DefaultSource extends Source
{
    public DefaultSource(IRCServer server, String name)
    {
        super(server, name);
    }
}
