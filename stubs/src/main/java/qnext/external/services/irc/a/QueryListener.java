/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Hears what happens in a query (a private conversation). */
public interface QueryListener extends SourceEventListener
{
    void nickChanged(String oldNick, Query query);

    void whoisChanged(String nick, Query query);
}
