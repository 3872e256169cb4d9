package qnext.external.services.debug;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The trace that every part writes to: each stream shows the messages at or above its level. */
public class DebugTraceTest
{
    @Test
    public void aStreamDropsMessagesBelowItsLevel() throws Exception
    {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // At level 5, a message at level 3 is dropped, while one at exactly level 5 is written
        // with a line separator after it. The stream is deleted afterwards so no later trace
        // reaches this buffer.
        DebugTrace.addStream("levels", new PrintStream(text, true), 5);
        DebugTrace.trace("levels", 3, "quiet", 0, true);
        DebugTrace.trace("levels", 5, "shown", 0, true);
        DebugTrace.deleteStream("levels");
        assertEquals("shown" + System.lineSeparator(), text.toString());
    }
}
