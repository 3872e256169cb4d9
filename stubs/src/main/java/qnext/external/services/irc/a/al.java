/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

import java.util.ArrayList;
import java.util.List;

/** The list of a server's channels, filled by a /list request. */
public class al extends ax
{
    private final List channels = new ArrayList();

    al(ap server)
    {
        super(server, server.getName());
    }

    public void addChanListListener(n listener)
    {
        addSourceListener(listener);
    }

    public void removeChanListListeners(n listener)
    {
        removeSourceListener(listener);
    }

    /** The channels received so far. */
    public synchronized o[] getChannels()
    {
        return (o[])channels.toArray(new o[channels.size()]);
    }

    void begin()
    {
        synchronized (this)
        {
            channels.clear();
        }
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof n)
                ((n)all[i]).channelBegin(this);
    }

    void add(o channel)
    {
        synchronized (this)
        {
            channels.add(channel);
        }
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof n)
                ((n)all[i]).channelAdded(channel, this);
    }

    void end()
    {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof n)
                ((n)all[i]).channelEnd(this);
    }
}
