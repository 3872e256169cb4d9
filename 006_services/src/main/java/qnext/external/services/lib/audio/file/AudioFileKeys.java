/*
 * Long keys, numbered 0 to 8, under which AudioInfoParser and MpegInfo store numeric audio
 * properties in a map that KAudioInfo reads by key and streams as pairs of longs.
 */
package qnext.external.services.lib.audio.file;

public interface AudioFileKeys {
	public static final Long AUDIO_FILE_VERSION = new Long(0);
	public static final Long AUDIO_FILE_CHANNELS = new Long(1);
	public static final Long AUDIO_FILE_SAMPLE_RATE = new Long(2);
	public static final Long AUDIO_FILE_BITRATE_UPPER = new Long(3);
	public static final Long AUDIO_FILE_BITRATE_NOMINAL = new Long(4);
	public static final Long AUDIO_FILE_BITRATE_LOWER = new Long(5);
	public static final Long AUDIO_FILE_DURATION_MICRO_SEC = new Long(6);
	public static final Long AUDIO_FILE_DURATION_SEC = new Long(7);
	public static final Long AUDIO_FILE_LENGTH = new Long(8);

}
