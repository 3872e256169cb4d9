/*
 * Static helpers that tear down object graphs and report JVM memory in megabytes. destroy(Object)
 * dispatches on every interface the object implements and recurses through maps and collections
 * before clearing them, so nested containers are emptied depth first. The memory getters read
 * Runtime and divide by MemoryUnits.COEFF_MBYTES_BYTES. addShortKeyJVM uses them for debug
 * keyboard shortcuts that it installs at most once, into a single static post-processor field.
 */
package qnext.external.services.lib.e.a.f;

import java.awt.Container;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Map;

import qnext.external.services.debug.DebugTrace;

public class Disposer
{
    /**
     * Lower bound, in the same megabyte units, returned by getMinMemoryThreshold.
     */
    final static double MIN_MEMORY_THRESHOLD =   10;

    private static KeyEventPostProcessor postProcessor = null;


    /**
     * The checks are not exclusive: an object that is both a Container and Destroyable has its
     * children removed and then destroy() called. A null argument is ignored.
     */
    public static void destroy (Object obj)
    {
        if (null != obj)
        {
            if (obj instanceof Map)
            {
                Disposer.destroy ((Map) obj);
            }

            if (obj instanceof Collection)
            {
                Disposer.destroy ((Collection) obj);
            }

            if (obj instanceof Container)
            {
                ((Container) obj).removeAll();
            }

            if (obj instanceof Destroyable)
            {
                ((Destroyable) obj).destroy ();
            }
        }
    }

    /**
     * Each element goes through destroy(Object), so null elements are skipped, but arr itself must
     * not be null.
     */
    public static void destroy (Object [] arr)
    {
        for (int c = 0; c < arr.length; c++)
            Disposer.destroy (arr[c]);
    }

    public static void clear (Object [] arr)
    {
        if (null != arr)
        {
            for (int c = 0; c < arr.length; c++)
                arr[c] = null;
        }
    }

    /**
     * Keys are copied to an array first so destroying values cannot disturb the key-set iteration.
     * Each value is destroyed before its key because get needs the key intact. The map is emptied
     * at the end.
     */
    public static void destroy (Map container)
    {

        if (null != container)
        {
            Object [] arrayKeys = container.keySet().toArray();
            Object keyCurrent;


            for (int c = 0; c < arrayKeys.length; c++)
            {
                 keyCurrent = arrayKeys[c];

                 Disposer.destroy (container.get (keyCurrent));
                 Disposer.destroy (keyCurrent);


            }

            container.clear();
        }
    }

    /**
     * Elements are destroyed from a snapshot array, and the collection is then cleared.
     */
    public static void destroy (Collection container)
    {
        if (null != container)
        {
            Object [] arrayData = container.toArray();

            for (int c = 0; c < arrayData.length; c++)
                Disposer.destroy (arrayData[c]);

            container.clear();
        }
    }

    static public double getFreeMemMB()
    {
        return ((double)Runtime.getRuntime().freeMemory()) / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES;
    }

    static public double getTotalMemMB()
    {
        return ((double)Runtime.getRuntime().totalMemory()) / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES;
    }

    /**
     * Memory still obtainable: heap not yet reserved (max minus total) plus free space in the
     * reserved heap. Example: max 512, total 256, free 100 gives 512 - 256 + 100 = 356.
     */
    static public double getMaxFreeMemMB()
    {
         return ((double)(Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory())) / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES;
    }

    /**
     * Larger of 5% of the maximum heap and 10. Example: a 1024 MB max gives 51.2; a 128 MB max
     * gives 6.4, so 10 is returned.
     */
    static public double getMinMemoryThreshold()
    {
        return Math.max ((0.05 * Runtime.getRuntime().maxMemory()) / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES,
                         Disposer.MIN_MEMORY_THRESHOLD);
    }

    /**
     * The null check keeps this to one installed post-processor. While the JVMShortKeys debug tag
     * is false the method returns early, so a later call can still install it once the tag is set.
     */
    static public final void addShortKeyJVM()
    {
        if (null == Disposer.postProcessor)
        {
            if (false == DebugTrace.getTag ("JVMShortKeys", false)) return;

            // Ctrl+Alt debug shortcuts: G runs the GC, M prints memory usage, Break dumps all stacks
            Disposer.postProcessor =  new KeyEventPostProcessor()
            {
                public boolean postProcessKeyEvent (KeyEvent e)
                {
                    try {
                            if (KeyEvent.KEY_PRESSED == e.getID()  &&
                                true == e.isAltDown()  &&
                                true == e.isControlDown())
                            {
                                if (KeyEvent.VK_G == e.getKeyCode())
                                {
                                    DebugTrace.traceln (">>> Before GC: "+ Disposer.getFreeMemMB() +"/"+ Disposer.getTotalMemMB());
                                    System.gc();
                                    DebugTrace.traceln ("<<< After GC: "+ Disposer.getFreeMemMB() +"/"+ Disposer.getTotalMemMB());
                                    // Returning true marks the key event as consumed; M and Break
                                    // fall through and return false, so other handlers still see
                                    // them.
                                    return true;
                                }
                                else if (KeyEvent.VK_M == e.getKeyCode())
                                {
                                    DebugTrace.traceln ("Memory: Max="+ Disposer.getMaxFreeMemMB() +
                                                " Total="+ Disposer.getTotalMemMB() + " Free="+ Disposer.getFreeMemMB());
                                    return false;
                                }
                                else if (KeyEvent.VK_CANCEL == e.getKeyCode())
                                {
                                    DebugTrace.traceAllStack();
                                }
                            }
                    } catch (Throwable ex)
                    {
                        // Any failure is logged as a warning and swallowed so key dispatch
                        // continues.
                        DebugTrace.traceErr (ex, DebugTrace.TraceLevel.WARNING);
                    }

                    return false;
                }
            };

            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor (Disposer.postProcessor);
        }
    }
}
