/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

import java.util.ArrayList;
import java.util.List;

/** The list of a server's channels, filled by a /list request. */
public class ChanList extends Source
{
    private final List channels = new ArrayList();

    ChanList(IRCServer server)
    {
        super(server, server.getName());
    }

    public void addChanListListener(ChanListListener listener)
    {
        addSourceListener(listener);
    }

    public void removeChanListListeners(ChanListListener listener)
    {
        removeSourceListener(listener);
    }

    /** The channels received so far. */
    public synchronized ChannelInfo[] getChannels()
    {
        return (ChannelInfo[])channels.toArray(new ChannelInfo[channels.size()]);
    }

    void begin()
    {
        synchronized (this)
        {
            channels.clear();
        }
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof ChanListListener)
                ((ChanListListener)all[i]).channelBegin(this);
    }

    void add(ChannelInfo channel)
    {
        synchronized (this)
        {
            channels.add(channel);
        }
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof ChanListListener)
                ((ChanListListener)all[i]).channelAdded(channel, this);
    }

    void end()
    {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof ChanListListener)
                ((ChanListListener)all[i]).channelEnd(this);
    }
}
