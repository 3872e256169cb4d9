/*
 * Checks KDbg's named trace streams: a stream registered with a level receives traces of its name
 * at or above that level, and traceln lines without a level, until it is deleted.
 */
package allero.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class KDbgTest
{
    @After
    public void removeStream()
    {
        KDbg.deleteStream("T");
    }

    @Test
    public void namedStreamTakesTracesAtAndAboveItsLevelOnly()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KDbg.addStream("T", new PrintStream(out, true), 5);

        KDbg.trace("T", 4, "below", 0, true);
        KDbg.trace("T", 5, "at", 1, true);
        KDbg.traceln("T", "always");

        // Carriage returns are removed so the expected text also matches where println writes
        // \r\n.
        assertEquals("\tat\nalways\n", out.toString().replace("\r", ""));
    }

    @Test
    public void deletedStreamTakesNoMoreTraces()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KDbg.addStream("T", new PrintStream(out, true), 0);
        KDbg.deleteStream("T");
        KDbg.traceln("T", "lost");
        assertEquals("", out.toString());
    }
}
