/*
 * Tears down object graphs and reports heap memory in megabytes. destroy recurses into maps and
 * collections, then clears them; it also empties AWT containers and calls destroy on Destroyable
 * objects. An object that fits several of these kinds gets every matching treatment.
 * addShortKeyJVM installs an optional key handler that logs memory figures and thread stacks.
 */
package qnext.external.services.lifecycle;

import java.awt.Container;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Map;

import qnext.external.services.units.MemoryUnits;
import qnext.external.services.debug.DebugTrace;

public class ObjectDisposer
{
    static final double MIN_MEMORY_THRESHOLD = 10; // minimal allowed free memory threshold in megabytes

    /**
     * The checks are separate ifs, not else-ifs: a Collection that is also Destroyable has its
     * elements destroyed and is cleared, and then its own destroy runs.
     */
    public static void destroy (Object each)
    {
        if (null!=each)
        {
            if (each instanceof Map)
                destroy ((Map)each);

            if (each instanceof Collection)
                destroy ((Collection)each);

            // Containers drop all their child components
            if (each instanceof Container)
                ((Container)each).removeAll();

            if (each instanceof Destroyable)
                ((Destroyable)each).destroy();
        }
    } // destroy

    public static
    void destroy (Object[] each)
    {
        // The array itself must not be null; null elements are skipped by the single-object
        // destroy.
        for (int i=0; i<each.length; i++)
            destroy (each[i]);
    }

    public static
    void clear (Object[] array)
    {
        if (null!=array)
        {
            for (int i=0; i<array.length; i++)
                array[i] = null;
        }
    }

    public static
    void destroy (Map hash)
    {
        if (null!=hash)
        {
            // The loop works on a copy of the keys, so the map is cleared only after every entry
            // has been visited.
            Object[] keys = hash.keySet().toArray();

            for (int i=0; i<keys.length; i++)
            {
                Object key;

                // destroy the value first, then its key
                destroy (hash.get(key = keys[i]));
                destroy (key);
            }

            hash.clear();
        }
    } // destroy

    public static
    void destroy (Collection each)
    {
        if (null!=each)
        {
            Object[] e = each.toArray();

            for (int i=0; i<e.length; i++)
                destroy (e[i]);

            each.clear();
        }
    } // destroy

    ////////////////////////////////////////////////////////////////////////////
    ///////////////////////Methods considering MEMORY VALUES
    public static double getFreeMemMB() //free megabytes
    {
        // Example: 52428800 free bytes divided by 1048576 gives 50.0 MB.
        return ((double)Runtime.getRuntime().freeMemory() /
                MemoryUnits.COEFF_MBYTES_BYTES);
    }

    public static double getTotalMemMB() //total megabytes
    {
        return ((double)Runtime.getRuntime().totalMemory() /
                MemoryUnits.COEFF_MBYTES_BYTES);
    }

    public static double getMaxFreeMemMB()//maximum free megabytes
    {
        // Heap still obtainable: the room left to grow (max minus total) plus the free part of the
        // current heap. For example, max 256, total 128 and free 32 MB give 160 MB.
        return ((double)(Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) /
                MemoryUnits.COEFF_MBYTES_BYTES);
    }

    public static double getMinMemoryThreshold()
    {
        // 5% of the maximum heap, but never below 10 MB: a 1024 MB max gives 51.2, while a 128 MB
        // max gives 6.4, which is raised to 10.
        return Math.max((0.05 * (double)Runtime.getRuntime().maxMemory() / (double)MemoryUnits.COEFF_MBYTES_BYTES),
                        ObjectDisposer.MIN_MEMORY_THRESHOLD);
    }

    ///////////////////////////////////////////////////////////////////////////////
    static private KeyEventPostProcessor postProcessor = null;
    /**
     * Installs the handler at most once. If the JVMShortKeys tag is off, postProcessor stays null,
     * so each later call checks the tag again.
     */
    public static
    final void addShortKeyJVM()
    {
        if ( null == postProcessor )
        {
        	if( !DebugTrace.getTag("JVMShortKeys", false) )
        	{
        		return;
        	}
        	
        	postProcessor = new KeyEventPostProcessor()
            {
                public boolean postProcessKeyEvent(KeyEvent event)
                {
                    try
                    {
                        // Only KEY_PRESSED with Ctrl and Alt both held is acted on. Ctrl+Alt+G
                        // runs a GC, logs free/total memory before and after, and returns true. M
                        // and Break only log and fall through to false, which leaves the event to
                        // other handlers.
                        switch (event.getID())
                        {
                            case KeyEvent.KEY_PRESSED:
                            {
                                if (true == event.isAltDown() && true == event.isControlDown()) //ALT-CTRL-G
                                {
                                    if (KeyEvent.VK_G == event.getKeyCode())
                                    {
                                        DebugTrace.traceln(">>> Before GC: " + ObjectDisposer.getFreeMemMB() + '/' + ObjectDisposer.getTotalMemMB());

                                        System.gc();

                                        DebugTrace.traceln("<<< After GC: " + ObjectDisposer.getFreeMemMB() + '/' + ObjectDisposer.getTotalMemMB());

                                        return true;
                                    }
                                    else if ( KeyEvent.VK_M == event.getKeyCode() ) //ALT-CTRL-M
                                    {
                                        DebugTrace.traceln("Memory: Max=" + ObjectDisposer.getMaxFreeMemMB() + " Total=" + ObjectDisposer.getTotalMemMB() + " Free=" + ObjectDisposer.getFreeMemMB());
                                    }
                                    else if ( KeyEvent.VK_CANCEL == event.getKeyCode() ) //ALT-CTRL-BREAK
                                    {
                                        DebugTrace.traceAllStack();
                                    }
                                }
                            }
                            break;
                        }
                    }
                    catch (Throwable err)
                    {
                        // Any failure is logged as a warning, so it never escapes into the
                        // key-event dispatch.
                        DebugTrace.traceErr(err, DebugTrace.TraceLevel.WARNING);
                    }

                    return (false);
                }
            };

            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(postProcessor);
        }
    }
} // Of class ends
