package qnext.external.services.lib.b.a.a;

import qnext.external.services.debug.DebugTrace;

/**
 * The class represents a thread object for timer updates
 *
 */
public class UpdaterThread
{
    // thread object for updates
    private Thread         thread       = null;
    // flag indicates that the process is running
    private volatile boolean  isRunning = false;
    // executor object
    private final TimeoutExecutor executor;
    // timeout value
    private long              timeout;
    // debug stream
    private String DBG_STREAM_DATA;
    // use debug stream (for example true)
    private boolean DS_UPDATE;

    // number of running updaters, counted only when debugging is on
    private static int createUpdaters = 0;

    /**
     * Create a new update thread
     *
     * @param updateObj     A timeout processor
     * @param _timeout      Default timeout value should include in configuration file
     * @param _DBG_STREAM_DATA Debug stream
     * @param _DS_UPDATE    Use debug stream or not
     * @param periodTagName Tag for periodic update from the configuration file
     */
    public UpdaterThread(TimeoutExecutor updateObj,
                         long _timeout,
                         String _DBG_STREAM_DATA,
                         boolean _DS_UPDATE,
                         String  periodTagName)
    {
        // The thread is created once, so start may be called only once; a second call throws
        // IllegalThreadStateException.
        thread                = new Thread(new Worker(), "FSS Updater timeout");
        this.executor        = updateObj;
        // The configured period tag overrides the default; the cast truncates a default above
        // Integer.MAX_VALUE.
        this.timeout          = DebugTrace.getTag(periodTagName, (int)_timeout);
        this.DBG_STREAM_DATA  = _DBG_STREAM_DATA;
        this.DS_UPDATE        = _DS_UPDATE;
    }

    /**
     * Run updater thread
     *
     * @exception  IllegalThreadStateException  if the thread was already
     *             started.
     */
    public final void start() throws IllegalThreadStateException
    {
        if (DS_UPDATE){
            // The static counter is not synchronized, so with several updaters the traced count is
            // approximate.
            ++createUpdaters;
            DebugTrace.traceln(DBG_STREAM_DATA, "> Updater thread request started: " + createUpdaters);
        }
        // Set before the worker starts, so a stop issued before the thread first runs still ends
        // the loop.
        isRunning = true;
        thread.start();
    }

    /**
     * Stopping updater thread
     */
    public final void stop()
    {
        if (DS_UPDATE){
            DebugTrace.traceln(DBG_STREAM_DATA, "<> Updater thread request Stop!");
        }
        // Cleared before reset wakes the worker, so the worker sees it after waking and leaves the
        // loop instead of waiting again.
        isRunning = false;
        reset();
    }

    /**
     * Resets updater thread
     */
    public final void reset()
    {
        // Cancelled outside the monitor so a running executeTimeOut can notice the cancel without
        // waiting for this lock.
        cancelProcessor();
        synchronized(this)
        {
            try
            {
                // Raises the worker back to normal priority, which it lowered for its own wait, so
                // the woken worker runs promptly.
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            catch (Throwable thr)
            {
                DebugTrace.traceErr(thr, DebugTrace.TraceLevel.WARNING);
            }
            // Wakes the worker early from its timed wait, so the next executeTimeOut runs at once
            // instead of after the full timeout.
            this.notifyAll();
            if (DS_UPDATE){
                DebugTrace.traceln(DBG_STREAM_DATA, "<> Updater thread request Reset!");
            }
        }
    }

    /**
     * Cancels current processor
     */
    private final void cancelProcessor(){
        // A repeated cancel is only reported as a warning; cancel is still called each time.
        if (true == executor.isCanceled()){
            DebugTrace.traceErr("Update is already canceled", DebugTrace.TraceLevel.WARNING, false);
        }
        executor.cancel();
    }

    /**
     * Returns current timeout for upfate
     *
     * @return Timeout value for the current update
     */
    public long getTimeoutUpdate(){
        return this.timeout;
    }

    // class worker
    private class Worker implements Runnable
    {
        /**
         * Updates thread loop
         */
        public void run()
        {
            while (isRunning)
            {
                try
                {
                    synchronized (UpdaterThread.this)
                    {
                        UpdaterThread.this.thread.setPriority(Thread.NORM_PRIORITY - 1);
                    }// end synchronized

                    try
                    {
                        // Failures of one update are logged and do not end the loop, so the next
                        // period still runs.
                        executor.executeTimeOut();
                    }
                    catch (Throwable ex)
                    {
                        DebugTrace.traceErr(ex, DebugTrace.TraceLevel.ERROR);
                    }

                    // Skips the wait when stop came during executeTimeOut, so the thread ends
                    // without sleeping a full period.
                    if (isRunning)
                    {
                        long timeoutUpdate = getTimeoutUpdate();
                        synchronized (UpdaterThread.this)
                        {
                            if (DS_UPDATE){
                                DebugTrace.traceln(DBG_STREAM_DATA,"\t->Start wait for: " + timeoutUpdate);
                            }
                            // A timeout of zero means wait until notified, so the updater then
                            // runs only when reset or stop is called.
                            UpdaterThread.this.wait(timeoutUpdate);
                            if (DS_UPDATE){
                                DebugTrace.traceln(DBG_STREAM_DATA,"\t<-End wait");
                            }
                        }
                    }
                }
                catch (Throwable th)
                {
                    DebugTrace.traceErr(th, DebugTrace.TraceLevel.ERROR);
                }
            }// end while
            if (DS_UPDATE)
            {
                DebugTrace.traceln(DBG_STREAM_DATA, "< Updater thread is stopped: " + (-- createUpdaters));
            }
        }// end run
    }// end worker
}
