/*
 * Reads an audio file's format through the default audio system and turns it into maps of Long
 * values: one of general audio properties keyed by AudioFileKeys, and one of seek points. Both
 * paths branch on the encoding, handing Vorbis streams to VorbisSeekParser and MPEG streams to
 * MpegInfo, and return null for a null file. The file-based seek path opens its own read-only
 * RandomAccessFile and closes it after parsing.
 */
package qnext.external.services.lib.audio.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.tritonus.share.sampled.file.TAudioFileFormat;
import qnext.external.services.ext.audiocodecs.c.a.c.VorbisEncodings;
import qnext.external.services.lib.audio.b.AudioSystemFactory;
import qnext.external.services.lib.audio.file.a.MpegInfo;
import qnext.external.services.lib.audio.file.b.VorbisSeekParser;

public class AudioInfoParser {
	private static final String AUDIO_PROPS_KEY_DURATION = "duration";

	/**
	 * Channels, sample rate and byte length are always stored, while duration and codec fields are
	 * added only when the format is a TAudioFileFormat. The sample rate is truncated to a whole
	 * number, so 44100.0 becomes 44100, and the byte length is -1 when the format reports it as
	 * not specified.
	 */
	public static Map parseAudioInfo(File file) throws IOException,	UnsupportedAudioFileException {
		if (null == file) {
			return null;
		}
		qnext.external.services.lib.audio.b.IAudioSystem audioSystem = AudioSystemFactory.getDefault();
		AudioFileFormat baseFileFormat = audioSystem.getAudioFileFormat(file);
		Map properties = null;
		AudioFileFormat fileFormat = baseFileFormat;
		AudioFormat audioFormat = fileFormat.getFormat();
		Map audioInfo = new Hashtable();
		audioInfo.put(AudioFileKeys.AUDIO_FILE_CHANNELS, new Long(audioFormat
				.getChannels()));
		audioInfo.put(AudioFileKeys.AUDIO_FILE_SAMPLE_RATE, new Long((long)audioFormat
				.getSampleRate()));
		audioInfo.put(AudioFileKeys.AUDIO_FILE_LENGTH, new Long((long)fileFormat.getByteLength()));
		if (fileFormat instanceof TAudioFileFormat) {
			properties = ((TAudioFileFormat) fileFormat).properties();
			// The duration property is expected to be a Long in microseconds, and whole seconds
			// come from integer division, so 215,600,000 becomes 215.
			long length = ((Long) properties.get(AUDIO_PROPS_KEY_DURATION))
					.longValue();
			audioInfo.put(AudioFileKeys.AUDIO_FILE_DURATION_MICRO_SEC, new Long(length));// micro sec
			audioInfo.put(AudioFileKeys.AUDIO_FILE_DURATION_SEC, new Long(length / 1000000));// sec
			AudioFormat.Encoding encoding = audioFormat.getEncoding();
			if (VorbisEncodings.isVORBIS(encoding)) {
				VorbisSeekParser.parseAudioInfo(audioInfo, properties);
			} else if (qnext.external.services.ext.audiocodecs.c.a.a.MpegEncodings.isMPEG(encoding)) {
				MpegInfo.parseAudioInfo(audioInfo, properties);
			}
		}
		return audioInfo;
	}

	public static Map parseSeekInfo(File file) throws IOException, UnsupportedAudioFileException {
		if (null == file) {
			return null;
		}
		// getRandomAccessFile returns null for a missing or unopenable file, in which case the
		// overload below returns null and there is nothing to close.
		RandomAccessFile raf = getRandomAccessFile(file);
		Map seekInfo;
		try {
			seekInfo = parseSeekInfo(raf, file);
		} finally {
			if (null != raf) {
				raf.close();
			}
		}
		return seekInfo;
	}

	public static Map parseSeekInfo(RandomAccessFile raf, File file) throws IOException, UnsupportedAudioFileException {
		if (null == raf || null == file) {
			return null;
		}

		qnext.external.services.lib.audio.b.IAudioSystem audioSystem = AudioSystemFactory.getDefault();
		AudioFileFormat baseFileFormat = audioSystem.getAudioFileFormat(file);
		int sampleRate = (int)baseFileFormat.getFormat().getSampleRate();
		javax.sound.sampled.AudioFormat.Encoding encoding = baseFileFormat.getFormat().getEncoding();
		Map seekInfo = null;

		if (VorbisEncodings.isVORBIS(encoding)) {
			AudioFileFormat fileFormat = baseFileFormat;
			if (fileFormat instanceof TAudioFileFormat) {
				Map properties = ((TAudioFileFormat) fileFormat).properties();
				long duration = ((Long) properties.get(AUDIO_PROPS_KEY_DURATION))
						.longValue();
				// Duration goes in as milliseconds, and the last argument is the byte size in KiB
				// divided by four: a 409,600-byte file gives 400 / 4.0 = 100.
				seekInfo = VorbisSeekParser.parseSeekInfo(raf, sampleRate,	duration / 1000, (long)(file.length() / 1024 / 4.0F));
			}
		} else if (qnext.external.services.ext.audiocodecs.c.a.a.MpegEncodings.isMPEG(encoding)) {
			seekInfo = MpegInfo.parseSeekInfo(raf);
		}
		return seekInfo;
	}

	static RandomAccessFile getRandomAccessFile(File file) {
		RandomAccessFile ret = null;
		if (null != file && file.exists()) {
			try {
				ret = new RandomAccessFile(file, "r");
			} catch (FileNotFoundException nfEx) {
				nfEx.printStackTrace();
			}
		}
		return ret;
	}

}
