/*
 * Checked exception the task queue throws when a task is added after closing.
 */
package qnext.external.services.lib.e.a.d;

public class TaskException
	  extends Exception
{
	public TaskException ()
	{
	}

	public TaskException ( String ex )
	{
				super ( ex );
	}
}
