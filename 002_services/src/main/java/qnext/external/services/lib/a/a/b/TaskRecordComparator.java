package qnext.external.services.lib.a.a.b;

import java.util.Comparator;

public class TaskRecordComparator implements Comparator
{
	/**
	 * Active records sort above inactive ones, and inactive records all compare equal. Two active
	 * records compare by priority first.
	 */
	public int compare(Object o1, Object o2)
	{
		//Признак активности задачи.
		boolean o1Active;
		boolean o2Active;

		TaskRecord taskRecord1 = (TaskRecord) o1;
		TaskRecord taskRecord2 = (TaskRecord) o2;

		TaskStatus status1 = taskRecord1.getStatus();
		TaskStatus status2 = taskRecord2.getStatus();

		o1Active = (TaskStatus.ACTIVE == status1);
		o2Active = (TaskStatus.ACTIVE == status2);

		if(true == o1Active) //Первый активен?
		{
			if(true == o2Active) //И второй активен?
			{
				//Сравнение по характеристикам.

				int comparePriority = taskRecord1.getApplicationPriority().compareTo(taskRecord2.getApplicationPriority());
				//Приоритеты различаются - решают они.
				if(0 != comparePriority)
				{
					return comparePriority;
				}
				//При равных приоритетах решает время старта.
				long time = taskRecord1.getStartTime();
				long anotherTime = taskRecord2.getStartTime();
				// The other start time is compared with this one, so the earlier start
				// compares greater.
				return (anotherTime < time ? -1 : (anotherTime == time ? 0 : 1));
			}
			else //Второй не активный, он точно ниже первого
			{
				return 1;
			}
		}
		else //Первый не активен, нужна ориентировка по второму
		{
			if(true == o2Active) //Второй активен.
			{
				return -1;
			}
			else
			{
				//Оба не активны - равны.
				return 0;
			}
		}
	}
}
