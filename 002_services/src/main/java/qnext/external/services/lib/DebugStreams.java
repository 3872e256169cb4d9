package qnext.external.services.lib;

/**
 * Debug streams of the library: a stream name turns that trace on, null (as here) leaves it off.
 */
public interface DebugStreams
{
    /**
     * All three are off, and each stream can be switched on by itself.
     */
    String DBG_STREAM_IMAGE_IO = null;
    String DBG_STREAM_IMAGE_PYRAMID = null;
    String DBG_STREAM_LOCALIZATION = null;
}
