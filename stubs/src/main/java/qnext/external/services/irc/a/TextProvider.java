/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Gives the engine's texts by number, with %1.. filled from the parameters. */
public interface TextProvider
{
    String getString(int code, String[] params);
}
