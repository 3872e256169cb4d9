package qnext.external.services.lib.external.util.bitfield;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A bit field that is written to and read from byte streams and strings.
 */
public interface SerBitField extends BitField
{
    void fromByteStream(DataInputStream in) throws IOException;

    /**
     * fromByteStream is expected to read back exactly what this writes, in order.
     */
    void toByteStream(DataOutputStream out) throws IOException;

    void fromString(String source);
}
