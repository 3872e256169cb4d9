/*
 * Moves a JMF processor to a target state and blocks the caller until it gets there, fails or
 * times out. The constructor registers this object as listener, so controllerUpdate records error
 * or close events in failed and wakes the thread waiting in waitForState. Both methods lock this
 * object, so the flag check and the wake-up cannot interleave.
 */
package qnext.external.services.lib.b;

import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Processor;

import qnext.external.services.lib.GrabSettings;

/**
 * Drives a JMF processor to the configured or prefetched state and waits for it, up to a time
 * limit; a null processor, an error or a timeout gives false.
 */
public class ProcessorConfigurer implements ControllerListener
{
    private final Processor processor;
    private boolean failed = false;

    public ProcessorConfigurer(Processor processor)
    {
        this.processor = processor;
        if (null != processor) processor.addControllerListener(this);
    }

    public boolean configure()
    {
        return configure(GrabSettings.JMF_STATE_CHANGE);
    }

    public boolean configure(int timeout)
    {
        if (null == processor) return false;
        processor.configure();
        return waitForState(Processor.Configured, timeout);
    }

    public boolean prefetch(int timeout)
    {
        processor.prefetch();
        return waitForState(Processor.Prefetched, timeout);
    }

    public void close()
    {
        processor.close();
        processor.removeControllerListener(this);
    }

    private synchronized boolean waitForState(int state, long timeout)
    {
        // The deadline is fixed once and the remaining time is recomputed after each wake-up: with
        // timeout 5000 and an unrelated event at 1200 ms, the next wait is about 3800 ms. The left
        // <= 0 test also keeps wait from getting 0, which would wait without limit.
        long end = System.currentTimeMillis() + timeout;
        try
        {
            while (processor.getState() < state && false == failed)
            {
                long left = end - System.currentTimeMillis();
                if (left <= 0) return false;
                wait(left);
            }
        }
        catch (InterruptedException ex)
        {
            return false;
        }
        return false == failed;
    }

    public synchronized void controllerUpdate(ControllerEvent event)
    {
        if (event instanceof ControllerErrorEvent || event instanceof ControllerClosedEvent)
            failed = true;
        notifyAll();
    }
}
