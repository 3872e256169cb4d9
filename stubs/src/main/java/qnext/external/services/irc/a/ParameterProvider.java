/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Gives the engine its settings by name (nick, host, port, ...); providers are copied with clone. */
public interface ParameterProvider extends Cloneable
{
    String getParameter(String name);
}
