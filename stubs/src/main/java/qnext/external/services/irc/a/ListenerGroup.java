/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

import java.util.concurrent.CopyOnWriteArrayList;

/** A group of listeners that hear events by method name. */
public class ListenerGroup
{
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public void addListener(Object listener)
    {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Object listener)
    {
        listeners.remove(listener);
    }

    /** Calls method on every listener that has it, now, on this thread. */
    public void sendEvent(String method, Object... args)
    {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            EventDispatcher.invoke(all[i], method, args);
    }

    /** Calls method on every listener that has it, later, on the event thread. */
    public void sendEventAsync(final String method, final Object... args)
    {
        EventDispatcher.run(new Runnable() {
            public void run()
            {
                sendEvent(method, args);
            }
        });
    }
}
