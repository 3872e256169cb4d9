package qnext.external.services.file.common;

/**
 * Thread that a subclass run loop can suspend by calling waitOnPauseEvent.
 */
public abstract class PausableThread extends Thread
{
    protected boolean   isRunning   = false;
    private boolean     isPaused    = false;
    private Object      lockForPause = new Object();

    public PausableThread()
    {
        super();
    }
    /**
     * Clears the running flag, releases a paused waiter, then wakes anything waiting on this
     * thread object.
     */
    public void close()
    {
        isRunning = false;
        unpause();
        synchronized( this )
        {
            notify();
        }
    }
    
    public void pause()
    {
        isPaused = true;
    }

    protected void waitOnPauseEvent()
    {
        waitOnPauseEvent( 0 );
    }
    /**
     * Blocks only if paused at the moment of the check; a time of 0 waits until unpause. The flag
     * is checked again under the lock, so an unpause between the two checks is not lost.
     */
    protected void waitOnPauseEvent(long time)
    {
        if( isPaused )
        {
            synchronized( lockForPause )
            {
                try
                {
                    if( isPaused ) lockForPause.wait( time );
                } catch (InterruptedException e)
                {
                    // An interrupt ends the wait early and is not re-raised.
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void unpause()
    {
        isPaused = false;
        synchronized( lockForPause )
        {
            lockForPause.notify();
        }       
    }
}
