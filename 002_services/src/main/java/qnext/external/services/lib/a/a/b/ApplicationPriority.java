package qnext.external.services.lib.a.a.b;

/**
*
* Индифицирует приоритет. Чем оно больше, тем выше приоритет.
*
**/
public class ApplicationPriority implements Comparable
{
	/**
	 * These constants are public and not final, so they can be reassigned.
	 */
	public static ApplicationPriority LOWEST_PRIORITY = new ApplicationPriority(0.0f);
	public static ApplicationPriority HIGHEST_PRIORITY = new ApplicationPriority(1.0f);

	private static float EPSILON = .0001f;

	private float priority;

	public ApplicationPriority(float priority)
	{
		this.priority = priority;
	}

	public ApplicationPriority(ApplicationPriority applicationPriority)
	{
		this.priority = applicationPriority.priority;
	}

	public boolean isLowestPriority()
	{
		return 0 == this.compareTo(LOWEST_PRIORITY);
	}
	public boolean isHighestPriority()
	{
		return 0 == this.compareTo(HIGHEST_PRIORITY);
	}

	/**
	*
	* Положительное значение - приоритет этого объекта выше, отрицательное - ниже.
	* Значения, отличающиеся меньше чем на EPSILON, считаются равными.
	*
	**/
	public int compareTo(Object o)
	{
		ApplicationPriority another = (ApplicationPriority)o;
		float diff = Math.abs(this.priority - another.priority);
		// Within EPSILON counts as equal, so equality is not transitive. For example 0.0, 0.00006
		// and 0.00012: the first and the last differ, but each is equal to the middle one.
		return (diff < EPSILON) ? 0 : ((this.priority > another.priority) ? 1 : -1);
	}
}
