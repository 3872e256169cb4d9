/*
 * Measures elapsed wall-clock milliseconds between start and stop, optionally tracing the delay in
 * seconds.
 */
package qnext.external.services.a.b;

import qnext.external.services.lib.external.util.TimeFormat;

public class Stopwatch {
	private long startTime;
	
	public Stopwatch(boolean autoStart) {
		if (true == autoStart)
			start();
	}
	
	public long start() {
		startTime = System.currentTimeMillis();		
		return startTime;		
	}
	
	public long stop(String tag, String message) {
		long stopTime  = System.currentTimeMillis();
		// Example: a start at 1000 and a stop at 3500 give 2500, traced as 2.5 sec.
		long delay = stopTime - startTime;
		
		// Tracing needs both tag and message.
		if ( null != message && null != tag)
			qnext.external.services.debug.DebugTrace.traceln(tag, message + "; time= " + TimeFormat.formatTime(stopTime) + "; delay=" + (double)delay/1000 + " sec");
		
		// reset start value
		startTime = 0;
		
		return delay;
	}
	
	public long reset(String tag, String message) {
		// Returns the finished interval and begins the next one at once.
		long delay = stop(tag, message);
		start();
		return delay;
	}
}
