/*
 * Matches an encoding to Vorbis by comparing names, so equal-named instances match; null never
 * matches.
 */
package qnext.external.services.ext.audiocodecs.c.a.c;

import javax.sound.sampled.AudioFormat;

import javazoom.spi.vorbis.sampled.file.VorbisEncoding;

/**
 * Tells the Vorbis encoding from the others.
 */
public class VorbisEncodings
{
    public static boolean isVORBIS(AudioFormat.Encoding encoding)
    {
        return null != encoding && VorbisEncoding.VORBISENC.toString().equals(encoding.toString());
    }
}
