package qnext.external.services.lib.c.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import qnext.external.services.debug.DebugTrace;

/**
 * Turns serializable objects into bytes and back, for sending or storing them.
 */
public final class ObjectSerializer {

    private ObjectSerializer() {
    }

    /** The serialized form of object, or null when it cannot be serialized. */
    public static byte[] getBytesFromObject(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The stream is closed before toByteArray so that its buffered bytes reach the array.
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
            return null;
        }
    }

    /** The object that bytes hold, or null when they hold none. */
    public static Object getObjectFromBytes(byte[] bytes) {
        try {
            // Null, empty or malformed input lands in the catch and returns null, the same as a
            // serialized null object.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
            return null;
        }
    }
}
