/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a.c;

/** Hears how a DCC file transfer goes. */
public interface d
{
    void started(c file);

    void transmitted(Integer bytes, c file);

    void finished(c file);

    void failed(c file);
}
