/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Hears the numeric replies of a server; TRUE when it handled one, so nothing else shows it. */
public interface ReplyServerListener
{
    Boolean replyReceived(String prefix, String replyCode, String[] parameters, IRCServer server);
}
