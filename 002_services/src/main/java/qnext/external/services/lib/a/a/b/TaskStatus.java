/*
 * Fixed set of four shared status instances; the private constructor means no others exist, so
 * statuses are compared by identity, as TaskRecordComparator does with ==.
 */
package qnext.external.services.lib.a.a.b;

/**
*
* Перечисление статусов задачи.
*
**/
public class TaskStatus
{
	private static final long NUM_UNDEFINE = 0;
	private static final long NUM_ACTIVE = 1;
	private static final long NUM_REFUSED = 2;
	private static final long NUM_FINISHED = 3;

	public static final TaskStatus UNDEFINE = new TaskStatus(NUM_UNDEFINE);
	public static final TaskStatus ACTIVE = new TaskStatus(NUM_ACTIVE);
	public static final TaskStatus REFUSED = new TaskStatus(NUM_REFUSED);
	public static final TaskStatus FINISHED = new TaskStatus(NUM_FINISHED);

	private final long myName;

	private TaskStatus(long myName)
	{
		this.myName = myName;
	}
}
