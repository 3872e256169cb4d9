/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Hears a channel list as the server sends it. */
public interface ChanListListener extends SourceEventListener
{
    void channelBegin(ChanList list);

    void channelAdded(ChannelInfo channel, ChanList list);

    void channelEnd(ChanList list);
}
