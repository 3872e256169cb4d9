/*
 * Tears down object graphs and reports heap figures in megabytes. destroy dispatches on type with
 * independent checks, so one object can be emptied as a map or collection, stripped of children as
 * an AWT container, and also told to destroy itself. Maps and collections recurse into their
 * elements before being cleared. The memory getters divide Runtime figures by the megabyte factor,
 * and addShortKeyJVM can install a debug keyboard hook once.
 */
package qnext.external.services.c.a.a.c;

import java.awt.Container;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Map;

import qnext.external.services.c.a.b.MemoryConstants;

      public class DestroyUtil
      { 
      /**
       * Lower bound, in MB, for the value returned by getMinMemoryThreshold.
       */
      static final double MIN_MEMORY_THRESHOLD = 10D//MB...
;
public static void destroy(Object obj)
{
    if(null != obj)
    {
        if(obj instanceof Map)
            destroy((Map)obj);
        if(obj instanceof Collection)
            destroy((Collection)obj);
        if(obj instanceof Container)
        {
            Container cont = (Container)obj;
            // Only the direct children are removed; they are not destroyed in turn.
            cont.removeAll();
        }
        if(obj instanceof Destroyable)
            ((Destroyable)obj).destroy();
    }
}


/**
 * objects must not be null here, unlike in clear.
 */
public static void destroy(Object objects[])
{
    for(int i = 0; i < objects.length; i++)
        destroy(objects[i]);

}


public static void clear(Object objects[])
{
    if(null != objects)
    {
        for(int i = 0; i < objects.length; i++)
            objects[i] = null;

    }
}


public static void destroy(Map container)
{
    if(null != container)
    {
        // Keys are copied to an array first, so the loop does not walk the live key set. Each
        // value is destroyed before its key, and then the map is emptied.
        Object keys[] = container.keySet().toArray();
        for(int i = 0; i < keys.length; i++)
        {
            Object key = keys[i];
            destroy(container.get(key));
            destroy(key);
        }

        container.clear();
    }
}


public static void destroy(Collection container)
{
    if(null != container)
    {
        Object objects[] = container.toArray();
        for(int i = 0; i < objects.length; i++)
            destroy(objects[i]);

        container.clear();
    }
}


public static double getFreeMemMB()
{
    return (double)Runtime.getRuntime().freeMemory() / MemoryConstants.COEFF_MBYTES_BYTES;
}


public static double getTotalMemMB()
{
    return (double)Runtime.getRuntime().totalMemory() / MemoryConstants.COEFF_MBYTES_BYTES;
}


/**
 * Adds the heap not yet claimed to the free space in the claimed heap: max 256, total 64 and free
 * 16 give 208 MB.
 */
public static double getMaxFreeMemMB()
{
    return (double)((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) + Runtime.getRuntime().freeMemory()) / MemoryConstants.COEFF_MBYTES_BYTES;
}


public static double getMinMemoryThreshold()
{
    // Five percent of the maximum heap, but at least 10 MB: a 1024 MB heap gives 51.2, and a 128
    // MB heap gives 10.
    return Math.max((double)Runtime.getRuntime().maxMemory() * 0.050000000000000003D / MemoryConstants.COEFF_MBYTES_BYTES, MIN_MEMORY_THRESHOLD);
}


/**
 * Set once the hook is installed, after which later calls to addShortKeyJVM do nothing.
 */
private static KeyEventPostProcessor postProcessor = null;

public static final void addShortKeyJVM()
{
    if(null == postProcessor)
    {
        // With the JVMShortKeys tag off, the method returns before creating the processor, so a
        // later call checks the tag again.
        if(false == qnext.external.services.debug.DebugTrace.getTag("JVMShortKeys", false))
            return;
        postProcessor = new KeyEventPostProcessor() {

            public boolean postProcessKeyEvent(KeyEvent event)
            {
                try
                {
                    // Only presses with both Ctrl and Alt held are handled.
                    if(event.getID() != KeyEvent.KEY_PRESSED)
                        return false;
                    if(true != event.isAltDown() || true != event.isControlDown())
                        return false;
                    // G runs a GC with before/after traces, consuming the event; M only logs
                    // memory without consuming it.
                    if(KeyEvent.VK_G != event.getKeyCode())
                    {
                        if(KeyEvent.VK_M == event.getKeyCode())
                            qnext.external.services.debug.DebugTrace.traceln((new StringBuffer()).append("Memory: Max=").append(DestroyUtil.getMaxFreeMemMB()).append(" Total=").append(DestroyUtil.getTotalMemMB()).append(" Free=").append(DestroyUtil.getFreeMemMB()).toString());
                        return false;
                    } else
                    {
                        qnext.external.services.debug.DebugTrace.traceln((new StringBuffer()).append(">>> Before GC: ").append(DestroyUtil.getFreeMemMB()).append("/").append(DestroyUtil.getTotalMemMB()).toString());
                        System.gc();
                        qnext.external.services.debug.DebugTrace.traceln((new StringBuffer()).append("<<< After GC: ").append(DestroyUtil.getFreeMemMB()).append("/").append(DestroyUtil.getTotalMemMB()).toString());
                        return true;
                    }
                }
                catch(Throwable thr)
                {
                    // Any failure is logged as a warning, and the event is left unconsumed.
                    qnext.external.services.debug.DebugTrace.traceErr(thr, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
                }
                return false;
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(postProcessor);
    }
}

     
}
