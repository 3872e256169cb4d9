package qnext.external.services.lib.d.a;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
    SharedTimer is a single shared automatically initialized timer. It can be desrtroyed with destroy() method,
      but in this case it initialize new timer after using init() for each schedule switch
      
    Fields:
        timer - single shared timer.
        refCount - counter for use by users.
 */

public class SharedTimer {
	private static Timer  timer= null;
	private static int    refCount= 0;

    /**
     * Pair each init() with one destroy(); the timer exists only while the count is above zero.
     */
    public static void init() {
    	if( refCount < 0) {
    		refCount= 0;
    	}
    	refCount++;
    }
    
    public static void destroy() {
    	// Extra destroy() calls cannot push the count below zero. Reaching zero cancels the timer
    	// along with every task scheduled on it.
    	refCount--;
    	if( refCount <= 0) {
    		refCount= 0;
    		if( null != timer) {
        		timer.cancel();
        		timer= null;
    		}
    	}
    }
    
	public static void schedule( TimerTask task, long delay) {
		ensureValid();
        timer.schedule( task, delay); 
    }

	public static void schedule( TimerTask task, Date time) {
		ensureValid();
        timer.schedule( task, time); 
    }
	
	public static void schedule( TimerTask task, long delay, long period) {
		ensureValid();
        timer.schedule( task, delay, period); 
    }

	public static void schedule( TimerTask task, Date firstTime, long period) {
		ensureValid();
        timer.schedule( task, firstTime, period); 
    }

	public static void scheduleAtFixedRate( TimerTask task, long delay, long period) {
		ensureValid();
        timer.scheduleAtFixedRate( task, delay, period); 
    }

	public static void scheduleAtFixedRate( TimerTask task, Date firstTime, long period) {
		ensureValid();
        timer.scheduleAtFixedRate( task, firstTime, period); 
    }
	
	private static void ensureValid() {
    	if( refCount < 0) {
    		refCount= 0;
    	}
    	// The timer is created lazily on the first schedule call. If init() was never called,
    	// timer stays null and scheduling throws NullPointerException.
    	if( refCount > 0 && null == timer) {
    		// false makes it a non-daemon thread, which keeps the JVM alive until destroy()
    		// cancels it.
    		timer= new Timer( false);    	
    	}
	}
}
