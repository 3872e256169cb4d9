/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

import java.util.concurrent.CopyOnWriteArrayList;

/** A place of conversation on a server (status, channel, query, channel list): it has listeners and takes command lines. */
public abstract class Source
{
    protected final IRCServer server;
    protected String name;
    protected final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    protected Source(IRCServer server, String name)
    {
        this.server = server;
        this.name = name;
    }

    public Server getServer()
    {
        return server;
    }

    public IRCServer getIRCServer()
    {
        return server;
    }

    public String getName()
    {
        return name;
    }

    public void addSourceListener(SourceEventListener listener)
    {
        listeners.addIfAbsent(listener);
    }

    public void removeSourceListener(SourceEventListener listener)
    {
        listeners.remove(listener);
    }

    /** Runs a line as typed in this source: a command when it starts with '/', else text to say here. */
    public void sendString(String line)
    {
        server.getInterpretor().sendString(this, line);
    }

    public void sendUserString(String line)
    {
        sendString(line);
    }

    /** Whether text typed here goes to someone (a channel, a query). */
    public boolean talkable()
    {
        return false;
    }

    /** Leaves the source; the server removes it. */
    public void leave()
    {
        server.removeSource(this);
    }

    public void report(String line)
    {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((SourceEventListener)all[i]).reportReceived(line, this);
    }

    public void messageReceived(String from, String message)
    {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((SourceEventListener)all[i]).messageReceived(from, message, this);
    }

    public void noticeReceived(String from, String message)
    {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((SourceEventListener)all[i]).noticeReceived(from, message, this);
    }

    public void action(String from, String message)
    {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((SourceEventListener)all[i]).action(from, message, this);
    }

    public void clear()
    {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((SourceEventListener)all[i]).clear(this);
    }
}
