/*
 * Groups TaskRecords into one record whose start time and priority are worked out from its members
 * on each call, under the same lock that guards adding and removing members. Status and the
 * dispatch flag live in this class's own fields, separate from the private ones in TaskRecord.
 */
package qnext.external.services.lib.a.a.b;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
*
* Составная запись, объединяющая несколько TaskRecord.
*
**/
public class CompositeTaskRecord extends TaskRecord
{
	private boolean toBeDispatch = true;
	private TaskStatus status = TaskStatus.UNDEFINE;
	private Collection taskRecordCollection = new LinkedList();

	public synchronized void addTaskRecord(TaskRecord taskRecord)
	{
		this.taskRecordCollection.add(taskRecord);
	}
	public synchronized void removeTaskRecord(TaskRecord taskRecord)
	{
		this.taskRecordCollection.remove(taskRecord);
	}

	/**
	 * An empty composite returns Long.MAX_VALUE. The iteration is synchronized, like add and
	 * remove.
	 */
	public synchronized long getStartTime()
	{
		long startTime = Long.MAX_VALUE;

		Iterator iter = this.taskRecordCollection.iterator();
		while(true == iter.hasNext())
		{
			TaskRecord taskRecord = (TaskRecord) iter.next();
			long taskRecordStartTime = taskRecord.getStartTime();
			// Keeps the earliest member start, so members started at 100 and 50 give 50.
			if(taskRecordStartTime < startTime)
			{
				startTime = taskRecordStartTime;
			}
		}
		return startTime;
	}

	public synchronized ApplicationPriority getApplicationPriority()
	{
		ApplicationPriority applicationPriority = null;
		Iterator iter = this.taskRecordCollection.iterator();
		while(true == iter.hasNext())
		{
			TaskRecord taskRecord = (TaskRecord) iter.next();
			ApplicationPriority taskApplicationPriority = taskRecord.getApplicationPriority();
			// While no priority is held, each member's value is taken, null included; once one is
			// held, a member wins only if compareTo finds it higher by at least EPSILON, so
			// 0.50003 does not displace 0.5.
			if(null == applicationPriority)
			{
				applicationPriority = taskApplicationPriority;
			}
			else if((null != taskApplicationPriority) && (taskApplicationPriority.compareTo(applicationPriority) > 0))
			{
				applicationPriority = taskApplicationPriority;
			}
		}
		if(null == applicationPriority) //Ни у одной записи нет приоритета - берём наименьший.
		{
			applicationPriority = ApplicationPriority.LOWEST_PRIORITY;
		}
		return applicationPriority;
	}

	public TaskStatus getStatus()
	{
		return this.status;
	}

	public boolean isToBeDispatch()
	{
		return this.toBeDispatch;
	}

	public void setToBeDispatch(boolean toBeDispatch)
	{
		this.toBeDispatch = toBeDispatch;
	}
}
