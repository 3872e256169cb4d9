/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Hears a channel list as the server sends it. */
public interface n extends f_2
{
    void channelBegin(al list);

    void channelAdded(o channel, al list);

    void channelEnd(al list);
}
