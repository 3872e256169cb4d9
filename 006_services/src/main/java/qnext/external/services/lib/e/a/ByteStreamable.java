package qnext.external.services.lib.e.a;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An object that writes itself to a byte stream and reads itself back from one.
 */
public interface ByteStreamable
{
    void toByteStream(DataOutputStream out) throws IOException;

    /**
     * Must read fields in the same order and format that toByteStream wrote them.
     */
    void fromByteStream(DataInputStream in) throws IOException;
}
