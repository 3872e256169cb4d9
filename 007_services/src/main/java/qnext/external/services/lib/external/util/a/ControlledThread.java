package qnext.external.services.lib.external.util.a;

import qnext.external.services.debug.DebugTrace;

/**
 * A wrapper for Thread class, which allows to pause, stop it and resume the thread, provided by external implementation of processable interface.
 * Start the Thread. Can be paused/stoped and resumed.<BR>
 * 'process' method will be invoked for external object to do the job.
 */
public class ControlledThread {
    /** accessible from different threads so must be volatile */
    private volatile boolean toStart = false; 
    private volatile boolean toPause = false;
    private volatile boolean toStop  = false;
    private volatile boolean isStarted = false;
    private volatile boolean isPaused = false;
    
    /** for tracing performance */
    private long workingTime;
    protected long idleTime;
    
    Thread thread;
    private Object lockForPause = new Object();
    private static final boolean isTRACE = false;
    
    /** Creates Thread instance which will perform the tasks provided by Worker */
    public ControlledThread(String threadName, Processable worker) {
        ThreadRunner t = new ThreadRunner(worker);
        thread = new Thread(t, threadName);
    }

    /** The same, with the thread's priority (Thread.MIN_PRIORITY to Thread.MAX_PRIORITY). */
    public ControlledThread(String threadName, Processable worker, int priority) {
        this(threadName, worker);
        thread.setPriority(priority);
    }
    private String getName(){
        return thread.getName();
    }
    
    /** starts the thread (after call RUN-method) asynchronous*/
    public synchronized final boolean  start() {
        // toStart covers the window before run() sets isStarted; a stopped instance cannot be
        // restarted because toStop stays true.
        if( true == toStart || true == isStarted  || true == toStop) {
            DebugTrace.traceErr("Cannot start the thread. It is already started", DebugTrace.TraceLevel.WARNING, false);
            return false;
        }
        // WARNING!! order is important    
        toStart = true;
        thread.start();
        return true;
    }
    /** starts the thread and wait the state change. Returns status of operation. */
    public synchronized final boolean startAndWait() {
        trace("-> startAndWait");
        boolean b = this.start();
            // WARNING!! order is important
        if(b) b = waitStartStopState(true);
        trace("<- startAndWait");            
        return b;    
    }

    /** Stops the thread. Returns status of operation. */
    public synchronized final boolean stop() {
        if(false == isStarted ) {
            DebugTrace.traceErr((new StringBuffer())
                .append("Cannot stop the thread. It is already stopped!")
                .append(getStates()).toString(), DebugTrace.TraceLevel.WARNING, true);
            return false;
        }
        if(true == toStop) return true;
        
        // WARNING!! order is important    
        toStop = true;
        toPause = false;

        trace("stop");
        synchronized(lockForPause){
            lockForPause.notify();
        }            
        return true;
    }
    /** Stops the thread and wait the state change. Returns status of operation. */
    public synchronized final boolean stopAndWait() {
        trace("-> stopAndWait");            
        boolean b = stop();
            // WARNING!! order is important
        if(b) b = waitStartStopState(false);
        trace("<- stopAndWait");
        return b;
    }

    
    /** for operations start(stop) ant waits changes */
    private boolean waitStartStopState(boolean requestedState) {
        // Waiting on the worker's own thread would never see its state change.
        if(true == Thread.currentThread().equals(thread)) {
            DebugTrace.traceErr("Try to start/stop and wait from the same thread!", DebugTrace.TraceLevel.WARNING, true);
            return false;
        }
        // We mast be sure that we start/stop thread or error occurs
            // be sure that first some time within start/stop; change thread's control
        Thread.yield();
        // Polls every 50 ms with no timeout; an interrupt ends the wait and the final check
        // reports failure.
        while(requestedState != isStarted){
            try{
                Thread.sleep(50);
            }catch(InterruptedException ie){
                DebugTrace.traceErr(ie, DebugTrace.TraceLevel.ERROR);
                break;
            }
        }
        if(requestedState != isStarted){
            DebugTrace.traceErr((new StringBuffer())
                .append("Thread was not change Requested state: ")
                .append(requestedState)
                .append("; ")
                .append(getStates()).toString(), DebugTrace.TraceLevel.WARNING, false);
            return false;
        }
        return true;
    }
    
    /** pauses(suspends) the started thread. Returns <B>false</B> if the thread is not started or is being stopped */
    public final boolean pause () {
        if(false == isStarted || true == toStop) {
            DebugTrace.traceErr((new StringBuffer()
                .append("Cannot pause the thread. "))
                .append(getStates()).toString(), DebugTrace.TraceLevel.WARNING, true);
            return false;
        }
        if(true == toPause || true == isPaused) return true;
        // WARNING!! order is important
        toPause = true;
        return true;
    }
    /** pauses(suspends) the started thread and waits the state change. Returns <B>false</B> if the thread is not started or is being stopped */
    public final boolean pauseAndWait () {
        trace("-> pauseAndWait");
        boolean b = pause();
        if(b){
            if(false == Thread.currentThread().equals(thread)) 
                b = waitPauseResumeState(true);
            else
                DebugTrace.traceErr("Try to pause and wait from the same thread!", DebugTrace.TraceLevel.WARNING, true);
        }
        trace("<- pauseAndWait");
        return b;
    }

    /** resumes(unsuspends) the started thread. Returns <B>false</B> if the thread is not started or is being stopped */
    public final boolean resume () {
        if(false == isStarted || true == toStop) {
            DebugTrace.traceErr((new StringBuffer()
                .append("Cannot resume the thread. "))
                .append(getStates()).toString(), DebugTrace.TraceLevel.WARNING, true);
            return false;
        }
        // A resume is a no-op unless a pause was requested.
        if(false == toPause) return true;
        toPause = false;
        synchronized(lockForPause){
            lockForPause.notify();
        }    
        return true;
    }
    /** resumes(unsuspends) the started thread and waits the state change. Returns <B>false</B> if the thread is not started or is being stopped */
    public final boolean resumeAndWait () {
        trace("-> resumeAndWait");
        boolean b = resume();
        if(b) b = waitPauseResumeState(false);
        trace("<- resumeAndWait");
        return b;
    }
    /** for operations pause ant resume waits changes */
    private synchronized boolean waitPauseResumeState( boolean requestedState) {
        if(true == Thread.currentThread().equals(thread)) {
            DebugTrace.traceErr("Try to pause/resume and wait from the same thread!", DebugTrace.TraceLevel.WARNING, true);
            return false;
        }
        Thread.yield();
        // The wait ends early if another caller reverses the request meanwhile.
        while(requestedState != isPaused){
            try{
                Thread.sleep(50);
            }catch(InterruptedException ie){
                DebugTrace.traceErr(ie, DebugTrace.TraceLevel.ERROR);
                break;
            }
            if(requestedState != toPause){
                DebugTrace.traceErr("Request is stopped!", DebugTrace.TraceLevel.WARNING, false);
                break;
            }
        }
        if(requestedState != isPaused){
            DebugTrace.traceErr((new StringBuffer())
                .append("Thread is not paused. ")
                .append(getStates()).toString(), DebugTrace.TraceLevel.WARNING, false);
            return false;
        }
        return true;
    }

// Gets    
    public final boolean isStarted(){
        return isStarted;
    }
    
    public final boolean isPaused(){
        return isPaused;
    }

    public final long getWorkingTime() {
        // While running this holds the start instant and yields elapsed time; after the run it
        // holds the duration, so this subtraction is only meaningful during the run.
        if(workingTime!=0)
            return System.currentTimeMillis() - workingTime;
        return workingTime;
    }

    public final long getIdleTime() {
        return idleTime;
    }

    /** to allow clients to display informaition */
     public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(" Thread ");
        buff.append(getName()); 
        buff.append(" \nUsage :\t");
        buff.append((new StringBuffer())
            .append(" Time Idle   : ")
            .append(idleTime)
            .append(" ms").toString());
        buff.append((new StringBuffer())
            .append(" Time Worked : ")
            .append(getWorkingTime())
            .append(" ms").toString());
        return buff.toString();
    } 
     
// Runnable implementation     
     private class ThreadRunner implements Runnable {
        private Processable procesable;

        public ThreadRunner(Processable a_processable){
            procesable = a_processable;
        }
        public void run() {
            isStarted = true;
            // Cleared only after isStarted is set, so start() always sees one of the two flags and
            // rejects a second start.
            toStart = false; // for wait of start operation invoiced but not performed
            trace("was started ");
            workingTime =  System.currentTimeMillis();

            try {
            while(false == toStop){
                // The worker checks flags only between process() calls, so a long call delays
                // pause and stop.
                if(toPause){
                    synchronized(lockForPause) {
                        try {
                            trace("was paused ");
                            long timeStart = System.currentTimeMillis();
                            // isPaused is set and toPause rechecked inside the lock before wait, so
                            // a resume's or stop's notify cannot be lost before the worker waits.
                            isPaused = true;
                            if(toPause) lockForPause.wait();
                            isPaused = false;
                            if(toPause)
                                DebugTrace.traceErr((new StringBuffer())
                                    .append("Invalid state/request. ")
                                    .append(getStates())
                                    .toString(), DebugTrace.TraceLevel.WARNING, false);
                            long timeEnd = System.currentTimeMillis();
                            idleTime+=(timeEnd-timeStart);
                            trace("was unpaused ");
                        }
                        catch (InterruptedException ex) {
                            trace("was interrupted ");
                            lockForPause = null;
                            // An interrupt while paused ends the loop, since toStop is now true.
                            toStop = true;
                        }
                    }
                }
                else
                    procesable.process();
            }
            } finally {
            workingTime =  System.currentTimeMillis()- workingTime;            
            isStarted = false;
            }
            trace("was destroyed ");
        }
     }    
     /* ------- helper services */
     private void trace(String message){
        if(isTRACE){
            String msg = (new StringBuffer())
                .append(getName())
                .append(" ").append(message)
                .append(getStates())
                .toString();
            System.out.println(msg);
        }
     }

    public  String getStates(){
        String STATES ="";
        if( isTRACE ) {
            if( isStarted ) STATES+=("  RUN ");
            if( isPaused ) STATES+=("  PAUSE ");
            if(toPause) STATES+=("  REQ PAUSE");
            if(toStart) STATES+=(" REQ RUN");
            if(toStop) STATES+=(" REQ STOP ");
        }
        // The returned fields are in the order toStart; toPause; toStop; isStarted; isPaused; the
        // STATES text is built but not returned.
        return (new StringBuffer())
            .append(toStart).append("; ")
            .append(toPause).append("; ")
            .append(toStop).append("; ")
            .append(isStarted).append("; ")                
            .append(isPaused).toString();
    }
}
