/*
 * Wraps a Callable as a FutureTask that carries a fixed due time in epoch milliseconds, so it can
 * be delayed and ordered like a ScheduledFuture. The constructor turns a relative delay into an
 * absolute time once. getDelay measures against the clock on every call, and compareTo orders
 * tasks by due time.
 */
package qnext.external.services.lib.c.a;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import qnext.external.services.lib.b.Cancelable;
import qnext.external.services.lib.external.util.TimeFormat;

/**
 * Класс ScheduledTask - задача, выполнение которой назначено на определенное время.
 */
public class ScheduledTask 
 	extends FutureTask 
	implements ScheduledFuture, Cancelable
{
	//Members
	//----
	protected static final boolean toTRACE_TASKS = false;
	
	
	private final long time;
	
	
	private final Callable callable;
	
	
	/**
	 * Methods 
	 */
	public ScheduledTask(final Callable callable, long time, boolean isRelative)
	{
		super(callable);
		
		this.callable = callable;
		
		if(true == isRelative)
		{
			// A relative time is a delay from now, e.g. 5000 becomes the current time plus 5
			// seconds; after this point the due time never changes.
			time += now();
		}
		this.time = time;
	}

	
	protected static final long now()
	{
		return System.currentTimeMillis();
	}
	
	//Methods: Impl Delayed
	public long getDelay(final TimeUnit unit)
	{
		return unit.convert(time - now(), TimeUnit.MILLISECONDS);
	}
	
	
	/**
	 * Tasks with the same due time compare as 1 rather than 0, so a sorted collection holds both.
	 * Any object that is not a ScheduledTask makes the cast throw ClassCastException.
	 */
	public int compareTo(final Object obj)
	{
		if(obj == this) // compare zero ONLY if same object
		{
			return 0;
		}
		
		ScheduledTask ctsk =  (ScheduledTask)obj;
		long diff = time - ctsk.time;
		
		if(diff < 0)
		{
			return -1;
		}
		else if (diff > 0)
		{
			return 1;
		}
		
		//same time, different task: never equal
		return 1;
	}
	
	public String toString()
	{
		return "Time: " + TimeFormat.formatTime(time) + "; done: " + isDone() + "; cancel: " 
			+ isCanceled() + "; callable: " + this.callable.toString();
	}

	
	//Methods: Impl Cancelable
	/* (non-Javadoc)
	 * @see qnext.external.services.lib.b.Cancelable#cancel()
	 */
	public void cancel()
	{
		// Passing true lets FutureTask interrupt the running thread if the task has already
		// started.
		cancel(true);
	}
	
	
	/* (non-Javadoc)
	 * @see java.util.concurrent.FutureTask#cancel(boolean)
	 */
	public boolean cancel(final boolean interrupt)
	{
		return super.cancel(interrupt);
	}
	
	public boolean isCanceled()
	{
		return super.isCancelled();
	}
	//-- end --
}
