/*
 * Builds time-ordered Duid values. Each generateReserved call packs a caller byte, a per-second
 * counter from KeyCounter and the elapsed seconds from SecondClock into one long, then writes a
 * weighted checksum of the upper seven bytes into the low byte. The clock and counter are shared
 * static state, so the synchronized methods serialize generation, and isCorrectDuid reruns the
 * same checksum to check a value.
 */
package qnext.external.services.common.data;

import java.util.GregorianCalendar;

public class DuidGenerator
{
	private static final KeyCounter keyCounter;
	private static int mults[] = new int[] { 2, 3, 5, 7, 11, 13, 17 };
	private static final int CHECK_SUM_LEN = 8;
	private static final int RESERVE_BYTE_LEN = 8;
	private static final int NUMBER_IN_SECOND_LEN = 16;
	private static final int SECOND_LEN = 30;
	private static final int RESERVE_BIT_LEN = 1;
	private static final int VALID_DUID_LEN = 1;
	private static final long SECOND_MASK = 0x3fffffff;
	private static final long RESERVE_BIT_MASK = 1;
	private static final long VALID_DUID_MASK = 1;
	protected static final SecondClock second;

	static 
	{
		keyCounter = new KeyCounter();
		second = new SecondClock();
	}

	protected DuidGenerator ()
	{
	}

	public static final synchronized Duid generate ()
	{
		return generateReserved ((byte) 0);
	}

	public static final synchronized Duid generateReserved (byte rserv)
	{
		long sec = second.get();
		// Keeps sec off 0, the counter's initial key, so the first call resets the counter to 0
		// instead of incrementing it.
		if (0 == sec)
			sec = 0x01;
		int key = keyCounter.get (sec & SECOND_MASK);
		long emulVal = 0;
		int reserveBit = 0;
		int validDuid = 0;
		int shf = 0;
		// layout from the low bits: checksum, reserved byte, counter, seconds, reserve bit, valid bit
		emulVal += ((long) rserv) << (shf += CHECK_SUM_LEN);
		emulVal += ((long) key) << (shf += RESERVE_BYTE_LEN);
		emulVal += (long) (sec & SECOND_MASK) << (shf += NUMBER_IN_SECOND_LEN);
		emulVal += (long) (reserveBit & RESERVE_BIT_MASK) << (shf += SECOND_LEN);
		emulVal += (long) (validDuid & VALID_DUID_MASK) << (shf += RESERVE_BIT_LEN);
		// The low byte is still 0 here, so the XOR just stores the checksum; sec=1, key=0, rserv=0
		// gives checksum 7 and value (1L << 32) | 7.
		emulVal ^= claclCheckSum (emulVal);
		Duid retVal = new Duid (emulVal);
		return retVal;
	}

	private static final synchronized int claclCheckSum (long emulVal)
	{
		int retVal = 0;
		long val = emulVal;
		int len = mults.length > (CHECK_SUM_LEN - 1) ? (CHECK_SUM_LEN - 1) : mults.length;
		for (int idx = 0; idx < len; idx++)
			retVal += mults[idx] * ((int)((val >>= RESERVE_BYTE_LEN) & 0xff));
		retVal &= 0xff;
		return retVal;
	}

	public final boolean isCorrectDuid (Duid duid)
	{
		long val = duid.longValue ();
		int checkSum = (int) (val & 0x00000000000000ff);
		int calcChSum = claclCheckSum (val);
		return calcChSum == checkSum;
	}

	protected static class SecondClock
	{
		private long baseTime;

		public SecondClock ()
		{
			baseTime = new GregorianCalendar (2002, 0, 1).getTimeInMillis ();
		}

		public long get()
		{
			return (System.currentTimeMillis () - this.baseTime) / 1000;
		}
	}
	
	protected static class KeyCounter
	{
		private long key;
		private int keyCount;

		public synchronized int get (long newkey)
		{
			if (newkey != key)
			{
				key = newkey;
				keyCount = 0;
			}
			else
				keyCount++;
			return keyCount;
		}
	}
}
