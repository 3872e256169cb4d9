/*
 * Shares one java.util.Timer among callers that bracket their use with init and destroy, counting
 * how many are active. The timer is created lazily by the first schedule call while the count is
 * positive. It is cancelled, and the reference dropped, when destroy brings the count to zero, so
 * a later init and schedule start a fresh timer.
 */
package qnext.external.services.lib.c.a;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Класс SharedTimer - общий таймер для задач по расписанию, с подсчётом ссылок.
 */
public class SharedTimer 
{
	//Members
	//----
	private static Timer timer = null;
	/**
	 * Number of init calls not yet matched by destroy; every method pulls it back to 0 if it goes
	 * below.
	 */
	private static int iReference = 0;
	
	//Methods
	//----
	/** 
	 *  Вызывающий из разных thread должен обеспечить синхронизацию init/destroy
	 */
	static public void init()
	{
		if(iReference < 0) iReference = 0;
		iReference++;
	}
	
	
	/** 
	 * 	Вызывающий из разных thread должен обеспечить синхронизацию init/destroy
	 */
	 static public void destroy()
	 {
	 	// An unmatched destroy only resets the count to 0; cancelling the timer discards any tasks
	 	// still scheduled on it.
	 	iReference--;
		if(iReference <= 0)
		{
			iReference = 0;
			if(null != timer)
			{
				timer.cancel();
				timer = null;
			}
		}
	 }
	

	/**
	 * Methods: schedule/scheduleAtFixedRate
	 */
	static public void schedule(final TimerTask timertask, long delay)
	{
		// init must have been called first, because with a count of 0 ensureValid creates no timer
		// and timer is still null here.
		ensureValid();
		timer.schedule(timertask, delay);
	}

	static public void schedule(final TimerTask timertask, final Date time)
	{
		ensureValid();
		timer.schedule(timertask, time);
	}


	static public void schedule(final TimerTask timertask, long delay, long period)
	{
		ensureValid();
		timer.schedule(timertask, delay, period);
	}

	static public void schedule(final TimerTask timertask, final Date firstTime, long period)
	{
		ensureValid();
		timer.schedule(timertask, firstTime, period);
	}

	//--
	static public void scheduleAtFixedRate(final TimerTask timertask, long delay, long period)
	{
		ensureValid();
		timer.scheduleAtFixedRate(timertask, delay, period);
	}


	static public void scheduleAtFixedRate(final TimerTask timertask, final Date firstTime, long period)
	{
		ensureValid();
		timer.scheduleAtFixedRate(timertask, firstTime, period);
	}
	
	
	//Methods: Internal
	private static void ensureValid()
	{
		if(iReference < 0) iReference = 0;
	
		if(iReference > 0)
		{
			// Passing false makes the timer thread a non-daemon thread, so it keeps the JVM alive
			// until destroy cancels it.
			if(null == timer) timer = new Timer(false);
		}
	}
}
