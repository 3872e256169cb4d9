package qnext.external.services.lib.external.util.e;

import java.awt.Container;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Map;

/**
 * The class contains objects utility classes
 */
public class ObjectUtils {
	
	/**
	 * This is in megabytes, matching the values returned by the get*MemMB methods.
	 */
	final static double MIN_MEMORY_THRESHOLD = 10;  //  10MB
	
	/*
	 * Shortcut for JVM memory management
	 */
	private static KeyEventPostProcessor   postProcessor = null;

    
    /**
     * Destroy recieved object
     * </br>
     * @param aObjectForDestroy - any object for destroying
     */
    public static void destroy(Object aObjectForDestroy) {
        
        if(null == aObjectForDestroy)
            return;

        // recursive destroy objects
        if(aObjectForDestroy instanceof Map)
        	destroy((Map)aObjectForDestroy);

        // The checks are not exclusive; an object that is both a Collection and Destroyable is
        // emptied and then destroy() is called on it.
        if(aObjectForDestroy instanceof Collection)
        	destroy((Collection)aObjectForDestroy);

        if(aObjectForDestroy instanceof Container)
        	((Container)aObjectForDestroy).removeAll();	

        if(aObjectForDestroy instanceof Destroyable)
            ((Destroyable)aObjectForDestroy).destroy();
    }

    /**
     * Destroy objects in the recieved array
     * </br>
     * @param aObjectsForDestroy - the array of  objects for destroying
     * </br>
     */
    public static void destroy(Object[] aObjectsForDestroy) {
        for (int k = 0; k < aObjectsForDestroy.length; k++) {
			destroy(aObjectsForDestroy[k]);
        }
    }
    
    /**
     * Clear an array by setting the null values for the items of the array
     * </br>
     * @param aObjectsForClear - the array of  objects for clearing
     */
    public static void clear(Object[] aObjectsForClear) {
    	if (null != aObjectsForClear) {
    		for (int k = 0; k < aObjectsForClear.length; k++) {
    			aObjectsForClear[k] = null;
    		}
    	}
    }

    /**
     * Destroy recieved Map object
     * </br>
     * @param aMapForDestroy - any Map object for destroying
     */
    public static void destroy(Map aMapForDestroy) {
        if (null != aMapForDestroy) {
            // destroy each value and then its key
            Object[]  mapKeys = aMapForDestroy.keySet().toArray();
             
            for (int k = 0; k < mapKeys.length; k++) {
                Object  objectKey = mapKeys[k];
                destroy(aMapForDestroy.get(objectKey));
                // The key is destroyed after its value is looked up, since destroying the key
                // first could change how it resolves.
                destroy(objectKey);
            }
        	
            aMapForDestroy.clear();
        }
    }

    /**
     * Destroy recieved Collection object
     * </br>
     * @param aCollectionForDestroy - any Collection object for destroying
     */
    public static void destroy(Collection aCollectionForDestroy) {
    	
        if (null != aCollectionForDestroy) {            
        	// The snapshot lets elements be destroyed recursively before clear(); a collection
        	// that contains itself would recurse without end.
        	Object[]  collectionKeys = aCollectionForDestroy.toArray();
        	
            for(int k=0; k < collectionKeys.length; k++) {
                destroy(collectionKeys[k]);            	
            }
            aCollectionForDestroy.clear();
        }
    }
    
    
    /**
     * The method returns the number of free memory in MB (megabytes)
     * </br>
     * @return the number of free memory in MB (megabytes)
     */
    public static double getFreeMemMB() {
    	
    	return (double) Runtime.getRuntime().freeMemory() / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES;
    }

    /**
     * The method returns the number of total memory in MB (megabytes)
     * </br>
     * @return the number of total memory in MB (megabytes)
     */
    public static double getTotalMemMB() {
    	
    	return (double) Runtime.getRuntime().totalMemory() / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES;
    }

    /**
	 * The method returns the maximum amount of free memory that the JVM will attempt 
	 * to use (in MB - megabytes)
     * </br>
     * @return the maximum amount of free memory that the JVM will attempt to use (in MB - megabytes)
     */
    public static double getMaxFreeMemMB() {
    	
    	// Unallocated heap (max - total) plus free space inside the current heap.
    	return (double) (Runtime.getRuntime().maxMemory() - 
    			Runtime.getRuntime().totalMemory() + 
    			Runtime.getRuntime().freeMemory()      ) / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES;
    }

    /**
	 * The method calculates the value of the minimum acceptable threshold
	 * of free memory above which the required operation is not to be blocked
	 * </br>
     * @return  the value of the minimum acceptable threshold (in MB - megabytes)
     * of free memory above which the required operation is not to be blocked
     */
    public static double getMinMemoryThreshold() {
    	
    	//  Use bigger threshold calculated depending on max memory available
    	//  and the CONSTANT minimum threshold
    	return Math.max(0.05*Runtime.getRuntime().maxMemory() / qnext.external.services.units.MemoryUnits.COEFF_MBYTES_BYTES, 
    				   MIN_MEMORY_THRESHOLD);
    }

	
	/**
	 * Add shorcut key
	 */
	public final static void addShortKeyJVM()
	{
		// Registers at most once; a later call after the tag check failed tries again.
		if(null == postProcessor)
        {
			// init enable short keys
			if(false == qnext.external.services.debug.DebugTrace.getTag("JVMShortKeys", false))
				return;

            // link to key post processor
    		postProcessor = new KeyEventPostProcessor()
			{
				@Override
				public boolean postProcessKeyEvent(KeyEvent e)
				{
					try
					{
						// Only key presses with both Ctrl and Alt held are handled; everything
						// else passes through.
						if((KeyEvent.KEY_PRESSED != e.getID()) ||
						   (true != e.isAltDown()) || 
						   (true != e.isControlDown()))
						   return false;

						if(KeyEvent.VK_G == e.getKeyCode())
						{
							qnext.external.services.debug.DebugTrace.traceln(">>> Before GC: "+ObjectUtils.getFreeMemMB()+"/"+ObjectUtils.getTotalMemMB());
							System.gc();
							qnext.external.services.debug.DebugTrace.traceln("<<< After GC: "+ObjectUtils.getFreeMemMB()+"/"+ObjectUtils.getTotalMemMB());
							// Only Ctrl+Alt+G consumes the event; the M and CANCEL branches log
							// and let it continue.
							return true;
						}
						else if(KeyEvent.VK_M == e.getKeyCode())
						{
							qnext.external.services.debug.DebugTrace.traceln("Memory: Max="+ObjectUtils.getMaxFreeMemMB()+" Total="+ObjectUtils.getTotalMemMB()+" Free="+ObjectUtils.getFreeMemMB()+"");
						}
						else if(KeyEvent.VK_CANCEL == e.getKeyCode())
						{
							qnext.external.services.debug.DebugTrace.traceAllStack();
						}
					}
					catch(Throwable tr)
					{
						// Errors are logged and swallowed so a tracing failure cannot break key
						// dispatch.
						qnext.external.services.debug.DebugTrace.traceErr(tr, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
					}
					return false;
				}
			};

			// setup globals
			KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        	kfm.addKeyEventPostProcessor(postProcessor);
    	}
	}
}
