/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Hears what happens in a query (a private conversation). */
public interface y extends f_2
{
    void nickChanged(String oldNick, af query);

    void whoisChanged(String nick, af query);
}
