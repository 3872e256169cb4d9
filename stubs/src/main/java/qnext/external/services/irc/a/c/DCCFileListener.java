/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a.c;

/** Hears how a DCC file transfer goes. */
public interface DCCFileListener
{
    void started(DCCFile file);

    void transmitted(Integer bytes, DCCFile file);

    void finished(DCCFile file);

    void failed(DCCFile file);
}
