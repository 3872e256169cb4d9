/*
 * Converts audio streams between formats through the stream factory in the sibling package, with
 * Ogg Vorbis as the main target. autoConvert compares the source format with the requested one and
 * chains up to five converting streams: decode to PCM, channel count, sample size and endianness,
 * sample rate, then target encoding. Each stage takes the previous stage's stream, and a stage
 * runs only when its property still differs. For Vorbis, convertEncoding sets process-wide system
 * properties before asking for the encoded stream, using either a fixed bitrate or a quality
 * interpolated from the static bitrate-to-quality table.
 */
package qnext.external.services.lib.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.tritonus.share.sampled.Encodings;

/**
 *	Converter to perform various audio type conversions.
 */
public class AudioConverter
{
	/**
	 *	The Vorbis encoding.
	 */
	public static final AudioFormat.Encoding ENCODING_VORBIS = Encodings.getEncoding("VORBIS");

	/**
	 * Passed as nEndian to autoConvert; any value other than these two, such as -1, keeps the
	 * source stream's byte order.
	 */
	public static final int ENDIAN_LITTLE = 0;
	
	public static final int ENDIAN_BIG    = 1;
	
	// max/min allowed bitrates for transcoding
	public static final int MAX_BITRATE   = 500;
	
	/**
	 * Bounds in kbit/s that convertEncoding clamps to, only in fixed-bitrate mode; the VBR path
	 * does not use them.
	 */
	public static final int MIN_BITRATE   = 45;
	
    /**
     * Process-wide and static, so a change made by setUseVorbisVBR affects every later Vorbis
     * conversion in the JVM. The static initializer replaces this initial false with a debug tag
     * value.
     */
    private static boolean bUseVorbisVBR = false;
    
    /**
     * Keys are bitrates in kbit/s and values are Vorbis qualities; bitrateToQuality needs the keys
     * in ascending order, which the TreeMap gives.
     */
    private static final SortedMap bitrateToQualityMap;
	
	/** Maximum deviation allowed for frame rate comparison. */
	private static final float	DELTA = 0.000000001F;
	/**
	 * Gates every call to out, so the trace messages in autoConvert print only when this is true.
	 */
	private static boolean		DEBUG = false;
	
	public static void main(String[] args) throws IOException 
	{
		String sDir = args[0];
		if (sDir == null || sDir.length() < 1) 
		{
			return;
		}

		File fOrigDir = new File(sDir);
		File[] fpInputFiles = fOrigDir.listFiles();

		// convert all files to OggVorbis, written next to the originals
		for (int i = 0; i < fpInputFiles.length; i++) 
		{
			File fInFile = fpInputFiles[i];			
			AudioInputStream sourceStream = null;
			
			try 
			{
				// Opens each entry of the directory listing as a decoded audio stream; an
				// unsupported file only prints a stack trace, and the loop goes on with
				// sourceStream left null.
				sourceStream = qnext.external.services.lib.audio.b.AudioSystemFactory.getDefault()
						.getAudioInputStream(fInFile);
			} 
			catch (UnsupportedAudioFileException ex) 
			{
				ex.printStackTrace();
			}
			
			// Drops the last four characters of the path and appends the suffix, so "song.wav"
			// becomes "song_JB.ogg".
			File fOutFile = new File(fInFile.getPath().substring(0,
					fInFile.getPath().length()-4) + "_JB.ogg");
			OutputStream osw = new FileOutputStream(fOutFile);
			// Asks for Vorbis at 64 kbit/s; each -1 keeps the source's sample size, rate, channels
			// and endianness.
			AudioInputStream encodedStream = autoConvert(sourceStream,
					ENCODING_VORBIS, 64, -1, -1, -1, -1);
			// Writes with the first file type the factory reports for the encoded stream.
			AudioFileFormat.Type[] ftypes =	qnext.external.services.lib.audio.b.AudioSystemFactory
							.getDefault().getAudioFileTypes(encodedStream);
			qnext.external.services.lib.audio.b.AudioSystemFactory.getDefault().write(encodedStream,
					ftypes[0], osw);
			
			osw.close();
		}
	}

	
	/**
	 * Takes effect only for conversions started after the call, because convertEncoding reads the
	 * flag each time.
	 */
	public static void setUseVorbisVBR(boolean bUseVorbisVBR) 
	{
		AudioConverter.bUseVorbisVBR = bUseVorbisVBR;
	}

	
	public static boolean useVorbisVBR() 
	{
		return bUseVorbisVBR;
	}

	/**
	 * Returns the Vorbis quality setting for a given (average) bitrate.
	 */
	public static float bitrateToQuality(int nBitrate) 
	{
		// Exact table hits return at once; for example, 128 returns 0.4 with no interpolation.
		Integer  nBitrateInt = new Integer(nBitrate);
		Float    fQuality    = (Float) bitrateToQualityMap.get(nBitrateInt);
		
		if (fQuality != null)
			return fQuality.floatValue();

		Integer nRangeBottom = null;
		Integer nRangeTop    = null;
		
		// not found, try to find range, where "bitrate" lies in between
		
		Iterator iter = bitrateToQualityMap.keySet().iterator();
		// Walks keys in ascending order until the first key above the bitrate. nRangeBottom then
		// holds the last key at or below it.
		while (iter.hasNext()) 
		{
			nRangeTop = (Integer) iter.next();
			if (nRangeTop.intValue() > nBitrateInt.intValue())
				break;
			nRangeBottom = nRangeTop;
		}
		
		// Below the first key, nRangeBottom is still null, so 30 returns -0.1. Above the last key
		// the loop runs out with both variables on the same key, so 450 returns 1.0.
		if(nRangeBottom == null || nRangeBottom == nRangeTop) 
		{
			// has been lower than the first or higher than the last element
			return (Float) bitrateToQualityMap.get(nRangeTop);
		}
	
		// nRangeBottom is set because we assume there is a minimum of
		// two defined key-values, so nRangeTop must be in a valid state because
		// it's at least the second run in the above loop
		
		// get qualities of the two borders
		float fRangeBottom = ((Float) bitrateToQualityMap.get(nRangeBottom)).floatValue();
		// For 100: bottom 96 gives 0.2 and top 112 gives 0.3, so the result is 0.2 + 0.1 * 4 / 16
		// = 0.225.
		float fRangeTop    = ((Float) bitrateToQualityMap.get(nRangeTop)).floatValue();
		
		// interpolate linearly
		
		return fRangeBottom + (fRangeTop - fRangeBottom)*
				(nBitrate - nRangeBottom.intValue()) /
				(nRangeTop.intValue() - nRangeBottom.intValue());
	}
	
	/**
	 * The value -1 for sample size, rate or channels, and null for encoding, each mean keeping the
	 * source value. nBitRate is in kbit/s and is used only when the encoding stage runs.
	 */
	public static AudioInputStream autoConvert(AudioInputStream sourceStream,
            AudioFormat.Encoding encoding,
            int nBitRate,
            int nSampleSizeInBits, float sampleRate,
            int nChannels,
            int nEndian)	
	{
		AudioFormat sourceFormat = sourceStream.getFormat();
		if (DEBUG) out("source format: " + sourceFormat);
		
		if (encoding == null)
			encoding = sourceFormat.getEncoding();
		
		// The caller must pass exactly -1.0f to keep the source rate; any other value is taken as
		// the target rate.
		if(sampleRate == -1)
			sampleRate = sourceFormat.getSampleRate();
		
		if(nSampleSizeInBits == -1)
			nSampleSizeInBits = sourceFormat.getSampleSizeInBits();
		
		if(nChannels == -1)
			nChannels = sourceFormat.getChannels();
		
		
		boolean bBigEndian = false;

		// Resolves the endian code into the flag that the sample size and endianness stage
		// compares against.
		if(nEndian == ENDIAN_LITTLE)
			bBigEndian = false;
		else
		if(nEndian == ENDIAN_BIG)
			bBigEndian = true;
		else
			bBigEndian = sourceFormat.isBigEndian();

		
		
		AudioFormat targetFormat = null; 
		 
		// The frame size and frame rate are copied from the source, so targetFormat serves only
		// the match test below.
		if(encoding == ENCODING_VORBIS)
		{
	        //want to transcode to Vorbis
			targetFormat = new AudioFormat(encoding, sampleRate, nSampleSizeInBits, nChannels, sourceFormat.getFrameSize(), sourceFormat.getFrameRate(), bBigEndian);
		}
		else
		{
			targetFormat = new AudioFormat(encoding, sampleRate, nSampleSizeInBits, nChannels, sourceFormat.getFrameSize(), sourceFormat.getFrameRate(), bBigEndian);

		}

		// a Vorbis target is always converted
		if (encoding != ENCODING_VORBIS && targetFormat.matches(sourceFormat)) 
		{
			// nothing to do
			return sourceStream;
		}

		// res is always the newest stream in the chain, so each later stage wraps the output of
		// the one before it.
		AudioInputStream res = sourceStream;
		
	//	 no need to convert to PCM if sourceStream is already PCM
		AudioFormat.Encoding encSource = sourceFormat.getEncoding();
		// Only non-PCM sources are decoded; signed and unsigned PCM go on to the later stages
		// unchanged.
		if (encSource.equals(AudioFormat.Encoding.PCM_SIGNED)
		    || encSource.equals(AudioFormat.Encoding.PCM_UNSIGNED)) 
		{
			// sourceFormat already PCM
			// nothing to do here.
		} 
		else 
		{
			if (DEBUG) out("converting to PCM...");
			//++ source to PCM
			res = convertFormatToPCM(sourceStream);
			if (DEBUG) out("stream: " + res);
			if (DEBUG) out("format: " + res.getFormat());
			// adjust sample size
			AudioFormat resFormat = res.getFormat();
			
			if(nSampleSizeInBits == -1)
				nSampleSizeInBits = resFormat.getSampleSizeInBits();
		}
		
		// channels
		if (nChannels != -1 && res.getFormat().getChannels() != nChannels) 
		{
			if (DEBUG) out("converting channels...");
			res = convertChannels(nChannels, res);
			if (DEBUG) out("stream: " + res);
			if (DEBUG) out("format: " + res.getFormat());
		}

		// sample size and endianess
		boolean bRestart1 =
			res.getFormat().getSampleSizeInBits() != nSampleSizeInBits;
		// Both differences are handled by one converter call, so one extra stream is added when
		// either or both differ.
		boolean bRestart2 = 
			res.getFormat().isBigEndian() != bBigEndian;
	
		if (bRestart1 || bRestart2) 
		{
			if (DEBUG) out("converting sample size and endianess...");
			res = convertSampleSizeAndEndianess(nSampleSizeInBits, bBigEndian, res);
			if (DEBUG) out("stream: " + res);
			if (DEBUG) out("format: " + res.getFormat());
		}

		// sample rate
		if (! equals(res.getFormat().getSampleRate(),sampleRate))
		{
			// Uses the float comparison below, so the rates must agree to within DELTA to skip
			// resampling.
			if (DEBUG) out("converting sample rate...");
			res = convertSampleRate(sampleRate, res);
			if (DEBUG) out("stream: " + res);
			if (DEBUG) out("format: " + res.getFormat());
		}

		// target encoding
		if (!res.getFormat().getEncoding().equals(encoding)) 
		{
			if (DEBUG) out("converting to " + encoding + "...");
			// Runs last, on the PCM stream that the stages above have reshaped; a PCM target that
			// already matches skips this step.
			res = convertEncoding(encoding, nBitRate, res);
			if (DEBUG) out("stream: " + res);
			if (DEBUG) out("format: " + res.getFormat());
		}

		return res;
	}

	/**
	 * Builds a PCM format with the source's rate, channels and byte order, using unsigned encoding
	 * for 8-bit samples and signed otherwise.
	 */
	private static AudioInputStream convertFormatToPCM(AudioInputStream sourceStream) 
	{
		AudioFormat sourceFormat = sourceStream.getFormat();
		AudioFormat.Encoding pcmEncoding;
		
		int pcmSSIB = sourceFormat.getSampleSizeInBits();
		if (pcmSSIB != 8 || pcmSSIB != 16)	// Only support this sample size for now
			pcmSSIB = 16;
		// if SSIB == 8 --> UNSIGNED, else --> SIGNED
		pcmEncoding = (pcmSSIB == 8) ? AudioFormat.Encoding.PCM_UNSIGNED : AudioFormat.Encoding.PCM_SIGNED;
		
		// The frame size is bits times channels over eight, so 16-bit stereo gives 4 bytes. The
		// frame rate is set equal to the sample rate.
		AudioFormat pcmFormat = new AudioFormat(pcmEncoding,
		                                        sourceFormat.getSampleRate(),
		                                        pcmSSIB,
		                                        sourceFormat.getChannels(),
		                                        (pcmSSIB*sourceFormat.getChannels()) / 8,
		                                        sourceFormat.getSampleRate(),
		                                        sourceFormat.isBigEndian());
		
		return qnext.external.services.lib.audio.b.AudioSystemFactory.getDefault()
				.getAudioInputStream(pcmFormat, sourceStream);
	}

	/**
	 * For Vorbis, the system properties are set before the encoded stream is requested. These
	 * properties are global, so two conversions running at the same time can see each other's
	 * settings.
	 */
	public static AudioInputStream convertEncoding(AudioFormat.Encoding encoding, int nBitRate,
	                                        AudioInputStream sourceStream) 
	{
		if (encoding.equals(ENCODING_VORBIS)) 
		{
			if (bUseVorbisVBR) 
			{
				// The VBR path sends the raw bitrate to interpolation, so values outside 45..400
				// get the table's end qualities.
				float q = bitrateToQuality(nBitRate);
				System.setProperty("tritonus.vorbis.usevbr", "true");
				System.setProperty("tritonus.vorbis.quality", "" + q);
			} 
			else
			{
			  	// values in bit/s instead of kbit/s
				int nBitrateFixedBps = Math.max(Math.min(nBitRate, MAX_BITRATE), MIN_BITRATE) * 1000;
				// Clamp example: 600 becomes 500 and is written as 500000; 32 becomes 45 and is
				// written as 45000. Min, nominal and max are all set to the same value.
				System.setProperty("tritonus.vorbis.usevbr", "false");
				System.setProperty("tritonus.vorbis.maxbitrate", ""+ nBitrateFixedBps);
				System.setProperty("tritonus.vorbis.nominalbitrate", "" + nBitrateFixedBps);
				System.setProperty("tritonus.vorbis.minbitrate", "" + nBitrateFixedBps);
			}
		}
		return qnext.external.services.lib.audio.b.AudioSystemFactory.getDefault()
				.getAudioInputStream(encoding, sourceStream);
	}

	public static AudioInputStream convertChannels(int nChannels, AudioInputStream sourceStream) 
	{
		AudioFormat sourceFormat = sourceStream.getFormat();
		// Keeps the encoding, rate and sample size, and recomputes the frame size for the new
		// channel count.
		AudioFormat targetFormat = new AudioFormat(sourceFormat.getEncoding(),
				sourceFormat.getSampleRate(), sourceFormat
						.getSampleSizeInBits(), nChannels,
				calculateFrameSize(nChannels, sourceFormat
						.getSampleSizeInBits()), sourceFormat.getFrameRate(),
				sourceFormat.isBigEndian());

		return qnext.external.services.lib.audio.b.AudioSystemFactory.getDefault()
				.getAudioInputStream(targetFormat, sourceStream);
	}

	public static AudioInputStream convertSampleSizeAndEndianess(
			int nSampleSizeInBits,
			boolean bBigEndian, 
			AudioInputStream sourceStream) 
	{
		AudioFormat sourceFormat = sourceStream.getFormat();
		// Keeps the encoding, rate and channel count, and recomputes the frame size from the new
		// sample size.
		AudioFormat targetFormat = new AudioFormat(sourceFormat.getEncoding(),
				sourceFormat.getSampleRate(), nSampleSizeInBits,
				sourceFormat.getChannels(), calculateFrameSize(sourceFormat
						.getChannels(), nSampleSizeInBits), sourceFormat
						.getFrameRate(), bBigEndian);

		return qnext.external.services.lib.audio.b.AudioSystemFactory.getDefault()
				.getAudioInputStream(targetFormat, sourceStream);
	}

	public static AudioInputStream convertSampleRate(float sampleRate, AudioInputStream sourceStream) 
	{
		AudioFormat sourceFormat = sourceStream.getFormat();
		// The sample rate and frame rate are both set to the new value, and the frame size is
		// kept.
		AudioFormat targetFormat = new AudioFormat(sourceFormat.getEncoding(),
		                                           sampleRate,
		                                           sourceFormat.getSampleSizeInBits(),
		                                           sourceFormat.getChannels(),
		                                           sourceFormat.getFrameSize(),
		                                           sampleRate,
		                                           sourceFormat.isBigEndian());
		
		return qnext.external.services.lib.audio.b.AudioSystemFactory.getDefault()
				.getAudioInputStream(targetFormat, sourceStream);
	}

	private static int calculateFrameSize(int nChannels, int nSampleSizeInBits) 
	{
		// Rounds each sample up to whole bytes: 12-bit stereo gives 2 * 2 = 4, and 24-bit mono
		// gives 3.
		return ((nSampleSizeInBits + 7) / 8) * nChannels;
	}
	
	//++ Test frame rates for equality
	private static boolean equals(float a, float b) 
	{
		// DELTA is far below the float step at common rates such as 44100, so in practice this
		// passes only for equal values.
		return Math.abs(a - b) < DELTA;
	}

	//** Static Calls */
	private static final void out(String strMessage) 
	{
		System.out.println(strMessage);
	}

	//++ Bit rates for VORBIS
	static 
	{
		// Holds twelve anchor points from 45 to 400 kbit/s, which bitrateToQuality interpolates
		// between.
		bitrateToQualityMap = new TreeMap();
		bitrateToQualityMap.put(new Integer(45),	new Float(-0.1)); 
		bitrateToQualityMap.put(new Integer(64),	new Float( 0.0));
		bitrateToQualityMap.put(new Integer(80),	new Float( 0.1));
		bitrateToQualityMap.put(new Integer(96),	new Float( 0.2));
		bitrateToQualityMap.put(new Integer(112),	new Float( 0.3));
		bitrateToQualityMap.put(new Integer(128),	new Float( 0.4));
		bitrateToQualityMap.put(new Integer(160),	new Float( 0.5));
		bitrateToQualityMap.put(new Integer(192),	new Float( 0.6));
		bitrateToQualityMap.put(new Integer(224),	new Float( 0.7));
		bitrateToQualityMap.put(new Integer(256),	new Float( 0.8));
		bitrateToQualityMap.put(new Integer(320),	new Float( 0.9));
		bitrateToQualityMap.put(new Integer(400),	new Float( 1.0));
		
		// Runs after the field initializer, so the debug tag, defaulting to false, sets the
		// starting VBR mode.
		bUseVorbisVBR = qnext.external.services.debug.DebugTrace.getTag("UseVorbisVbr",false);
	}

}
