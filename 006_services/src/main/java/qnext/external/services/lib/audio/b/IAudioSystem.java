/*
 * Declares the sampled-audio operations of javax.sound.sampled in one interface: listing mixers
 * and lines, obtaining clips and data lines, finding and applying format conversions, and probing,
 * reading and writing audio files. Device lookups come in pairs: one takes a Mixer.Info naming the
 * mixer to use, and one leaves that choice to the implementation.
 */
package qnext.external.services.lib.audio.b;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The operations of the audio system.
 */
public interface IAudioSystem {

	/**
	 * The returned entries are what getMixer and the Mixer.Info overloads below accept.
	 */
	public Mixer.Info[] getMixerInfo();

	public Mixer getMixer(Mixer.Info infoMixer);

	/**
	 * Source lines are the ones audio is written into for playback; target lines, in the next
	 * method, are read from for capture.
	 */
	public Line.Info[] getSourceLineInfo(Line.Info infoLine);

	public Line.Info[] getTargetLineInfo(Line.Info infoLine);

	public boolean isLineSupported(Line.Info infoLine);

	public Line getLine(Line.Info infoLine) throws LineUnavailableException;

	public Clip getClip() throws LineUnavailableException;
 	
 	/**
 	 * Same request as getClip(), but served by the mixer named in infoMixer.
 	 */
 	public Clip getClip(Mixer.Info infoMixer) throws LineUnavailableException;

	public SourceDataLine getSourceDataLine(AudioFormat format) throws LineUnavailableException;

	public SourceDataLine getSourceDataLine(AudioFormat format, Mixer.Info infoMixer) throws LineUnavailableException;

	public TargetDataLine getTargetDataLine(AudioFormat format) throws LineUnavailableException;

	public TargetDataLine getTargetDataLine(AudioFormat format, Mixer.Info infoMixer) throws LineUnavailableException;

	public AudioFormat.Encoding[] getTargetEncodings(AudioFormat.Encoding sourceEncoding);

	public AudioFormat.Encoding[] getTargetEncodings(AudioFormat sourceFormat);

	/**
	 * The converting getAudioInputStream overloads declare no checked exception, so ask this first
	 * with the same target and source.
	 */
	public boolean isConversionSupported(AudioFormat.Encoding targetEncoding, AudioFormat sourceFormat);

	public AudioInputStream getAudioInputStream(AudioFormat.Encoding targetEncoding, AudioInputStream audioInputStream);

	public AudioFormat[] getTargetFormats(AudioFormat.Encoding targetEncoding, AudioFormat sourceFormat);

	public boolean isConversionSupported(AudioFormat targetFormat, AudioFormat sourceFormat);

	public AudioInputStream getAudioInputStream(AudioFormat targetFormat, AudioInputStream audioInputStream);

	/**
	 * Reads only the format description; the three overloads differ just in where the bytes come
	 * from.
	 */
	public AudioFileFormat getAudioFileFormat(InputStream audioFileFormat) throws UnsupportedAudioFileException, IOException;

	public AudioFileFormat getAudioFileFormat(URL urlFile) throws UnsupportedAudioFileException, IOException;

	public AudioFileFormat getAudioFileFormat(File fileAudio) throws UnsupportedAudioFileException, IOException;

	/**
	 * Unlike getAudioFileFormat, this returns the audio data itself as a stream; the checked
	 * UnsupportedAudioFileException marks a source of unrecognised type.
	 */
	public AudioInputStream getAudioInputStream(InputStream inputStream) throws UnsupportedAudioFileException, IOException;

	public AudioInputStream getAudioInputStream(URL url) throws UnsupportedAudioFileException, IOException;

	public AudioInputStream getAudioInputStream(File file) throws UnsupportedAudioFileException, IOException;

	public AudioFileFormat.Type[] getAudioFileTypes();

	public boolean isFileTypeSupported(AudioFileFormat.Type fileType);
 	
 	/**
 	 * Narrows getAudioFileTypes() to the types this particular stream can be written as.
 	 */
 	public AudioFileFormat.Type[] getAudioFileTypes(AudioInputStream audioInputStream);

	public boolean isFileTypeSupported(AudioFileFormat.Type fileType, AudioInputStream audioInputStream);

	/**
	 * Returns the number of bytes written; choose fileType from
	 * getAudioFileTypes(audioInputStream) so that the stream can be written in it.
	 */
	public int write(AudioInputStream audioInputStream, AudioFileFormat.Type fileType, OutputStream outputStream) throws IOException;

	public int write(AudioInputStream audioInputStream, AudioFileFormat.Type fileType, File file) throws IOException;

	
/* constants */
	
	/**
	 * Value if the size of the bytes of
	 * the specified audio data cannot be determined from the available information.
	 */
	public final int NOT_SPECIFIED = -1;

	
}
