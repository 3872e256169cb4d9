/*
 * Tears down object graphs and reports JVM heap figures in megabytes. The destroy overloads call
 * one another: a map or collection is copied to an array, each element goes back through
 * destroy(Object), and the container is cleared last. AWT containers lose their children, and
 * Destroyable objects get their own destroy call. addShortKeyJVM can install one global keyboard
 * hook for memory debugging, kept in the shared static postProcessor.
 */
package qnext.external.services.lib.external.util.e;

import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Map;

/**
* Работа с оперативной памятью и ее отчисткой
* 
*/
public class MemoryUtils
{
    /**
     * Минимально необходимый объем памяти, Mb
     */
    static final double MIN_MEMORY_THRESHOLD = 10.; 
    
    /**
     * Пытаемся очистить объект:
     * вызываем методы Map.clear(), Collection.clear(), Component.removeAll()
     * и переходим к каждому из элементов как к объекту, вызывая по нему destroy()
     * 
     */
    public static void destroy(Object obj)
    {
        // Null is ignored. The checks are independent ifs, not else-ifs, so an object that matches
        // several types gets every matching treatment. For example, a Collection that is also
        // Destroyable is emptied first and then has its own destroy called.
        if(null != obj)
        {
            if(obj instanceof Map)
                destroy((Map) obj);
            if(obj instanceof Collection)
                destroy((Collection) obj);
            // removeAll only detaches the child components; the children are not passed to
            // destroy.
            if(obj instanceof java.awt.Container)
                ((java.awt.Container) obj).removeAll();
            if(obj instanceof Destroyable)
                ((Destroyable) obj).destroy();
        }
    }
    
    /**
     * Each element goes through destroy(Object), but the array slots keep their references; clear
     * is what nulls them.
     */
    public static void destroy(Object[] objs)
    {
        for(int i = 0; i < objs.length; i++)
            destroy(objs[i]);
    }
    
    public static void clear(Object[] objs)
    {
        if(null != objs)
        {
            for(int i = 0; i < objs.length; i++)
                objs[i] = null;
        }
    }

    public static void destroy(Map map)
    {
        if(null != map)
        {
            // The keys are copied to an array first, so if destroying an element changes the map,
            // the loop still walks the original set of keys.
            Object[] objs = map.keySet().toArray();
            for(int i = 0; i < objs.length; i++)
            {
                Object key = objs[i];
                destroy(map.get(key));
                destroy(key);
            }
            // Clearing comes after every entry has been destroyed, so nested entries are torn down
            // before this map drops them.
            map.clear();
        }
    }
    
    public static void destroy(Collection col)
    {
        if(null != col)
        {
            Object[] objs = col.toArray();
            for(int i = 0; i < objs.length; i++)
                destroy(objs[i]);
            col.clear();
        }
    }
    
    public static double getFreeMemMB()
    {
        return ((double) Runtime.getRuntime().freeMemory()) / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES;
    }
    
    /**
     * @return Returns the totalMem.
     */
    public static double getTotalMemMB()
    {
        return ((double) Runtime.getRuntime().totalMemory()) / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES;
    }
    
    /**
     * Available heap is the part the JVM may still grow into plus what is free now. For example,
     * max 1000 MB, total 400 MB and free 100 MB give 1000 - 400 + 100 = 700 MB.
     */
    public static double getMaxFreeMemMB()
    {
        return ((double)(Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()))
        /  qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES;
    }
    
    public static double getMinMemoryThreshold()
    {
        // Five percent of the maximum heap in MB, but never below MIN_MEMORY_THRESHOLD. A 100 MB
        // maximum gives max(5, 10) = 10; a 1000 MB maximum gives 50.
        return Math.max(
                Runtime.getRuntime().maxMemory() * 0.05 / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES, 
                MIN_MEMORY_THRESHOLD); 
    }

    //=========================== JVM ShortKey ==================================
    
    /*
     * Ctrl+alt+G --- GC
     * Ctrl+alt+M --- memory state
     * Ctrl+alt+Cancel --- thread dump
     */
    private static KeyEventPostProcessor postProcessor = null;
    
    public static final void addShortKeyJVM()
    {
        // Once a processor is registered, later calls do nothing. When the JVMShortKeys tag is not
        // enabled nothing is stored, so a later call reads the tag again.
        if(null == postProcessor)
        {
            final boolean enable = 
                qnext.external.services.debug.DebugTrace.getTag("JVMShortKeys", 
                        false);
            
            if(true == enable)
            {
                postProcessor = new KeyEventPostProcessor()
                {
                    public boolean postProcessKeyEvent(KeyEvent e)
                    {
                        try
                        {
                            // Only key presses act; released and typed events return false, so
                            // normal handling continues.
                            if(e.getID() != KeyEvent.KEY_PRESSED)
                                return false;
                            
                            if(true == e.isAltDown() && true == e.isControlDown())
                            {
                                if(KeyEvent.VK_G == e.getKeyCode())
                                {
                                    qnext.external.services.debug.DebugTrace.traceln(
                                            ">>> Before GC: " 
                                                + MemoryUtils.getFreeMemMB() + "/" + MemoryUtils.getTotalMemMB());
                                    
                                    System.gc();
                                    
                                    qnext.external.services.debug.DebugTrace.traceln(
                                            "<<< After GC: " 
                                                + MemoryUtils.getFreeMemMB() + "/" + MemoryUtils.getTotalMemMB());
                                    
                                    // Returning true tells the KeyboardFocusManager to take no
                                    // further action on this event. The M and Cancel branches fall
                                    // through to return false, so those events stay in normal
                                    // processing.
                                    return true;
                                }
                                else if(KeyEvent.VK_M == e.getKeyCode())
                                {
                                    qnext.external.services.debug.DebugTrace.traceln(
                                            "Memory: " 
                                               + "Max=" + MemoryUtils.getMaxFreeMemMB()
                                               + " Total=" + MemoryUtils.getTotalMemMB()
                                               + " Free=" + MemoryUtils.getFreeMemMB()
                                            );
                                }
                                
                                else if(KeyEvent.VK_CANCEL == e.getKeyCode())
                                {
                                    qnext.external.services.debug.DebugTrace.traceAllStack();
                                }
                            }
                        }
                        catch(Throwable ex)
                        {
                            // Any Throwable inside the hook is traced as a warning and not
                            // rethrown, so it does not propagate into key dispatch.
                            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
                        }
                        return false;
                    }
                };
                
                // Post-processors run after the event has been dispatched to its target.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(postProcessor);
            }
        }
    }
}
