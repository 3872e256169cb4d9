/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;

/** The engine's event thread: every protocol event and every call dispatched here runs on it, in order. */
public class EventDispatcher
{
    private static final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    private static final Thread thread = new Thread("IRC events") {
        public void run()
        {
            while (true)
            {
                try
                {
                    ((Runnable)queue.take()).run();
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                }
            }
        }
    };

    static
    {
        thread.setDaemon(true);
        thread.start();
    }

    public static boolean isEventThread()
    {
        return Thread.currentThread() == thread;
    }

    /** Runs task on the event thread, after what is queued already. */
    public static void run(Runnable task)
    {
        queue.add(task);
    }

    /** Calls target's public method of that name with args on the event thread, later. */
    public static void dispatchEventAsync(final Object target, final String method, final Object[] args)
    {
        run(new Runnable() {
            public void run()
            {
                invoke(target, method, args);
            }
        });
    }

    /** Calls target's public method of that name whose parameters take args; false when it has none. */
    static boolean invoke(Object target, String name, Object[] args)
    {
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            Method m = methods[i];
            if (!m.getName().equals(name) || m.getParameterTypes().length != args.length)
                continue;
            Class[] types = m.getParameterTypes();
            boolean fits = true;
            for (int k = 0; k < types.length && fits; k++)
                fits = args[k] == null ? !types[k].isPrimitive() : box(types[k]).isInstance(args[k]);
            if (!fits)
                continue;
            try
            {
                m.setAccessible(true);
                m.invoke(target, args);
            }
            catch (java.lang.reflect.InvocationTargetException e)
            {
                e.getCause().printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private static Class box(Class type)
    {
        if (!type.isPrimitive())
            return type;
        if (type == boolean.class)
            return Boolean.class;
        if (type == int.class)
            return Integer.class;
        if (type == long.class)
            return Long.class;
        if (type == char.class)
            return Character.class;
        return Object.class;
    }
}
