package qnext.external.services.ext.audiocodecs.c.a.a;

import javazoom.spi.mpeg.sampled.file.MpegFileFormatType;

/**
 * The file names of MPEG audio, as a wildcard pattern.
 */
public class MpegFilePattern
{
    public static String getValidExtensionPattern()
    {
        // One pattern, built from the MP3 type's extension only.
        return "*." + MpegFileFormatType.MP3.getExtension();
    }
}
