/*
 * Static integer arithmetic for audio units: bit rates into byte or bit multiples, seconds to
 * milliseconds, and sample counts to microseconds and back. Every division is integer division and
 * truncates toward zero, and the instance form only supplies the bitrate it holds to the static
 * rate conversion.
 */
package qnext.external.services.lib.audio;

public class UnitConverter {
	private int bitrate;

	public static final int F_BYTES_PER_SEC = 0;
	public static final int F_KBYTES_PER_SEC = 1;
	public static final int F_MBYTES_PER_SEC = 2;
	public static final int F_BITS_PER_SEC = 10;
	public static final int F_KBITS_PER_SEC = 11;
	public static final int F_MBITS_PER_SEC = 12;
	public static final int OCTET = 8;
	public static final int KILO = 1000;
	public static final int MEGA = 1000000;

	public UnitConverter(int bitrate) {
		this.bitrate = bitrate;
	}

	public int convertBitRate(int inUnit) {
		return convertBitRate(inUnit, bitrate);
	}

	// Converts a bit rate in bits per second into the requested unit; -1 for a zero rate or unknown unit.
	public static int convertBitRate(int inUnit, int bitRate) {
		if (0 != bitRate) {
			switch (inUnit) {
			case F_BYTES_PER_SEC:
				return (bitRate / OCTET);
			case F_KBYTES_PER_SEC:
				// Example: 128000 bps / 8 / 1000 gives 16 kB/s, and any rate under 8000 bps gives
				// 0 rather than -1.
				return (bitRate / OCTET / KILO);
			case F_MBYTES_PER_SEC:
				return (bitRate / OCTET / MEGA);
			case F_BITS_PER_SEC:
				return (bitRate);
			case F_KBITS_PER_SEC:
				return (bitRate / KILO);
			case F_MBITS_PER_SEC:
				return (bitRate / MEGA);
			}
		}
		return (-1);
	}

	public static int convertTime2Size(long inTime, int frameRate) {
		return ((int) (inTime * frameRate));
	}

	public static long convertSec2mSec(int sec) {
		return ((long) sec * KILO);
	}

	public static long convertmSec2Sec(long msec) {
		return (msec / KILO);
	}

	public static long convertSampleTime2microSec(long pSampleTime,
			int pSampleRate) {
		if ((pSampleTime < 0) || (pSampleRate <= 0)) {
			return (-1);
		}
		// Multiplying before dividing keeps precision: 44100 samples at 44100 Hz gives 1000000
		// microseconds, and a negative time or a rate of zero or less gives -1.
		return ((pSampleTime * MEGA) / pSampleRate);
	}

	public static long convertMicroSec2SampleTime(long pMicroSec,
			int pSampleRate) {
		if ((pMicroSec < 0) || (pSampleRate <= 0)) {
			return (-1);
		}
		// Inverse of the conversion above, also truncating: 1000000 microseconds at 44100 Hz gives
		// 44100 samples.
		return ((pMicroSec * pSampleRate) / MEGA);
	}
}
