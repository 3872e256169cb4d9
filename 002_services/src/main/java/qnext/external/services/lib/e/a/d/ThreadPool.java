/*
 * Runs submitted Runnable tasks on a fixed set of Worker threads that all fetch from one shared
 * TaskQueue; each Worker starts its thread when built, so the pool is live once its constructor
 * returns. Requests go straight to the queue, where a larger priority number runs sooner. close
 * flags every worker to stop, then closes the queue, which wakes idle workers and hands them null.
 */
package qnext.external.services.lib.e.a.d;

import qnext.external.services.lib.e.a.f.Destroyable;

public class ThreadPool implements Destroyable
{
	private int destroyState = 0;
	
	/**
	 * The queue accepts any int as a priority; these are three named levels, and higher numbers
	 * are fetched first.
	 */
	public final static int MIN_PRIORITY    = 0;
	public final static int NORMAL_PRIORITY = 1;
	public final static int MAX_PRIORITY    = 2;
	/**
	 * Default thread Count
	 */
	private final static int DEFAULT_THREAD_COUNT = 4;

	private int MAX_THREAD_COUNT;
	public final static int LOW_ENDURANCE     = 2;
	public final static int NORMAL_ENDURANCE  = 4;
	public final static int EXTREME_ENDURANCE = 10;
	
	private Worker threadPool [];
	private TaskQueue workQueue;

	public ThreadPool () { this( DEFAULT_THREAD_COUNT ); }

	public ThreadPool ( int size )
	{
		if ( size <= 0 )
			throw new IllegalArgumentException ( "ThreadPool should contain "
												 + "at least one thread." );
		
		MAX_THREAD_COUNT = size;
		
		threadPool = new Worker [ MAX_THREAD_COUNT ] ;
		workQueue = new TaskQueue ();
		initThreads ();
	}
	
	public ThreadPool ( int poolsize, String name )
	{
		this ( poolsize );
		
		if ( null != name )
			setName ( name );
	}
	
	public int geThreadCount ()
	{
		return threadPool.length;
	}
	private void initThreads ()
	{
		for ( int i = 0; i < threadPool.length; ++i )
			threadPool [ i ] = new Worker ( workQueue );
	}
	
	public void setName ( String name )
	{
		if ( null == name )
			return;

		// Threads get the name, a space and their index, such as "io 0" and "io 1".
		for ( int i = 0; i < threadPool.length; ++i ) 
			threadPool [ i ].setName ( new StringBuffer ().append ( name )
					.append ( " " )
					.append ( i ).toString () );
	}
	
	public void addRequest ( Runnable task )
	    throws TaskException
	{
		addRequest ( task, NORMAL_PRIORITY );
	}
	
	public void addRequest ( Runnable task, int priority )
		throws TaskException 
	{
		addRequest ( task, priority, false );
	}

	public void addRequest ( Runnable task, 
				  			 int priority, 
				  			 boolean startLevel )
		 throws TaskException 
	{
		try 
		{
			workQueue.add ( task, priority, startLevel );   
		}
		catch ( TaskException exp ) 
		{
			throw ( exp );
		}
	}
	
	public void remove ( qnext.external.services.lib.e.a.d.a.Item filter )
	{
		workQueue.remove ( filter );
	}
	
	public void removeAllRequest ()
	{
		workQueue.removeAll ();
	}

	public void close () 
	{   
		// Stop flags go first so that workers woken by the closed queue find shouldRun false and
		// exit rather than fetching again.
		stopThreads ();
		workQueue.close ();
	}

	private void stopThreads () 
	{
		for ( int i = 0; i < threadPool.length; ++i ) 
			threadPool [ i ].setStopped ();
	}

	public void printStatus () 
	{
		System.out.println ( "Thread Usage " );
		
		for ( int i = 0; i < threadPool.length; ++i )
			System.out.println ( threadPool[ i ].toString () );   
	}

	/**
	 * The first call moves destroyState from 0 to 1 and clears the queue and workers; a call made
	 * after that returns at once.
	 */
	public void destroy ()
	{
		if ( 0 == destroyState ) 
		{
			synchronized ( this ) 
			{
				if ( 0 == destroyState )
				    destroyState = 1;   
			} 
		}
		else if ( 1 == destroyState )
			return;   
		
		if ( null != workQueue )
		{
			workQueue.removeAll ();
			workQueue = null;
		}
		
		qnext.external.services.lib.e.a.f.Disposer.clear ( threadPool );
		threadPool = null;
	}
}
