/*
 * Bridges MPEG files to the generic audio info and seek maps: seek points come from an
 * MpegSeekScanner over the open file, and bitrate fields come from the nominal bitrate property.
 */
package qnext.external.services.lib.audio.file.a;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

import qnext.external.services.lib.audio.file.a.a.CorruptHeaderException;
import qnext.external.services.lib.audio.file.a.a.InvalidMpegException;
import qnext.external.services.lib.audio.file.a.a.MpegSeekScanner;
import qnext.external.services.lib.audio.file.AudioFileKeys;

public class MpegInfo {
	private static final String AUDIO_MPEG_PROPS_KEY_NOM_BITRATE = "mp3.bitrate.nominal.bps";

	public static Map parseSeekInfo(RandomAccessFile raf) {
		// Any of the three scanner exceptions is printed and turns into a null result, which
		// AudioInfoParser passes on.
		try {
			return new MpegSeekScanner(raf).getSeekInfo();
		} catch (InvalidMpegException invMpgEx) {
			invMpgEx.printStackTrace();
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		} catch (CorruptHeaderException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void parseAudioInfo(Map audioInfo, Map props) {
		// The single nominal value fills upper, nominal and lower alike, and without it no bitrate
		// key is added.
		Integer rate = (Integer) props.get(AUDIO_MPEG_PROPS_KEY_NOM_BITRATE);
		if (rate != null) {
			Long bps = new Long(rate.longValue());
			audioInfo.put(AudioFileKeys.AUDIO_FILE_BITRATE_UPPER, bps);
			audioInfo.put(AudioFileKeys.AUDIO_FILE_BITRATE_NOMINAL, bps);
			audioInfo.put(AudioFileKeys.AUDIO_FILE_BITRATE_LOWER, bps);
		}
	}
	
}
