/*
 * Wraps a playback position in microseconds, with equality and hashing based on that value, and
 * formats second counts for display.
 */
package qnext.external.services.jukebox.client.a.a;

/**
 * Represents universal object that represents
 *  playback position 
 */
public class PlaybackTime 
{
    long time;

    public PlaybackTime( long time_in_micro_sec )
    {
        time = time_in_micro_sec;
    }

    public long getTimeInMicroSec() 
    {
        return time;
    }

    public double getTimeInSec() 
    {
        // Divides by one million: 2500000 µs is 2.5 s.
        return ((double) time) / ((double) 1000000);
    }

    public int hashCode()
    {
        // Truncates to int, so equal times always hash alike.
        return (int) time;
    }

    public boolean equals(Object o)
    {
        return time == ((PlaybackTime) o).time;
    }

    /**
     * 3725 gives 01:02:05 and 125 gives 02:05. Hours wrap at 24, so 90000 gives 01:00:00 and 86400
     * shows only 00:00.
     */
    public static String getGuiTime(long theTimeSec)
    {
        int		sec = (int) ((theTimeSec) % 60),
                min = (int) ((theTimeSec / 60L) % 60L),
                hour = (int) (theTimeSec / 60L / 60L % 24L);

        String sSec = new StringBuffer().append(sec < 10 ? "0" : "").append(sec).toString(),
                sMin = new StringBuffer().append(min < 10 ? "0" : "").append(min).toString(),
                sHour = new StringBuffer().append(hour < 10 ? "0" : "").append(hour).toString(),
                guiString;

        StringBuffer sb = new StringBuffer();

        if (hour > 0)
        {
            sb.append(new StringBuffer().append(sHour).
                    append(":").
                    toString());
        }

        sb.append(new StringBuffer().append(sMin).
                append(":").
                toString());

        sb.append(sSec);
        guiString = new String(sb.toString());

        return guiString;
    }
}
