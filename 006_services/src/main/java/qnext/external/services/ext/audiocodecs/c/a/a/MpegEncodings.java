package qnext.external.services.ext.audiocodecs.c.a.a;

import javax.sound.sampled.AudioFormat;

/**
 * Tells MPEG audio encodings (MPEG 1, 2 and 2.5, any layer) from the others.
 */
public class MpegEncodings
{
    public static boolean isMPEG(AudioFormat.Encoding encoding)
    {
        // Matches by name prefix: any encoding named from "MPEG" counts. A null encoding is not
        // MPEG.
        return null != encoding && encoding.toString().startsWith("MPEG");
    }
}
