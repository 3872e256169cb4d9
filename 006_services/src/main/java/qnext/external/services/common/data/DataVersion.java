package qnext.external.services.common.data;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

import qnext.external.services.lib.e.a.DebugField;
import java.io.DataInputStream;
import qnext.external.services.lib.external.util.bitfield.AbstractBitField;

/**
 * This class implements integer value of the version of a {@link h Duid}.
 */
public class DataVersion extends AbstractBitField {
	private static final String IMMUTABLE_EXCEPTION = "DataVersion class is Immutable by design.";
	/**
	 * The value descriptor is built from 31, shared by all instances.
	 */
	private static final qnext.external.services.lib.external.util.bitfield.AbstractBitField.SizedDescriptor CNT = new qnext.external.services.lib.external.util.bitfield.AbstractBitField.SizedDescriptor(31);
	private static final HashMap dataVersionFactory = new HashMap();
	/**
	 * A mutable probe reused under the class lock so lookups allocate no object; getInstance must
	 * stay synchronized because of it.
	 */
	private static final DataVersion dataVersionTemplate = new DataVersion(0); 
	/**
	 * Must be declared after the factory and template fields, because static initialisation runs
	 * in order and getInstance uses both.
	 */
	private static final DataVersion START = DataVersion.getInstance(0);
	private static final DataVersion UNDEFINED = (DataVersion)DataVersion.START.createInvalid();
	private static final DebugField DBG_FIELD = null;
	
	/**
	 * Returns the {@link DataVersion} which represents version of newly 
	 * created {@link h Duids}. 
	 * @return the {@link DataVersion} which represents version of newly 
	 * created {@link h Duids}. 
	 */
	public static DataVersion getStart() {
		return START;
	}
    
    /**
     * Returns the {@link DataVersion} which represents undefined version
     * value.  
     * @return the {@link DataVersion} which represents undefined version
     * value.  
     */
    public static DataVersion getUndefined() {
        return UNDEFINED;
    }


	/**
	 * Returns the {@link DataVersion} object which represents the given value.
	 * 
	 * @param value
	 *            - an int value used to initialise the {@link DataVersion} value.
	 * @return a DataVersion object which represents the given value.
	 */
	public static synchronized DataVersion getInstance(int value) {
		// Instances are interned, so each int value maps to one shared DataVersion and equal
		// versions are the same object.
		dataVersionTemplate.setValue(value);
		DataVersion result = (DataVersion)dataVersionFactory.get(dataVersionTemplate);
		if (null != result) {
			return result;
		}
		result = new DataVersion(value);
		dataVersionFactory.put(result, result);
		return result;
	}

	public DataVersion getIncreasedVersion(int increment){
		// No overflow check is done: adding past Integer.MAX_VALUE wraps to a negative value.
		return getInstance(intValue() + increment);
	}

	/**
	 * Creates a {@link DataVersion} object with the given value.
	 * @param value the value of the {@link DataVersion} object.
	 */
	private DataVersion(int value){
		super(value);
	}

	public final qnext.external.services.lib.external.util.bitfield.BitField.Descriptor getDescriptor() {
		return CNT;
	}

	public void toByteStream(DataOutputStream dos)throws IOException {
		super.toByteStream(dos);
	}

	/**
	 * This method throws {@link java.lang.IllegalStateException} since this 
	 * class is Immutable.
	 */
	public void fromByteStream(DataInputStream dis) throws IOException {
		throw new IllegalStateException(IMMUTABLE_EXCEPTION);
	}

	/**
	 * This method throws {@link java.lang.IllegalStateException} since this 
	 * class is Immutable.
	 */
	public void fromString(String str) {
		throw new IllegalStateException(IMMUTABLE_EXCEPTION);
	}

	/**
	 * Returns the {@link DataVersion} object for the given string, which
	 * has to contain an int number.
	 */
	public static DataVersion newFromString(String str){
		int value = Integer.parseInt(str);
		return getInstance(value);
	}

	/**
	 * Returns the {@link DataVersion} object for the int value read from the
	 * given byte stream.
	 */
	public static DataVersion newFromByteArray(DataInputStream dis) throws IOException {
		// Reads a 4-byte int, matching toByteStream.
		int value = dis.readInt();
		return getInstance(value);
	}
}
