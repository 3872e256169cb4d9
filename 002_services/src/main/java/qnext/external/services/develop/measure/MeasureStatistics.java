/*
 * Turns a snapshot of CpuMeasure.MeasureEvent objects into per-thread text reports: event counts,
 * and the average, minimum and maximum ticks between paired events, converted to seconds by
 * NativeCpuMeasure. Events are grouped by runs of consecutive entries from the same Runnable, so
 * the snapshot's order decides the groups. An optional filter keeps only one measure point (by
 * identity) or only points with a given name. Each report method makes its own pass over the same
 * array and shares no state with the others.
 */
package qnext.external.services.develop.measure;

public class MeasureStatistics {

  /**
   * Every element is cast to CpuMeasure.MeasureEvent without a check.
   */
  private Object[] data;
  /**
   * Null means no filter; when set, an event must hold this exact MeasurePoint instance.
   */
  private CpuMeasure.MeasurePoint measurePoint;
  /**
   * Null means no filter; when set, the event's point name must be equal to this string.
   */
  private String pointName;

  /**
   * Mode selectors for getVertexCpuClicks; any other value makes it return null.
   */
  private static final int MIN_CPU_CLICKS = 1;
  private static final int MAX_CPU_CLICKS = 0;

  public MeasureStatistics(String pointName, Object[] data) {
    this(data);
    this.pointName = pointName;
  }

  public MeasureStatistics(CpuMeasure.MeasurePoint measurePoint, Object[] data) {
    this(data);
    this.measurePoint = measurePoint;
  }

  /**
   * With this constructor alone, both filters stay null, so every event in data counts.
   */
  public MeasureStatistics(Object[] data) {
    this.data = data;
  }

  /**
   * Gives one "Runnable / Call number" block per run of matching events from the same thread, in
   * snapshot order.
   */
  public String getCallNumber() {
    CpuMeasure.MeasureEvent startEvent;
    StringBuffer stringBuffer = new StringBuffer();
    Runnable runnable;
    Runnable testRunnable = null;
    int callCount = 0;
    for (int i = 0; i < data.length; ++i) {
      startEvent = (CpuMeasure.MeasureEvent) data[i];
      // An event must pass both filters; a null filter lets every event through.
      if (null == pointName ||
          startEvent.getMeasurePoint().getPointName().equals(pointName)) {
        if (null == measurePoint || startEvent.getMeasurePoint() == measurePoint) {
          runnable = startEvent.getRunnable();
          // Runnables are compared by identity; when the thread changes, the finished group is
          // written out before its counter is reset.
          if (testRunnable != runnable) {
            if (null != testRunnable) {
              stringBuffer.append(
                  new StringBuffer().append("Runnable   :").append(testRunnable).append(
                      "\r\n").toString());
              stringBuffer.append(new StringBuffer().append("Call number:").append(callCount).append(
                  "\r\n").toString());
            }
            testRunnable = startEvent.getRunnable();
            callCount = 0;
          }
          // Counts every matching event, start and stop alike, so a thread with three start/stop
          // pairs reports 6.
          ++callCount;
        }
      }
    }
    // Writes out the last group; if nothing matched, the result is an empty string.
    if (null != testRunnable) {
      stringBuffer.append(new StringBuffer().append("Runnable   :").append(
          testRunnable).append("\r\n").toString());
      stringBuffer.append(new StringBuffer().append("Call number:").append(
          callCount).append("\r\n").toString());
    }
    return stringBuffer.toString();
  }

  /**
   * Pairs each event with the one after it and averages the tick gaps of the accepted pairs within
   * each thread's group.
   */
  public String getAverageCpuClicks() {
    CpuMeasure.MeasureEvent startEvent;
    CpuMeasure.MeasureEvent stopEvent;
    int callCount = 0;
    long summaCpuClicks = 0;
    Runnable runnable;
    Runnable stopRunnable;
    Runnable testRunnable = null;
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < data.length; ++i) {
      // The last element has no successor, so it cannot start a pair.
      if (i + 1 >= data.length) {
        break;
      }
      startEvent = (CpuMeasure.MeasureEvent) data[i];
      runnable = startEvent.getRunnable();
      stopEvent = (CpuMeasure.MeasureEvent) data[i + 1];
      stopRunnable = stopEvent.getRunnable();
      // A pair counts only if both events come from the same thread and differ in kind, one start
      // and one stop in either order.
      if (runnable != stopRunnable) {
        continue;
      }
      if (startEvent.getEvent() == stopEvent.getEvent()) {
        continue;
      }
      if (null != pointName) {
        String name1 = startEvent.getMeasurePoint().getPointName();
        String name2 = stopEvent.getMeasurePoint().getPointName();
        if (!name1.equals(pointName) || !name2.equals(pointName)) {
          continue;
        }
      }
      if (null != measurePoint) {
        CpuMeasure.MeasurePoint startMeasurePoint = startEvent.getMeasurePoint();
        CpuMeasure.MeasurePoint stopMeasurePoint = stopEvent.getMeasurePoint();
        if (startMeasurePoint != measurePoint ||
            stopMeasurePoint != measurePoint) {
          continue;
        }
      }
      // Both runnables are equal at this point, so this test reduces to "the thread differs from
      // the current group's".
      if (testRunnable != runnable && testRunnable != stopRunnable) {
        if (null != testRunnable) {
          // Integer division truncates; callCount is at least 1 here because the group already
          // holds an accepted pair.
          summaCpuClicks /= callCount;
          stringBuffer.append(
              new StringBuffer().append("Runnable          :").append(testRunnable).append(
                  "\r\n").toString());
          stringBuffer.append(
              new StringBuffer().append("Average CPU clicks:").append(NativeCpuMeasure.
                  ticksToSeconds(summaCpuClicks)).append("\r\n").toString());
        }
        testRunnable = runnable;
        callCount = 0;
        summaCpuClicks = 0;
      }
      ++callCount;
      // Later tick minus earlier tick; for example, pairs 100→160 and 200→230 sum to 90, giving an
      // average of 45 ticks.
      summaCpuClicks += stopEvent.getCpuTick() - startEvent.getCpuTick();
      // Skips the second event of an accepted pair so it is not reused; a rejected pair moves on
      // by only one position.
      ++i;
    }
    if (null != testRunnable) {
      summaCpuClicks /= callCount;
      stringBuffer.append(
          new StringBuffer().append("Runnable          :").append(testRunnable).append(
              "\r\n").toString());
      stringBuffer.append(new StringBuffer().append("Average CPU clicks:").append(
          NativeCpuMeasure.ticksToSeconds(summaCpuClicks)).append("\r\n").
          toString());
    }
    return stringBuffer.toString();
  }

  public String getMinCpuClicks() {
    return getVertexCpuClicks(MIN_CPU_CLICKS);
  }

  /**
   * Runs the same pairing and grouping as getAverageCpuClicks but keeps the smallest or largest
   * gap per thread instead of the mean.
   */
  private String getVertexCpuClicks(int mode) {
    long resultVertexCpuClick;
    long cpuClicks;
    CpuMeasure.MeasureEvent startEvent;
    CpuMeasure.MeasureEvent stopEvent;
    Runnable runnable;
    Runnable stopRunnable;
    Runnable testRunnable = null;
    StringBuffer stringBuffer = new StringBuffer();
    switch (mode) {
      case MIN_CPU_CLICKS:
        // Sentinels are replaced by the first measured pair; they are reset on each thread
        // change, so every thread reports its own extreme.
        resultVertexCpuClick = Long.MAX_VALUE;
        break;
      case MAX_CPU_CLICKS:
        resultVertexCpuClick = Long.MIN_VALUE;
        break;
      default:
        return null;
    }
    for (int i = 0; i < data.length; ++i) {
      if (i + 1 >= data.length) {
        break;
      }
      startEvent = (CpuMeasure.MeasureEvent) data[i];
      runnable = startEvent.getRunnable();
      stopEvent = (CpuMeasure.MeasureEvent) data[i + 1];
      stopRunnable = stopEvent.getRunnable();
      if (runnable != stopRunnable) {
        continue;
      }
      if (startEvent.getEvent() == stopEvent.getEvent()) {
        continue;
      }
      if (null != pointName) {
        String name1 = startEvent.getMeasurePoint().getPointName();
        String name2 = stopEvent.getMeasurePoint().getPointName();
        if (!name1.equals(pointName) || !name2.equals(pointName)) {
          continue;
        }
      }
      if (null != measurePoint) {
        CpuMeasure.MeasurePoint startMeasurePoint = startEvent.getMeasurePoint();
        CpuMeasure.MeasurePoint stopMeasurePoint = stopEvent.getMeasurePoint();
        if (startMeasurePoint != measurePoint ||
            stopMeasurePoint != measurePoint) {
          continue;
        }
      }
      if (testRunnable != runnable && testRunnable != stopRunnable) {
        if (null != testRunnable) {
          stringBuffer.append(
              new StringBuffer().append("Runnable      :").append(testRunnable).append(
                  "\r\n").toString());
          if (mode == MIN_CPU_CLICKS) {
            stringBuffer.append("MIN ");
          }
          if (mode == MAX_CPU_CLICKS) {
            stringBuffer.append("MAX ");
          }
          stringBuffer.append(
              new StringBuffer().append("CPU clicks:").append(NativeCpuMeasure.
                  ticksToSeconds(resultVertexCpuClick)).append("\r\n").toString());
        }
        testRunnable = runnable;
        resultVertexCpuClick = (MIN_CPU_CLICKS == mode) ? Long.MAX_VALUE : Long.MIN_VALUE;
      }
      // With gaps of 60 and 30 ticks, MIN mode keeps 30 and MAX mode keeps 60.
      cpuClicks = stopEvent.getCpuTick() - startEvent.getCpuTick();
      if (MIN_CPU_CLICKS == mode) {
        if (resultVertexCpuClick > cpuClicks) {
          resultVertexCpuClick = cpuClicks;
        }
      }
      if (MAX_CPU_CLICKS == mode) {
        if (resultVertexCpuClick < cpuClicks) {
          resultVertexCpuClick = cpuClicks;
        }
      }
      ++i;
    }
    // Writes out the last thread's extreme; with no accepted pair, nothing is written.
    if (null != testRunnable) {
      stringBuffer.append(
          new StringBuffer().append("Runnable      :").append(testRunnable).append(
              "\r\n").toString());
      if (mode == MIN_CPU_CLICKS) {
        stringBuffer.append("MIN ");
      }
      if (mode == MAX_CPU_CLICKS) {
        stringBuffer.append("MAX ");
      }
      stringBuffer.append(
          new StringBuffer().append("CPU clicks:").append(NativeCpuMeasure.
              ticksToSeconds(resultVertexCpuClick)).append("\r\n").toString());
    }
    return stringBuffer.toString();
  }

  public String getMaxCpuClicks() {
    return getVertexCpuClicks(MAX_CPU_CLICKS);
  }

}
