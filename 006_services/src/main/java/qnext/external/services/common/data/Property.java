package qnext.external.services.common.data;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UTFDataFormatException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.common.data.interf.PropertyUpdater;
import qnext.external.services.lib.e.a.DebugField;
import qnext.external.services.lib.e.a.ByteStreamable;
import java.io.DataInputStream;
import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * This {@link java.io.Serializable Serializable} class holds named string
 * properties and notifies registered listeners about updates.
 */
public class Property implements ByteStreamable, Serializable,
		Destroyable {
	/**
	 * Both names and values are stored as strings; the numeric update methods store the toString
	 * form, and the getAs methods parse it back.
	 */
	private Hashtable propertyMap = new Hashtable();
	private LinkedList updatePropertyList = new LinkedList();

	private int destroyState = STATE_NOT_DESTROYED;
	private static final DebugField DBG_FIELD = null;

	/**
	 * Is used to set or update a property with the specified name.
	 * 
	 * @param name
	 *            is a name of a user defined property.
	 * @param value
	 *            is a new value to update with.
	 */
	public void update(String name, String value) {
		// Overlong strings are only reported, and the value is stored anyway; the 256-character
		// limit applies only to this string overload.
		if (   (name.length()  > 256) 
			|| (value.length() > 256) ) {
            int maxKeyIndex   = Math.min(name.length(),  256);
            int maxValueIndex = Math.min(value.length(), 256);
			qnext.external.services.debug.DebugTrace.traceErr(
					                      "Property string too long: name (first 256"
					                    + " chars) = " + name.substring(0,  maxKeyIndex)
					            + ", value (first 256"
					                    + " chars) = " + value.substring(0, maxValueIndex)
					       , qnext.external.services.debug.DebugTrace.TraceLevel.ERROR
					       , true
			           );
		}
		propertyMap.put(name, value);
		fireUpdatePropertyNotification();
	}

	/**
	 * Is used to set or update a property with the specified name.
	 * 
	 * @param name
	 *            is a name of a user defined property.
	 * @param value
	 *            is a new value to update with.
	 */
	public void update(String name, int value) {
		Integer v = new Integer(value);
		propertyMap.put(name, v.toString());
		fireUpdatePropertyNotification();
	}

	/**
	 * Is used to set or update a property with the specified name.
	 * 
	 * @param name
	 *            is a name of a user defined property.
	 * @param value
	 *            is a new value to update with.
	 */
	public void update(String name, long value) {
		Long v = new Long(value);
		propertyMap.put(name, v.toString());
		fireUpdatePropertyNotification();
	}

	/**
	 * Is used to set or update a property with the specified name.
	 * 
	 * @param name
	 *            is a name of a user defined property.
	 * @param value
	 *            is a new value to update with.
	 */
	public void update(String name, float value) {
		Float v = new Float(value);
		propertyMap.put(name, v.toString());
		fireUpdatePropertyNotification();
	}

	/**
	 * Is used to set or update a property with the specified name.
	 * 
	 * @param name
	 *            is a name of a user defined property.
	 * @param value
	 *            is a new value to update with.
	 */
	public void update(String name, double value) {
		Double v = new Double(value);
		propertyMap.put(name, v.toString());
		fireUpdatePropertyNotification();
	}

	/**
	 * Updates or adds new properties to this Property according to the content
	 * of the input parameter.
	 * 
	 * @param property
	 *            contains all named properties and their values which have to be added or
	 *            update.
	 */
	public void update(Property property) {
		// Entries from the argument overwrite existing entries with the same name; names absent
		// from the argument are kept.
		propertyMap.putAll(property.propertyMap);
		fireUpdatePropertyNotification();
	}

	public void addUpdatePropertyListener(PropertyUpdater updatePropertyListener) {
		synchronized (updatePropertyList) {
			updatePropertyList.add(updatePropertyListener);
		}
	}

	public void removeUpdatePropertyListener(PropertyUpdater updatePropertyListener) {
		if (null == updatePropertyList) {
			return;
		}
		synchronized (updatePropertyList) {
			updatePropertyList.remove(updatePropertyListener);
		}
	}

	/**
	 * Informs all {@link q} registered for property updates.
	 */
	public void fireUpdatePropertyNotification() {
		Object o;
		LinkedList updatePropertyCopyList = new LinkedList();
		synchronized (updatePropertyList) {
			updatePropertyCopyList.addAll(updatePropertyList);
		}
		Iterator it = updatePropertyCopyList.iterator();
		while (true == it.hasNext()) {
			o = it.next();
			if (o instanceof PropertyUpdater) {
				((PropertyUpdater) o).updateProperty(this);
			}
		}
	}

	public String get(String name) {
		return (String) propertyMap.get(name);
	}

	public int getAsInteger(String name, int defaultValue) {
		String value = get(name);
		int result;
		if (null == value) {
			result = defaultValue;
		} else {
			// A stored value that is not an integer throws NumberFormatException; the default
			// applies only when the name is absent.
			result = Integer.parseInt(value);
		}
		return result;
	}

	public int getAsInteger(String name) {
		return getAsInteger(name, 0);
	}

	public long getAsLong(String name, long defaultValue) {
		String value = get(name);
		long result;
		if (null == value) {
			result = defaultValue;
		} else {
			result = Long.parseLong(value);
		}
		return result;
	}

	public long getAsLong(String name) {
		return getAsLong(name, 0);
	}

	public float getAsFloat(String name, float defaultValue) {
		String value = get(name);
		float result;
		if (null == value) {
			result = defaultValue;
		} else {
			result = Float.parseFloat(value);
		}
		return result;
	}

	public float getAsFloat(String name) {
		return getAsFloat(name, 0);
	}

	public double getAsDouble(String name, double defaultValue) {
		String value = get(name);
		double result;
		if (null == value) {
			result = defaultValue;
		} else {
			result = Double.parseDouble(value);
		}
		return result;
	}

	public double getAsDouble(String name) {
		return getAsDouble(name, 0);
	}

	/**
	 * Creates a property with properties from this property according to the
	 * specified names.
	 * 
	 * @param names
	 *            names of properties which are going to be returned
	 * @return property with specified names
	 */
	public Property createProperty(String[] names) {
		if (names == null || names.length == 0) {
			IllegalArgumentException iae = new IllegalArgumentException(
					"Property names could be neither null, nor have a zero length.");
		}
		// Names with no value here are skipped, so the result can be empty.
		Property result = new Property();
		String n;
		String value;
		for (int i = 0; i < names.length; i++) {
			n = names[i];
			value = get(n);
			if (null != value) {
				result.update(n, value);
			}
		}
		return result;
	}

	/**
	 * Compares two Property objects. "this" property is compared with
	 * property10.
	 * 
	 * @param o
	 *            is a Property object which has to be compared with this
	 *            property.
	 * @return true, if "this" property contains all values (pairs of name-value)
	 *         from property10; otherwise, false.
	 */
	public boolean isSubset(Object o) {
		Property property10 = (Property) o;
		String k;
		String v1;
		String v2;
		Enumeration keyList = property10.propertyMap.keys();
		boolean result = true;
		while (true == keyList.hasMoreElements()) {
			k = (String) keyList.nextElement();
			v1 = get(k);
			v2 = property10.get(k);
			if (null == v2) {
				result = false;
				break;
			}
			if (false == v2.equals(v1)) {
				result = false;
				break;
			}
		}
		return result;
	}

	public Iterator iterator() {
		// Iterates the live map entries; each entry maps a String name to a String value.
		return propertyMap.entrySet().iterator();
	}

	/**
	 * The first call sets the state to 1 and clears the listeners; any later call returns
	 * immediately.
	 */
	public void destroy() {
		if ( destroyState == STATE_NOT_DESTROYED ) {
			synchronized(this) {
				if ( destroyState == STATE_NOT_DESTROYED ) {
					destroyState = STATE_DESTROYED;
				}
			}
		} else if ( destroyState == STATE_DESTROYED ) {
			return; // the object has been already destroyed;
		}

		synchronized (updatePropertyList) {
			updatePropertyList.clear();
		}
	}

	/**
	 * Writes this object to DataOutputStream
	 * @param dos is a DataOutputStream the object is written to.
	 */
	public void toByteStream(DataOutputStream dos) throws IOException {
		Hashtable map = propertyMap;
		// The count is written as a short, so it is read back correctly only for up to 32767
		// entries.
		dos.writeShort(map.size());
		String key;
		String value;
		Enumeration e = propertyMap.keys();
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			value = (String) map.get(key);
            try {
                // writeUTF fails with UTFDataFormatException when the encoded string exceeds 65535
                // bytes; the entry is traced and the exception is rethrown, leaving part of the
                // map already written.
                dos.writeUTF(key);
                dos.writeUTF(value);
            } catch (UTFDataFormatException ioexc) {

                int maxKeyIndex   = Math.min(key.length(),   256);
                int maxValueIndex = Math.min(value.length(), 256);

                qnext.external.services.debug.DebugTrace.traceErr(
                                              "Property too long: key (first 256"
                		                    + " chars) = " + key.substring(0,  maxKeyIndex)
                                    + ", value (first 256"
                                            + " chars) = " + value.substring(0, maxValueIndex)
                );
                throw ioexc;
            }
		}
	}

	/**
	 * Reads this object from the given input stream.
	 * @param dis is the input stream the object is read from.
	 */
	public void fromByteStream(DataInputStream dis) throws IOException {
		// Entries read are merged into the current map rather than replacing it.
		int size = dis.readShort();
		String key;
		String value;
		for (int i = 0; i < size; i++) {
			key = StringCache.getChached(dis.readUTF());
			value = dis.readUTF();
			propertyMap.put(key, value);
		}
	}

	/**
	 * Shares one instance per distinct key string across all Property objects read from streams;
	 * the table only grows.
	 */
	private static class StringCache {
		private static Hashtable hash = new Hashtable();
		private static int chachedStringsUsesCount;

		private static void chache(String s) {
			hash.put(s, s);
		}

		public static String getChached(String s) {
			String result;
			// Hashtable.contains checks values, and since keys map to themselves this is
			// equivalent to a key lookup.
			if (true == hash.contains(s)) {
				result = (String) hash.get(s);
				chachedStringsUsesCount++;
			} else {
				chache(s);
				result = s;
			}
			return result;
		}
	}

}
