/*
 * Slows a worker thread so that it uses about the share of CPU set by cpuOverload. tick lowers the
 * calling thread to minimum priority and notes the time; tock, on the same thread, restores the
 * priority and then waits in proportion to the time spent since tick.
 */
package qnext.external.services.sphoto.sharer.a;

class CpuThrottle
{
    private Thread tickThread;

    private long tickTime;

    private int callPriority;

    private static final int MIN_WAIT_TIME      = 10;

    private static final int MAX_WAIT_TIME      = 100;

    private static final int THREAD_PRIORITY    = Thread.MIN_PRIORITY;

    private double cpuOverload = qnext.external.services.common.data.g.CpuAvailability.UNDEFINED_CPU.getRelative();

    private double waitTimeRest = 0.0;

    public void tick()
    {
        tickThread = Thread.currentThread();
        callPriority = tickThread.getPriority();
        tickThread.setPriority( THREAD_PRIORITY );
        tickTime = System.currentTimeMillis();
    }

    /**
     * The wait is elapsed * (1 - cpuOverload) / cpuOverload plus the carried rest, so 30 ms of
     * work at 0.25 gives 90 ms. Values under 10 ms are carried rather than waited, so 7.4 carries
     * into the next call. Above 100 ms the wait is cut to 100 and the excess is dropped, because
     * the rest is taken before the cap: 250.3 keeps 0.3.
     */
    public void tock()
    {
        Thread currentThread =
            Thread.currentThread();
        // A tock from another thread prints a stack trace and leaves all priorities as they are,
        // but still computes and applies the wait.
        if ( tickThread != currentThread )
        {
            try
            {
                throw new IllegalMonitorStateException();
            }
            catch (IllegalMonitorStateException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            currentThread.setPriority( callPriority );
        }

        // Calculate wait time,
        long ticks = System.currentTimeMillis() - tickTime;
        // reflecting the cpu load and the desired cpu usage of the thread.
        double waitTimeDouble = ( waitTimeRest + 
            ( ticks * ( 1.0d - cpuOverload ) / cpuOverload ) );
        long waitTime = (long)(waitTimeDouble);
        // reject too small time values,
        if ( waitTime < MIN_WAIT_TIME )
        {
            waitTime = 0;
        }
        // store the rest,
        waitTimeRest = waitTimeDouble - (double)( waitTime );


        // make the thread wait.
        if ( 0 < waitTime )
        {
            // limit maximum waiting time:
            if ( MAX_WAIT_TIME < waitTime )
            {
                waitTime = MAX_WAIT_TIME;
            }

            synchronized( this )
            {
                try
                {
                    this.wait( waitTime );
                    Thread.yield();
                }
                catch ( InterruptedException ie )
                {
                }
            }
        }
	}

    public double getCpuOverload()
    {
		return cpuOverload;
	}

    public void setCpuOverload( double d )
    {
		cpuOverload = d;
	}
}
