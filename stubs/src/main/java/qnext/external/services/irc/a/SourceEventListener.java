/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Hears what happens in a source. */
public interface SourceEventListener
{
    void messageReceived(String from, String message, Source source);

    void noticeReceived(String from, String message, Source source);

    void action(String from, String message, Source source);

    void reportReceived(String line, Source source);

    void clear(Source source);
}
