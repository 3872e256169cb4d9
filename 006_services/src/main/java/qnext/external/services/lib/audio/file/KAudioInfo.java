/*
 * Holds audio properties as a map of Long keys to Long values and moves them through a binary
 * stream as an int count followed by key and value longs. destroy empties the map once, and
 * getProperty answers -1 for anything absent.
 */
package qnext.external.services.lib.audio.file;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import qnext.external.services.lib.e.a.DebugField;
import qnext.external.services.lib.e.a.ByteStreamable;
import java.io.DataInputStream;
import qnext.external.services.lib.external.util.e.Destroyable;

public class KAudioInfo implements ByteStreamable, Serializable, Destroyable {

	private Map audioInfo;

	private int destroyState = STATE_NOT_DESTROYED;
	private static final DebugField DBG_FIELD = null;

	public KAudioInfo() {
	}

	/**
	 * The given map is kept as is rather than copied, so a later destroy clears the caller's map
	 * too.
	 */
	public KAudioInfo(Map initInfo) {
		audioInfo = initInfo;
	}

	public int getSize() {
		if (null != audioInfo)
			return audioInfo.size();
		else
			return -1;
	}

	public void fromByteStream(DataInputStream byteStream) throws IOException {

		int sz = -1;
		try {
			// If the count cannot be read, the object keeps its previous map, and a negative count
			// yields an empty map.
			sz = byteStream.readInt();
		} catch (IOException ex) {
			return;
		}

		audioInfo = new HashMap();

		for (int i = 0; i < sz; i++) {
			Long key = new Long(byteStream.readLong());
			Long value = new Long(byteStream.readLong());
			synchronized (audioInfo) {
				audioInfo.put(key, value);
			}
		}
	}

	public void toByteStream(DataOutputStream byteStream) throws IOException {
		if (null == audioInfo) {
			return;
		}
		byteStream.writeInt(audioInfo.size());
		Iterator it = audioInfo.keySet().iterator();
		// Every key and value must be a Long, or the cast throws before the pair is written.
		while (it.hasNext()) {
			Long key = (Long) it.next();
			Long value = (Long) audioInfo.get(key);

			byteStream.writeLong(key.longValue());
			byteStream.writeLong(value.longValue());
		}
	}

	@Override
	public void destroy() {
		// Only the first call marks the object destroyed and clears the map, and later calls
		// return at once.
		if (destroyState == STATE_NOT_DESTROYED) {
			synchronized (this) {
				if (destroyState == STATE_NOT_DESTROYED) {
					destroyState = STATE_DESTROYED;
				}
			}
		} else if (destroyState == STATE_DESTROYED) {
			return;
		}
		if (null == audioInfo) {
			return;
		}
		synchronized (audioInfo) {
			audioInfo.clear();
		}
	}

	public long getProperty(Long propName) {
		if (null != audioInfo) {
			Object val = audioInfo.get(propName);
			if (null != val && val instanceof Long) {
				return ((Long) val).longValue();
			}
		}
		return -1;
	}

}
