/*
 * Holds pending Runnable tasks in one list ordered by ascending priority, with fetch taking from
 * the end so the highest priority runs first. taskPriority keeps the known levels sorted ascending
 * and taskPriorityCount the number of queued tasks in each, so the counts split the list into
 * consecutive blocks that add, fetch and remove update under the requests lock. fetch blocks
 * worker threads until a task arrives or close is called.
 */
package qnext.external.services.lib.e.a.d;

import java.util.LinkedList;

import qnext.external.services.lib.e.a.d.a.Item;
import qnext.external.services.lib.e.a.d.a.Removable;

public class TaskQueue 
{
	private final LinkedList requests = new LinkedList ();
	private		  int[] taskPriority = new int[ 0 ];
	private		  int[] taskPriorityCount = new int[ 0 ];
	private boolean isClosed = false;
	
	void add ( Object task, int priority )
		throws TaskException 
	{
		add ( task, priority, false );
	}
	
	/**
	 * Inserting at the start of a level's block, the default, runs tasks of one level in arrival
	 * order; startLevel puts the task at the block's end, so it runs before the others of its
	 * level.
	 */
	void add ( Object task, int priority, boolean startLevel )
		throws TaskException 
	{
		if ( true != ( task instanceof Runnable ) )
			throw new IllegalArgumentException ( "The task should be "
												 + "passed as a Runnable object." );

		if ( true == isClosed () )
			throw new TaskException ( "Queue has already been closed for "
									  + "task requests." );

		synchronized ( requests ) 
		{
			int insertIndex = getInsertIndex ( priority, startLevel );
			requests.add ( insertIndex, task );
			requests.notifyAll ();
		}
	}
	
	void remove ( Item filter )
	{
		synchronized ( requests ) 
		{
			if ( true == ( filter instanceof Removable ) )
			{
				Removable removable = ( Removable ) filter;
				for ( int i = 0; i < requests.size (); ++i )
				{
					if ( true == removable.isRemovable ( requests.get ( i ) ) )
					{
						requests.remove ( i );
						// The count is taken from the block that held this position; --i then
						// revisits the element that slid into it.
						decreaseTaskPriorityCountAt ( i );
						--i;
					}
				}
			}
		}
	}
	
	void removeAll ()
	{
		synchronized ( requests ) 
		{
			// Tasks leave from the front while counts drop from the highest level down; once every
			// task is gone, all counts are zero.
			for ( int i = 0; i < requests.size (); ++i )
			{
				requests.remove ( i );
				decreaseTaskPriorityCount ();
				--i;
			}
		}
	}

	Object fetch ()
	{
		synchronized ( requests ) 
		{
			// An interrupt is swallowed and the wait resumes; once closed, null is returned even
			// when tasks remain.
			while ( requests.size () == 0 && 
					false == isClosed )
			{
				try 
				{
					requests.wait ();
				}
				catch ( InterruptedException e ) {
				}
			}
			if ( true == isClosed )
				return null;

			Object task = requests.removeLast ();
			// The last task belongs to the highest non-empty level, which is the one this
			// decrements.
			decreaseTaskPriorityCount ();
			return task;
		}
	}

	void close ()
	{
		// The flag is set before waking waiters so each woken fetch sees it and returns null.
		isClosed = true;

		synchronized ( requests ) 
		{
			requests.notifyAll ();
		}
	}
	
	public boolean isClosed ()
	{
		return isClosed;
	}
	
	private final void decreaseTaskPriorityCount ()
	{
		for ( int i = taskPriorityCount.length - 1; i >= 0; --i )
		{
			if ( taskPriorityCount [ i ] > 0 )
			{
				--taskPriorityCount [ i ];
				break;
			}
		}	 
	}
	
	// decrements the level whose range of queue positions holds the given position
	private final void decreaseTaskPriorityCountAt ( int position )
	{
		// With counts 2 and 3 and position 3, level 0 is passed, position becomes 1, and level 1
		// is decremented.
		for ( int i = 0; i < taskPriorityCount.length; ++i )
		{
			if ( position < taskPriorityCount [ i ] )
			{
				--taskPriorityCount [ i ];
				return;
			}
			position -= taskPriorityCount [ i ];
		}
	}
	
	/**
	 * Sums the counts of lower levels to find where the priority's block begins, adds the block's
	 * own count when startLevel is set, and records the new task in the counts; an unknown
	 * priority becomes a new level with count 1.
	 */
	private final int getInsertIndex ( int priority, boolean startLevel )
	{
		boolean found = false;
		int unused = 0;
		int len = taskPriority.length;
		int index = 0;
		int i = 0;
		for ( ; i < len; ++i )
		{
			if ( taskPriority[ i ] < priority )
				index += taskPriorityCount[ i ];

			if ( taskPriority[ i ] == priority )
			{
				if ( true == startLevel )
					index += taskPriorityCount[ i ];

				found = true;
				break;
			}
		}

		if ( true == found )
		{
			++taskPriorityCount [ i ];
		}
		else 
		{
			// register the new priority level and keep the levels sorted
			int[] newPriority = new int[ len + 1 ];
			int[] newPriorityCount = new int[ len + 1 ];
			System.arraycopy ( taskPriority, 0, newPriority, 0, len );
			System.arraycopy ( taskPriorityCount, 0, newPriorityCount, 0, len );
			newPriority[ len ] = priority;
			++newPriorityCount[ len ];
			// Only the appended entry is out of place and levels are unique, so the sort just
			// moves it into its slot.
			quickSort ( newPriority, newPriorityCount, 0, len );
			taskPriority = newPriority;
			taskPriorityCount = newPriorityCount;
		}
		// e.g. counts 2 and 3 below give index 5.
		return index;
	}
	
	private final void swap ( int[] v, int first, int second )
	{
		int tmp = v[ first ];
		v [ first ] = v [ second ];
		v [ second ] = tmp;
	}
	
	// sorts v and moves the entries of counts along with it
	private final void quickSort ( int[] v, int[] counts, int i, int j )
	{
		if ( i < j )
		{
			int left = i - 1;
			int k = j;
			int pivot = v[ j ];
			while ( true ) 
			{
				while ( left < k ) 
				{
					++left;
					if ( v [ left ] >= pivot )
						break;
				}
			    while ( left < k ) 
				{   
					--k;
					if ( v [ k ] <= pivot )
						break;
				}
				if ( left >= k )
					break;

				swap ( v, left, k );
				swap ( counts, left, k );
			}

		    swap ( v, left, j );
            swap ( counts, left, j );
			quickSort ( v, counts, i, left - 1 );
			quickSort ( v, counts, left + 1, j );
		}
	}
}
