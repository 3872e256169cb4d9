/*
 * Pairs an arbitrary payload with an optional TaskRecord through plain getters and setters; the
 * payload-only constructor leaves the record null until setTaskRecord is called.
 */
package qnext.external.services.lib.a.a.a;

import qnext.external.services.lib.a.a.b.TaskRecord;

public class TaskData
{
	private TaskRecord taskRecord;
	private Object data; //Данные, ваще без ограничений
	public TaskData(TaskRecord taskRecord, Object data)
	{
		this.setTaskRecord(taskRecord);
		this.setData(data);
	}
	public TaskData(Object data)
	{
		this.setData(data);
	}
	public void setTaskRecord(TaskRecord taskRecord)
	{
		this.taskRecord = taskRecord;
	}
	public TaskRecord getTaskRecord()
	{
		return this.taskRecord;
	}

	public Object getData()
	{
		return this.data;
	}
	public void setData(Object data)
	{
		this.data = data;
	}
}
