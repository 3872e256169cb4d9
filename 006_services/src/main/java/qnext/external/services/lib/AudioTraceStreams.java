package qnext.external.services.lib;

/**
 * Trace stream names of the audio library; null leaves a stream off.
 */
public class AudioTraceStreams
{
    /**
     * null is not a compile-time constant, so callers read this field at run time instead of
     * inlining it.
     */
    public static final String DBG_STREAM_AUDIO_TRANSCODER = null;
}
