package qnext.external.services.develop.measure;

/**
 * A stopwatch that traces the time spent between its start and stop.
 */
public class Stopwatch
{
    private long start;

    public Stopwatch(boolean isStarted)
    {
        // Without a start, start stays 0, so stop measures from the epoch.
        if (isStarted)
            start();
    }

    public void start()
    {
        start = System.currentTimeMillis();
    }

    /** Traces the message and the milliseconds since the start to the stream. */
    public long stop(String stream, String message)
    {
        // Stop does not reset, so repeated stops give times measured from the same start.
        long elapsed = System.currentTimeMillis() - start;
        qnext.external.services.debug.DebugTrace.traceln(stream, message + ": " + elapsed + " ms");
        return elapsed;
    }
}
