/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** A connection that sources talk through. */
public interface Server
{
    String getNick();

    boolean isConnected();

    /** Sends text to a nick or channel. */
    void say(String destination, String text);

    /** Runs a command line (such as "/join #x") in the context of the server. */
    void sendString(String command);
}
