package qnext.external.services.lib.b.a;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class represents timer scheduler for simple executions
 * User can scheduler tasks on timer and destroy scheduler. In case if shared
 * resources are needed in long running method it's better to create a separate timer.
 */
public class TimerScheduler {


    /**
     * The timer is created lazily by ensureValid and exists only while refCount is above zero;
     * destroy cancels it and clears it.
     */
    static private Timer timer = null;
    static private int refCount = 0;

    /**
     * Init timer. call to connect.
     * Increase internal reference counter
     */
    static public void init() {
        // Guards against a counter left negative, so one init after extra destroy calls still
        // yields a count of one.
        if (refCount < 0) {
            refCount = 0;
        }
        refCount++;
    }

    /**
     * Internal destroy call.
     * Decrease internal reference counter and destroy Timer if counter is zero
     */
    static public void destroy() {
        // Unbalanced destroy calls drive the count below zero; it is clamped back to zero and the
        // timer is cancelled.
        refCount--;
        if (refCount <= 0) {
            refCount = 0;

            if (timer != null) {
                // A cancelled Timer cannot take new tasks, so the field is cleared and the next
                // schedule after init builds a fresh one.
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Schedules the specified timer task for execution after the specified delay.
     *
     * @param task  task to be scheduled.
     * @param delay delay in milliseconds before task is to be executed.
     */
    static public void schedule(TimerTask task, long delay) {
        // If init was never called, refCount is zero, no timer is created and the next line throws
        // NullPointerException.
        ensureValid();
        timer.schedule(task, delay);
    }

    /**
     * Schedules the specified timer task for execution at the specified
     * time.
     *
     * @param task task to be scheduled.
     * @param time time at which task is to be executed.
     */
    static public void schedule(TimerTask task, Date time) {
        ensureValid();
        timer.schedule(task, time);
    }

    /**
     * Schedules the specified timer task for repeated <i>fixed-delay
     * execution</i>, beginning after the specified delay.  Subsequent
     * executions take place at approximately regular intervals separated by
     * the specified period.
     *
     * @param task   task to be scheduled.
     * @param delay  delay in milliseconds before task is to be executed.
     * @param period time in milliseconds between successive task executions.
     */
    static public void schedule(TimerTask task, long delay, long period) {
        ensureValid();
        timer.schedule(task, delay, period);
    }

    /**
     * Schedules the specified timer task for repeated <i>fixed-delay
     * execution</i>, beginning at the specified time. Subsequent
     * executions take place at approximately regular intervals separated by
     * the specified period.
     *
     * @param task   task to be scheduled.
     * @param firstTime First time at which task is to be executed.
     * @param period Time in milliseconds between successive task executions.
     */
    static public void schedule(TimerTask task, Date firstTime, long period) {
        ensureValid();
        timer.schedule(task, firstTime, period);
    }

    /**
     * Schedules the specified timer task for repeated <i>fixed-rate execution</i>,
     * beginning after the specified delay.  Subsequent executions take place
     * at approximately regular intervals, separated by the specified period.
     *
     * @param task   task to be scheduled.
     * @param delay  delay in milliseconds before task is to be executed.
     * @param period time in milliseconds between successive task executions.
     */
    static public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
        ensureValid();
        timer.scheduleAtFixedRate(task, delay, period);
    }

    /**
     * Schedules the specified timer task for repeated <i>fixed-rate execution</i>,
     * beginning at the specified time. Subsequent executions take place at
     * approximately regular intervals, separated by the specified period.
     *
     * @param task   task to be scheduled.
     * @param firstTime First time at which task is to be executed.
     * @param period Time in milliseconds between successive task executions.
     */
    static public void scheduleAtFixedRate(TimerTask task, Date firstTime, long period) {
        ensureValid();
        timer.scheduleAtFixedRate(task, firstTime, period);
    }

    /**
     * The fields are static and unsynchronized, so init, destroy and schedule calls from different
     * threads may race on refCount and timer.
     */
    static private void ensureValid() {
        if (refCount < 0) {
            refCount = 0;
        }

        if (refCount > 0 && timer == null) {
            // A non-daemon timer thread keeps the JVM alive until destroy brings the count back to
            // zero.
            timer = new Timer(false);
        }
    }
}
