/*
 * Holds a task's start time, status, priority and dispatch flag. The start time is stamped from
 * the system clock in milliseconds when the record is built, and the status starts as UNDEFINE.
 */
package qnext.external.services.lib.a.a.b;

/**
*
* Запись о задаче: время старта, статус и приоритет.
*
**/
public class TaskRecord
{
	private boolean toBeDispatch = true;
	private long startTime; //Время создания записи.
	private TaskStatus status = TaskStatus.UNDEFINE;
	private ApplicationPriority applicationPriority;

	public TaskRecord()
	{
		this.startTime = System.currentTimeMillis();
	}

	public TaskRecord(TaskRecord taskRecord)
	{
		this.toBeDispatch = taskRecord.isToBeDispatch();
		this.startTime = taskRecord.getStartTime();
		this.status = taskRecord.getStatus();
		// The source must have a priority, because the ApplicationPriority copy constructor reads
		// the source's priority field directly; the copy gets its own ApplicationPriority object.
		this.applicationPriority = new ApplicationPriority(taskRecord.getApplicationPriority());
	}

	public TaskRecord(ApplicationPriority applicationPriority)
	{
		this();
		this.applicationPriority = applicationPriority;
	}

	public long getStartTime()
	{
		return this.startTime;
	}

	public ApplicationPriority getApplicationPriority()
	{
		return this.applicationPriority;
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
