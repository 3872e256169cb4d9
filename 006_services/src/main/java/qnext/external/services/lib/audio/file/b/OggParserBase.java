/*
 * Holds a jogg Buffer loaded with a fixed header byte array, plus a ReadableSource for the bytes
 * that follow it, so subclasses can decode fields from the buffer in parseHeader.
 */
package qnext.external.services.lib.audio.file.b;

public abstract class OggParserBase {
    protected com.jcraft.jogg.Buffer buffer = new com.jcraft.jogg.Buffer();
    protected ReadableSource file;

    public OggParserBase(byte[] pHeader) {
        buffer.readinit(pHeader, 0, pHeader.length);
    }

    public OggParserBase(byte[] pHeader, ReadableSource pSource) {
        this(pHeader);
        file = pSource;
    }

    /**
     * Extract values from header
     *
     * @return success
     */
    abstract boolean parseHeader();
}
