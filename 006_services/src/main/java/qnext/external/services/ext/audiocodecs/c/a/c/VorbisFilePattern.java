package qnext.external.services.ext.audiocodecs.c.a.c;

import javazoom.spi.vorbis.sampled.file.VorbisFileFormatType;

/**
 * The file names of Ogg Vorbis audio, as a wildcard pattern.
 */
public class VorbisFilePattern
{
    public static String getValidExtensionPattern()
    {
        // One pattern, built from the OGG type's extension only.
        return "*." + VorbisFileFormatType.OGG.getExtension();
    }
}
