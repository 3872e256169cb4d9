/*
 * Stores seek points as two parallel arrays sorted by time, so each chunk index maps to a time and
 * a byte offset. Entries come from a map of Long time to Long offset or from a stream of an int
 * count followed by time and offset longs, and they are written back in that same format.
 */
package qnext.external.services.lib.audio.file;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import qnext.external.services.lib.e.a.DebugField;
import qnext.external.services.lib.e.a.ByteStreamable;
import java.io.DataInputStream;
import qnext.external.services.lib.external.util.e.Destroyable;

public class KSeekInfo implements ByteStreamable, Serializable, Destroyable {

	private long[] keys;
	private long[] values;

	private int size;
	
	private int destroyState = STATE_NOT_DESTROYED;

	private static final DebugField DBG_FIELD = null;

	public KSeekInfo() {
	}

	public KSeekInfo(Map initInfo) {
		if (null == initInfo) {
			qnext.external.services.debug.DebugTrace.traceErr("In KSeekInfo constructor null argument is passed",
					qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
			return;
		}
		// The TreeSet orders the times ascending, which the binary search in getIndexByTime relies
		// on, and the caller's map is emptied at the end.
		SortedSet keys = new TreeSet(initInfo.keySet());
		this.size = keys.size();
		this.keys = new long[size];
		this.values = new long[size];
		int i = 0;
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			Long key = (Long) it.next();
			this.keys[i] = key.longValue();
			this.values[i] = ((Long) initInfo.get(key)).longValue();
			i++;
		}
		keys.clear();
		initInfo.clear();
	}

	public long getOffsetByChunkNumber(int chunkNumber) {
		if (null != values && chunkNumber >= 0 && chunkNumber < values.length)
			return values[chunkNumber];
		else
			return -1;
	}
	public long getTimeByChunkNumber(int chunkNumber) {
		if (null != keys && chunkNumber >= 0 && chunkNumber < size)
			return keys[chunkNumber];
		else
			return -1;
	}
	/**
	 * Returns -1 when keys are null or the time lies outside the first and last entry, and returns
	 * 0 when there is at most one entry, without checking the time.
	 */
	public int getIndexByTime(long millis) {
		if(null == keys)
			return -1;
		if (size > 1) {
			long timeMin = keys[0];			
			long timeMax = keys[size - 1];
			if(millis < timeMin || millis > timeMax) {
				return -1;
			}
			// binary search over the sorted chunk times
			int right = size - 1;
			int left = 0;
			int mid = size / 2;
			// For times 0, 1000, 2000, 3000 and 1500: mid 2 sets right to 2 and mid to 1, then
			// left becomes 1, the gap is 1, and chunk 1 is returned.
			while (true) {
				if (right - left == 1) {
					break;
				}
				if (millis < keys[mid]|| millis > keys[right]) {
					right = mid;
					mid = mid - (right - left) / 2 ;
				} else {
					left = mid;
					mid = mid + (right - left) / 2 ;
				}
			}
			
			return left;
		} else {
			return 0;
		}
	}
	/**
	 * With no entries this asks for chunk -1 and returns -1.
	 */
	public long getDuration() {
		return getTimeByChunkNumber(getSize() - 1);
	}
	public int getSize() {
		return size;
	}

	public void fromByteStream(DataInputStream byteStream) throws IOException {
		int count;
		try	{
			count = byteStream.readInt();
			
		} catch (IOException ex) {
			return;
		}
		if (count < 0) {
			throw new IOException("Invalid seek info size: " + count);
		}
		// arrays grow as entries are actually read from the stream
		long[] readKeys = new long[Math.min(count, 1024)];
		long[] readValues = new long[readKeys.length];
		for (int i = 0; i < count; i++) {
			if (i == readKeys.length) {
				int newLength = (int) Math.min((long) count, (long) readKeys.length * 2);
				readKeys = Arrays.copyOf(readKeys, newLength);
				readValues = Arrays.copyOf(readValues, newLength);
			}
			readKeys[i] = byteStream.readLong();
			readValues[i] = byteStream.readLong();
		}
		size = count;
		keys = readKeys;
		values = readValues;
	}

	public void toByteStream(DataOutputStream byteStream) throws IOException {
		if (null == keys) {
			return;
		}
		byteStream.writeInt(keys.length);
		for (int i = 0; i < keys.length; i++) {
			byteStream.writeLong(keys[i]);
			byteStream.writeLong(values[i]);
		}
	}

	@Override
	public void destroy() {
		if (destroyState == STATE_NOT_DESTROYED) {
			synchronized (this) {
				if (destroyState == STATE_NOT_DESTROYED) {
					destroyState = STATE_DESTROYED;
				}
			}
		} else if (destroyState == STATE_DESTROYED) {
			return;
		}
		keys = null;
		values = null;
	}

}
