/*
 * Implements the javax.sound.sampled system calls over provider lists that a subclass supplies,
 * for file readers, file writers and format converters, while mixer, line and clip calls pass
 * straight to AudioSystem. Queries that list capabilities merge every provider's answer into an
 * ordered set without duplicates. Yes/no queries stop at the first provider that agrees, and
 * conversions and writes use the first provider that accepts the job. Readers are tried in turn,
 * and any that throws UnsupportedAudioFileException is skipped. For File input, the reader chosen
 * by the file's type is tried first. A null provider list counts as empty.
 */
package qnext.external.services.lib.audio.b;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.sound.sampled.spi.AudioFileReader;
import javax.sound.sampled.spi.AudioFileWriter;
import javax.sound.sampled.spi.FormatConversionProvider;

/**
 * The audio system over the providers that a subclass names: file readers, file writers and
 * format converters come from getProviders; mixers and lines are the platform's.
 */
abstract class AbstractAudioSystem implements IAudioSystem
{
    /**
     * Returns the providers of the given SPI class in the order they should be tried; it may
     * return null, which providers() treats as an empty list.
     */
    protected abstract List getProviders(Class providerClass);

    protected abstract String getDefaultProviderClassName(Class providerClass);

    protected abstract String getDefaultInstanceName(Class providerClass);

    /** The reader for the file's type, or null. */
    protected abstract AudioFileReader getAudioFileReaderByType(File file);

    /**
     * Every provider lookup goes through here, so callers iterate without null checks; the
     * subclass is asked again on each call, not cached.
     */
    private List providers(Class providerClass)
    {
        List list = getProviders(providerClass);
        return (null == list) ? new ArrayList() : list;
    }

    /**
     * Builds the try order for a File: the type-specific reader first, then every other reader in
     * provider order. The identity check keeps the type reader from being tried twice when the
     * provider list also holds it. Example: byType R2 with providers [R1, R2, R3] gives [R2, R1,
     * R3].
     */
    private List readersFor(File file)
    {
        List readers = new ArrayList();
        AudioFileReader byType = getAudioFileReaderByType(file);
        if (null != byType)
            readers.add(byType);
        for (Iterator it = providers(AudioFileReader.class).iterator(); it.hasNext();)
        {
            Object reader = it.next();
            if (reader != byType)
                readers.add(reader);
        }
        return readers;
    }

    // mixers and lines

    public Mixer.Info[] getMixerInfo() { return AudioSystem.getMixerInfo(); }

    /**
     * Mixers, lines and clips do not come from the providers; each of these calls is handed
     * unchanged to AudioSystem, so the platform's installed mixers apply.
     */
    public Mixer getMixer(Mixer.Info infoMixer) { return AudioSystem.getMixer(infoMixer); }

    public Line.Info[] getSourceLineInfo(Line.Info infoLine) { return AudioSystem.getSourceLineInfo(infoLine); }

    public Line.Info[] getTargetLineInfo(Line.Info infoLine) { return AudioSystem.getTargetLineInfo(infoLine); }

    public boolean isLineSupported(Line.Info infoLine) { return AudioSystem.isLineSupported(infoLine); }

    public Line getLine(Line.Info infoLine) throws LineUnavailableException { return AudioSystem.getLine(infoLine); }

    public Clip getClip() throws LineUnavailableException { return AudioSystem.getClip(); }

    public Clip getClip(Mixer.Info infoMixer) throws LineUnavailableException { return AudioSystem.getClip(infoMixer); }

    public SourceDataLine getSourceDataLine(AudioFormat format) throws LineUnavailableException
    {
        return AudioSystem.getSourceDataLine(format);
    }

    public SourceDataLine getSourceDataLine(AudioFormat format, Mixer.Info infoMixer) throws LineUnavailableException
    {
        return AudioSystem.getSourceDataLine(format, infoMixer);
    }

    public TargetDataLine getTargetDataLine(AudioFormat format) throws LineUnavailableException
    {
        return AudioSystem.getTargetDataLine(format);
    }

    public TargetDataLine getTargetDataLine(AudioFormat format, Mixer.Info infoMixer) throws LineUnavailableException
    {
        return AudioSystem.getTargetDataLine(format, infoMixer);
    }

    // format conversion

    public AudioFormat.Encoding[] getTargetEncodings(AudioFormat.Encoding sourceEncoding)
    {
        // Only converters that accept the source encoding contribute. The LinkedHashSet keeps
        // first-seen order and drops encodings offered twice, so [PCM_SIGNED, ULAW] and
        // [PCM_SIGNED] give [PCM_SIGNED, ULAW].
        Set result = new LinkedHashSet();
        for (Iterator it = providers(FormatConversionProvider.class).iterator(); it.hasNext();)
        {
            FormatConversionProvider provider = (FormatConversionProvider) it.next();
            if (provider.isSourceEncodingSupported(sourceEncoding))
                addAll(result, provider.getTargetEncodings());
        }
        // Yields an empty array, not null, when no converter applies.
        return (AudioFormat.Encoding[]) result.toArray(new AudioFormat.Encoding[result.size()]);
    }

    public AudioFormat.Encoding[] getTargetEncodings(AudioFormat sourceFormat)
    {
        // Unlike the encoding overload, every converter is asked, and each decides for itself what
        // it offers for this format.
        Set result = new LinkedHashSet();
        for (Iterator it = providers(FormatConversionProvider.class).iterator(); it.hasNext();)
            addAll(result, ((FormatConversionProvider) it.next()).getTargetEncodings(sourceFormat));
        return (AudioFormat.Encoding[]) result.toArray(new AudioFormat.Encoding[result.size()]);
    }

    public boolean isConversionSupported(AudioFormat.Encoding targetEncoding, AudioFormat sourceFormat)
    {
        // An identical encoding needs no conversion, so this is true even when there are no
        // converters.
        if (sourceFormat.getEncoding().equals(targetEncoding))
            return true;
        // Otherwise the first converter answering true decides, and later converters are not
        // asked.
        for (Iterator it = providers(FormatConversionProvider.class).iterator(); it.hasNext();)
            if (((FormatConversionProvider) it.next()).isConversionSupported(targetEncoding, sourceFormat))
                return true;
        return false;
    }

    public AudioInputStream getAudioInputStream(AudioFormat.Encoding targetEncoding, AudioInputStream audioInputStream)
    {
        // The stream is returned as it is when it is already in the target encoding; otherwise the
        // first converter that accepts the pair wraps it.
        if (audioInputStream.getFormat().getEncoding().equals(targetEncoding))
            return audioInputStream;
        for (Iterator it = providers(FormatConversionProvider.class).iterator(); it.hasNext();)
        {
            FormatConversionProvider provider = (FormatConversionProvider) it.next();
            if (provider.isConversionSupported(targetEncoding, audioInputStream.getFormat()))
                return provider.getAudioInputStream(targetEncoding, audioInputStream);
        }
        // When no converter accepts, the result is an IllegalArgumentException naming both
        // formats, never a null stream.
        throw new IllegalArgumentException("Unsupported conversion: " + audioInputStream.getFormat() + " to " + targetEncoding);
    }

    public AudioFormat[] getTargetFormats(AudioFormat.Encoding targetEncoding, AudioFormat sourceFormat)
    {
        Set result = new LinkedHashSet();
        for (Iterator it = providers(FormatConversionProvider.class).iterator(); it.hasNext();)
            addAll(result, ((FormatConversionProvider) it.next()).getTargetFormats(targetEncoding, sourceFormat));
        return (AudioFormat[]) result.toArray(new AudioFormat[result.size()]);
    }

    public boolean isConversionSupported(AudioFormat targetFormat, AudioFormat sourceFormat)
    {
        // Uses AudioFormat.matches rather than equals, so a source that matches the target counts
        // as needing no conversion even if the two are not identical.
        if (sourceFormat.matches(targetFormat))
            return true;
        for (Iterator it = providers(FormatConversionProvider.class).iterator(); it.hasNext();)
            if (((FormatConversionProvider) it.next()).isConversionSupported(targetFormat, sourceFormat))
                return true;
        return false;
    }

    public AudioInputStream getAudioInputStream(AudioFormat targetFormat, AudioInputStream audioInputStream)
    {
        // Works like the encoding variant: the stream is returned as it is on a match, else the
        // first converter that accepts it is used, else IllegalArgumentException.
        if (audioInputStream.getFormat().matches(targetFormat))
            return audioInputStream;
        for (Iterator it = providers(FormatConversionProvider.class).iterator(); it.hasNext();)
        {
            FormatConversionProvider provider = (FormatConversionProvider) it.next();
            if (provider.isConversionSupported(targetFormat, audioInputStream.getFormat()))
                return provider.getAudioInputStream(targetFormat, audioInputStream);
        }
        throw new IllegalArgumentException("Unsupported conversion: " + audioInputStream.getFormat() + " to " + targetFormat);
    }

    // file reading

    public AudioFileFormat getAudioFileFormat(InputStream inputStream) throws UnsupportedAudioFileException, IOException
    {
        // Each reader gets the same stream. A reader that throws UnsupportedAudioFileException is
        // skipped, but an IOException from any reader ends the search at once.
        for (Iterator it = providers(AudioFileReader.class).iterator(); it.hasNext();)
        {
            try
            {
                return ((AudioFileReader) it.next()).getAudioFileFormat(inputStream);
            }
            catch (UnsupportedAudioFileException ex)
            {
            }
        }
        // Reached when no reader accepted the stream, including when no readers are configured.
        throw new UnsupportedAudioFileException("Stream of unsupported format");
    }

    /**
     * URLs get no type-specific reader first; the readers are tried in plain provider order.
     */
    public AudioFileFormat getAudioFileFormat(URL urlFile) throws UnsupportedAudioFileException, IOException
    {
        for (Iterator it = providers(AudioFileReader.class).iterator(); it.hasNext();)
        {
            try
            {
                return ((AudioFileReader) it.next()).getAudioFileFormat(urlFile);
            }
            catch (UnsupportedAudioFileException ex)
            {
            }
        }
        throw new UnsupportedAudioFileException("URL of unsupported format: " + urlFile);
    }

    public AudioFileFormat getAudioFileFormat(File fileAudio) throws UnsupportedAudioFileException, IOException
    {
        // The try order comes from readersFor, so the reader for the file's type is asked before
        // the rest.
        for (Iterator it = readersFor(fileAudio).iterator(); it.hasNext();)
        {
            try
            {
                return ((AudioFileReader) it.next()).getAudioFileFormat(fileAudio);
            }
            catch (UnsupportedAudioFileException ex)
            {
            }
        }
        throw new UnsupportedAudioFileException("File of unsupported format: " + fileAudio);
    }

    public AudioInputStream getAudioInputStream(InputStream inputStream) throws UnsupportedAudioFileException, IOException
    {
        for (Iterator it = providers(AudioFileReader.class).iterator(); it.hasNext();)
        {
            try
            {
                // The first reader that succeeds returns the audio stream built on this input, and
                // the remaining readers are not asked.
                return ((AudioFileReader) it.next()).getAudioInputStream(inputStream);
            }
            catch (UnsupportedAudioFileException ex)
            {
            }
        }
        throw new UnsupportedAudioFileException("Stream of unsupported format");
    }

    public AudioInputStream getAudioInputStream(URL url) throws UnsupportedAudioFileException, IOException
    {
        for (Iterator it = providers(AudioFileReader.class).iterator(); it.hasNext();)
        {
            try
            {
                return ((AudioFileReader) it.next()).getAudioInputStream(url);
            }
            catch (UnsupportedAudioFileException ex)
            {
            }
        }
        throw new UnsupportedAudioFileException("URL of unsupported format: " + url);
    }

    public AudioInputStream getAudioInputStream(File file) throws UnsupportedAudioFileException, IOException
    {
        for (Iterator it = readersFor(file).iterator(); it.hasNext();)
        {
            try
            {
                return ((AudioFileReader) it.next()).getAudioInputStream(file);
            }
            catch (UnsupportedAudioFileException ex)
            {
            }
        }
        throw new UnsupportedAudioFileException("File of unsupported format: " + file);
    }

    // file writing

    public AudioFileFormat.Type[] getAudioFileTypes()
    {
        // Union of the types of all writers, in first-seen order, with duplicates dropped.
        Set result = new LinkedHashSet();
        for (Iterator it = providers(AudioFileWriter.class).iterator(); it.hasNext();)
            addAll(result, ((AudioFileWriter) it.next()).getAudioFileTypes());
        return (AudioFileFormat.Type[]) result.toArray(new AudioFileFormat.Type[result.size()]);
    }

    public boolean isFileTypeSupported(AudioFileFormat.Type fileType)
    {
        // True as soon as one writer supports the type; false when there are no writers.
        for (Iterator it = providers(AudioFileWriter.class).iterator(); it.hasNext();)
            if (((AudioFileWriter) it.next()).isFileTypeSupported(fileType))
                return true;
        return false;
    }

    public AudioFileFormat.Type[] getAudioFileTypes(AudioInputStream audioInputStream)
    {
        // Lists only the types that some writer can produce from this particular stream.
        Set result = new LinkedHashSet();
        for (Iterator it = providers(AudioFileWriter.class).iterator(); it.hasNext();)
            addAll(result, ((AudioFileWriter) it.next()).getAudioFileTypes(audioInputStream));
        return (AudioFileFormat.Type[]) result.toArray(new AudioFileFormat.Type[result.size()]);
    }

    public boolean isFileTypeSupported(AudioFileFormat.Type fileType, AudioInputStream audioInputStream)
    {
        for (Iterator it = providers(AudioFileWriter.class).iterator(); it.hasNext();)
            if (((AudioFileWriter) it.next()).isFileTypeSupported(fileType, audioInputStream))
                return true;
        return false;
    }

    public int write(AudioInputStream audioInputStream, AudioFileFormat.Type fileType, OutputStream outputStream) throws IOException
    {
        // The writer is the first whose isFileTypeSupported accepts both the type and the stream;
        // its result, the number of bytes written, is passed through.
        return writerFor(fileType, audioInputStream).write(audioInputStream, fileType, outputStream);
    }

    public int write(AudioInputStream audioInputStream, AudioFileFormat.Type fileType, File file) throws IOException
    {
        // The writer is chosen the same way as for the stream target; only the destination is a
        // file.
        return writerFor(fileType, audioInputStream).write(audioInputStream, fileType, file);
    }

    private AudioFileWriter writerFor(AudioFileFormat.Type fileType, AudioInputStream audioInputStream)
    {
        for (Iterator it = providers(AudioFileWriter.class).iterator(); it.hasNext();)
        {
            AudioFileWriter writer = (AudioFileWriter) it.next();
            if (writer.isFileTypeSupported(fileType, audioInputStream))
                return writer;
        }
        // Callers get an IllegalArgumentException, not an IOException, when no writer fits.
        throw new IllegalArgumentException("Unsupported file type " + fileType + " for " + audioInputStream.getFormat());
    }

    private static void addAll(Set set, Object[] items)
    {
        // Adds items in array order, so the set keeps each item at its first-seen position and
        // leaves items already present where they were.
        for (int i = 0; i < items.length; i++)
            set.add(items[i]);
    }
}
