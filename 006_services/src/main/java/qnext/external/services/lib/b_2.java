package qnext.external.services.lib;

/**
 * Trace stream names of the audio library; null leaves a stream off.
 */
public class b_2
{
    public static final String DBG_STREAM_AUDIO_TRANSCODER = null;
}
