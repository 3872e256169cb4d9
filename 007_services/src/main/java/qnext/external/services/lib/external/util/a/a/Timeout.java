/*
 * Calls callback.dispatch(null) once on a daemon Timer thread named name, timeoutMillisec after
 * start, unless stop comes first. reset reschedules from now, but only while the timeout is
 * started. The Timer is created on the first schedule and kept across starts until destroy cancels
 * it. task being non-null is the started flag.
 */
package qnext.external.services.lib.external.util.a.a;

import java.util.Timer;
import java.util.TimerTask;

import qnext.external.services.lib.external.util.a.b.MessageHandler;
import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * A time out: once started, it tells its callback when the given time has passed, unless it is
 * stopped before; a reset counts the time again from now.
 */
public class Timeout implements Destroyable {

    private final String name;
    private final int timeout;
    private final MessageHandler callback;
    private Timer timer;
    private TimerTask task;

    public Timeout(String name, int timeoutMillisec, MessageHandler callback) {
        this.name = name;
        this.timeout = timeoutMillisec;
        this.callback = callback;
    }

    public synchronized void start() {
        if (null == task) {
            schedule();
        }
    }

    public synchronized void stop() {
        if (null != task) {
            task.cancel();
            task = null;
        }
    }

    public synchronized void reset() {
        if (null != task) {
            task.cancel();
            schedule();
        }
    }

    public synchronized boolean isStarted() {
        return null != task;
    }

    private void schedule() {
        if (null == timer) {
            timer = new Timer(name, true);
        }
        task = new TimerTask() {
            public void run() {
                synchronized (Timeout.this) {
                    // A task that stop or reset cancelled may already be running; only the current
                    // task may clear task and fire, so a stale one just returns.
                    if (task != this) {
                        return;
                    }
                    task = null;
                }
                // The callback runs outside the lock, so callers of stop, reset or start on other
                // threads are not held up while it runs.
                callback.dispatch(null);
            }
        };
        timer.schedule(task, timeout);
    }

    public synchronized void destroy() {
        stop();
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }
}
