package qnext.external.services.develop.measure;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class CpuMeasure {
	public static final int FMT_UNDEFINED = 0;
	public static final int FMT_TEXT = 1;
	public static final int FMT_XML = 2;

	private static final int FMT_DEFAULT = FMT_TEXT;

	final private LinkedList requests = new LinkedList();

	private int[] taskPriority = {};
	private int[] taskPriorityCount = {};

	private HashSet measureInstances = new HashSet();

	/**
	 * Returns the position in the request list after all events of threads
	 * whose hash code is not greater than the given one, and records one more
	 * event for that hash code.
	 */
	private final int getInsertIndex(int hashCode) {
		int sum = 0;
		int index = 0;
		int tasks = taskPriority.length;
		boolean exist = false;
		// taskPriority is kept sorted ascending, so sum counts every event of threads with a hash
		// code not above this one; e.g. priorities {3,7} with counts {2,1} and hash 5 give index
		// 2.
		for (index = 0; index < tasks; ++index) {
			if (taskPriority[index] <= hashCode) {
				sum += taskPriorityCount[index];
			}
			if (taskPriority[index] == hashCode) {
				exist = true;
				break;
			}
		}
		if (exist) {
			++taskPriorityCount[index];

		} else {
			int[] newTaskPriority = new int[tasks + 1];
			int[] newTaskPriorityCount = new int[tasks + 1];
			System.arraycopy(taskPriority, 0, newTaskPriority, 0, tasks);
			System.arraycopy(taskPriorityCount, 0, newTaskPriorityCount, 0,
					tasks);
			newTaskPriority[tasks] = hashCode;
			// A new hash code starts with one event; the sort then moves it and its count together
			// to their sorted place.
			++newTaskPriorityCount[tasks];

			quickSort(newTaskPriority, newTaskPriorityCount, 0, tasks);

			taskPriority = newTaskPriority;
			taskPriorityCount = newTaskPriorityCount;
		}
		return sum;
	}

	private final void swap(int array[], int i, int j) {
		int t = array[i];
		array[i] = array[j];
		array[j] = t;
	}

	/**
	 * Sorts array[p..r] ascending, moving the elements of array1 along with
	 * their pairs in array.
	 */
	private final void quickSort(int array[], int array1[], int p, int r) {
		if (p < r) {
			int pivot = array[r];
			int i = p - 1;
			// Hoare-style partition with the last element as pivot; both arrays are swapped in
			// step so each count stays paired with its hash code.
			int j = r;
			for (;;) {
				while (i < j && array[++i] < pivot)
					;
				while (i < j && array[--j] > pivot)
					;
				if (i >= j)
					break;
				swap(array, i, j);
				swap(array1, i, j);
			}
			swap(array, i, r);
			swap(array1, i, r);
			quickSort(array, array1, p, i - 1);
			quickSort(array, array1, i + 1, r);
		}
	}

	/**
	 * Named measure point, returned by start and passed to stop.
	 */
	public class MeasurePoint {
		private String pointName;

		public MeasurePoint(String pointName) {
			this.pointName = pointName;
		}

		public String getPointName() {
			return pointName;
		}
	}

	/**
	 * 
	 * Измерительное события для хранения и дальнейшего вычисления времени
	 * <table>
	 * <tr>
	 * <td rules="none">
	 * <p>
	 * start
	 * </p>
	 * </td>
	 * <td rules="none">
	 * <p>
	 * Событие начала измерения
	 * </p>
	 * </td>
	 * </tr>
	 * <tr>
	 * <td rules="none">
	 * <p>
	 * stop
	 * </p>
	 * </td>
	 * <td rules="none">
	 * <p>
	 * Событие конца измерения
	 * </p>
	 * </td>
	 * </tr>
	 * </table>
	 */
	protected class MeasureEvent {
		public final int EVENT_UNDEFINED = 0;
		public final int EVENT_START = 1;
		public final int EVENT_STOP = 2;

		private MeasurePoint measurePoint;
		private Runnable runnable;
		private int event;
		private long cpuTick;

		public long getCpuTick() {
			return cpuTick;
		}

		public MeasurePoint getMeasurePoint() {
			return measurePoint;
		}

		public Runnable getRunnable() {
			return runnable;
		}

		public int getEvent() {
			return event;
		}

		public MeasureEvent(MeasurePoint measurePoint) {
			this.measurePoint = measurePoint;
			this.event = EVENT_START;
			this.runnable = Thread.currentThread();
			cpuTick = NativeCpuMeasure.getCpuTick();
		}

		public MeasureEvent(MeasurePoint measurePoint, int none) {
			this.cpuTick = NativeCpuMeasure.getCpuTick();
			this.measurePoint = measurePoint;
			this.event = EVENT_STOP;
			this.runnable = Thread.currentThread();
		}
	}

	public MeasurePoint start(MeasurePoint measurePoint, String timerPoint) {
		int insertPoint;
		synchronized (this) {
			if (null == measurePoint) {
				measurePoint = new MeasurePoint(timerPoint);
			}
			MeasureEvent measureEvent = new MeasureEvent(measurePoint);
			// Inserting at this index groups the list by thread hash code, with each thread's
			// events kept in the order they were recorded.
			insertPoint = getInsertIndex(measureEvent.getRunnable().hashCode());

			requests.add(insertPoint, measureEvent);
		}
		return measurePoint;
	}

	public void stop(MeasurePoint measurePoint) {
		int insertPoint;
		synchronized (this) {
			// The second argument only selects the stop constructor; its value is ignored.
			MeasureEvent measureEvent = new MeasureEvent(measurePoint, 0);
			insertPoint = getInsertIndex(measureEvent.getRunnable().hashCode());
			requests.add(insertPoint, measureEvent);
		}
	}

	/**
	 * Ticks between the last recorded start and stop of the given point.
	 */
	public long getCpuClicks(MeasurePoint measurePoint) {
		long elapsedCpuTicks = 0;
		synchronized (this) {
			// Uses the last start and stop entries recorded for this point; a point without
			// both gives 0.
			MeasureEvent oldEvent = null;
			MeasureEvent newEvent = null;
			for (Iterator it = requests.iterator(); it.hasNext();) {
				MeasureEvent event = (MeasureEvent) it.next();
				if (event.getMeasurePoint() != measurePoint) {
					continue;
				}
				if (event.getEvent() == event.EVENT_STOP) {
					oldEvent = event;
				} else if (event.getEvent() == event.EVENT_START) {
					newEvent = event;
				}
			}
			if (oldEvent != null && newEvent != null) {
				elapsedCpuTicks = Math.abs(oldEvent.getCpuTick()
						- newEvent.getCpuTick());
			}
		}
		return elapsedCpuTicks;
	}

	/**
	 * All measure element results.
	 */
	public String getResults() {
		// The list is copied without holding this monitor, so a concurrent start or stop can
		// interleave with the copy.
		Object[] data = requests.toArray();
		return getStatistics(new MeasureStatistics(data));
	}

	/**
	 * Results for a single measure point.
	 */
	public String getResults(MeasurePoint measurePoint) {
		Object[] data = requests.toArray();
		return getStatistics(new MeasureStatistics(measurePoint, data));
	}

	/**
	 * Results for all measure points with the given name.
	 */
	public String getResults(String pointName) {
		Object[] data = requests.toArray();
		return getStatistics(new MeasureStatistics(pointName, data));
	}

	private String getStatistics(MeasureStatistics measureStatistics) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(measureStatistics.getCallNumber());
		// The four sections are concatenated in this order with no separator between them.
		stringBuffer.append(measureStatistics.getAverageCpuClicks());
		stringBuffer.append(measureStatistics.getMinCpuClicks());
		stringBuffer.append(measureStatistics.getMaxCpuClicks());
		return stringBuffer.toString();
	}
}
