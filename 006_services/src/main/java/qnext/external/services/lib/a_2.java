package qnext.external.services.lib;

/**
 * Trace stream names of the libraries; null leaves a stream off.
 */
public class a_2
{
    public static final String DBG_STREAM_LOCALIZATION = null;

    public static final String DBG_STREAM_IMAGE_PYRAMID = null;
}
