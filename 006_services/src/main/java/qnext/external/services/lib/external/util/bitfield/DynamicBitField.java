package qnext.external.services.lib.external.util.bitfield;

/**
 * Bit field whose width is chosen per instance instead of by its class.
 */
public class DynamicBitField extends AbstractBitField {

	private DynamicDescriptor descriptor;

	public BitField.Descriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Creates a new <code>DynamicBitField</code> instance.
	 *
	 * @param source a <code>long</code> value
	 */
	protected DynamicBitField(long source) {
		// A width of 64 makes the error mask all ones, so every nonzero value triggers the range
		// warning.
		descriptor = new DynamicDescriptor(64);
		setValue(source);
	}

	/**
	 * Creates a new <code>DynamicBitField</code> instance.
	 *
	 * @param source an <code>int</code> value
	 */
	protected DynamicBitField(int source) {
		descriptor = new DynamicDescriptor(32);
		setValue(source);
	}

	/**
	 * Creates a new <code>DynamicBitField</code> instance.
	 *
	 * @param source a <code>short</code> value
	 */
	protected DynamicBitField(short source) {
		descriptor = new DynamicDescriptor(16);
		setValue(source);
	}

	/**
	 * Creates a new <code>DynamicBitField</code> instance.
	 *
	 * @param source a <code>byte</code> value
	 */
	protected DynamicBitField(byte source) {
		descriptor = new DynamicDescriptor(8);
		setValue(source);
	}

	/**
	 * Creates a new <code>DynamicBitField</code> instance.
	 *
	 * @param source a <code>long</code> value
	 * @param bitCnt an <code>int</code> value
	 */
	public DynamicBitField(long source, int bitCnt) {
		descriptor = new DynamicDescriptor(bitCnt);
		setValue(source);
	}

	/**
	 * Creates a new <code>DynamicBitField</code> instance.
	 *
	 * @param source a <code>DynamicBitField</code> value
	 */
	public DynamicBitField(DynamicBitField source) {
		// A fresh descriptor is made so the copy does not share the inner descriptor bound to the
		// source.
		int bitCnt = source.getDescriptor().getBitCnt();
		descriptor = new DynamicDescriptor(bitCnt);
		setValue(source.getValue());
	}

	/**
	 * Creates a new <code>DynamicBitField</code> instance.
	 *
	 * @param source an <code>AbstractBitField[]</code> value
	 */
	public DynamicBitField(AbstractBitField[] source) {
		this(concat(source));
	}

	/**
	 * Packs fields left to right, the first field landing in the highest bits; for a 4-bit 0xA
	 * then an 8-bit 0x05 the result is 0xA05 with 12 bits.
	 */
	public static DynamicBitField concat(AbstractBitField[] source) {
		long value = 0;
		int bitCnt = 0;
		for (int i = 0; i < source.length; i++) {
			AbstractBitField field = source[i];
			int bitCnt1 = field.getDescriptor().getBitCnt();
			bitCnt += bitCnt1;
			// A negative field value is sign-extended and smears into the bits of earlier fields;
			// total width above 64 drops the leading bits.
			value = (value << bitCnt1) | field.getValue();
		}
		return new DynamicBitField(value, bitCnt);
	}

	/**
	 * Inner class, so each descriptor keeps a reference to its owning field.
	 */
	protected class DynamicDescriptor extends BitField.Descriptor {

		private final int bitCnt;

		public DynamicDescriptor(int bitCnt) {
			this.bitCnt = bitCnt;
			return;
		}

		public int getBitCnt() {
			return bitCnt;
		}

	}

}
