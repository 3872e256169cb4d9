package qnext.external.services.lib.audio.file.b;

/**
 * Reading stops at -1, not at 0.
 */
public interface ReadableSource {

    /**
     * Load number of bytes from source file.
     *
     * @param pBuffer buffer to fill
     * @param pOffset offset in the buffer
     * @param pMax max number of bytes to read
     * @return number of bytes read, or -1 at the end of the source
     */
    int read(byte pBuffer[], int pOffset, int pMax);
}
