/*
 * Thread that repeatedly takes a task from a shared TaskQueue, runs it and keeps statistics: time
 * spent waiting in fetch, time spent running, and tasks finished. It starts itself in its
 * constructor and stops after setStopped once its current fetch returns.
 */
package qnext.external.services.lib.e.a.d;

public class Worker extends Thread 
{
	private boolean shouldRun = true;
	private TaskQueue queue;
	private int ID;
	private long timeIdle;
	private long timeWorked;
	private int tasksComplete;
    private Runnable runnable;
	
	private static int count = 0;
	
	public Worker ( TaskQueue queue )
	{
		// IDs come from a static counter shared by all Workers, numbering them from 0 in creation
		// order.
		ID = count++;
		this.queue = queue;

		start ();
	}
	
	public void run () 
	{
		while ( shouldRun )
		{
			long waitTime = System.currentTimeMillis ();
			Object obj = queue.fetch ();
			// fetch gives null once the queue is closed; that is skipped and shouldRun is checked
			// again.
			if ( false == ( obj instanceof Runnable ) )
				continue;

			runnable = ( Runnable ) obj;

			long time = System.currentTimeMillis ();
			timeIdle += ( time - waitTime );
			try 
			{
				runnable.run ();
			} 
			catch ( Exception e )
			{
				System.out.println ( "Exception occured in the current "
									 + "task." );
				e.printStackTrace ();
				System.out.println ( "Thread continued working on the next "
									 + "task." );
			}
			runnable = null;
			timeWorked += ( System.currentTimeMillis () - time );
			++tasksComplete;
		}
		
		queue = null;
	}
	
	public void setStopped () 
	{
		this.shouldRun = false;
	}
	
	public String toString () 
	{
		StringBuffer strb = new StringBuffer ( "Thread # " );
		strb.append ( ID );
		strb.append ( " \nUsage :\t" );
		strb.append ( new StringBuffer ().append ( " Time Idle   : " )
										 .append ( timeIdle )
										 .append ( " ms" )
										 .toString () );
		strb.append ( new StringBuffer ().append ( " Time Worked : " )
										 .append ( timeWorked )
									     .append ( " ms" )
									     .toString () );
		strb.append ( new StringBuffer ().append ( " Jobs Complete  : " )
										 .append ( tasksComplete )
									     .toString () );
		return strb.toString ();
	}

	public synchronized long getTimeIdle () 
	{
		return timeIdle;
	}

	public synchronized long getTimeWorked () 
	{
		return timeWorked;
	}

	public synchronized int getCompleteTasksCount () 
	{
		return tasksComplete;
	}
	
	public Runnable getRunnable ()
	{
		return runnable;
	}
}
