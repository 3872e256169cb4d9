/*
 * Models unsigned-style integer fields of a fixed bit width, kept in one long and checked against
 * the width's descriptor. Subclasses supply getDescriptor(). Every size-dependent operation
 * (stream read and write, string parse and print) looks up the descriptor's size code, which is 0,
 * or 1, 2, 3 or 4 for 1, 2, 4 or 8 storage bytes. setValue warns through DebugTrace when the value
 * has bits above the width. It still stores the value.
 */
package qnext.external.services.lib.external.util.bitfield;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.debug.DebugTrace;
import java.io.DataInputStream;

public abstract class AbstractBitField extends Number implements SerBitField {

	/**
	 * Raw bits of the field. Equality, ordering, hashing and every Number view read only this.
	 */
	private long value;

	/**
	 * Leaves value at 0 and skips the width check, because a subclass may not have its descriptor
	 * yet.
	 */
	protected AbstractBitField() {
		return;
	}
	
	public AbstractBitField(long value) {
		setValue(value);
		return;
	}

	/**
	 * The copy is checked against this object's descriptor, not obj's.
	 */
	public AbstractBitField(AbstractBitField obj) {
		setValue(obj.value);
		return;
	}

	/**
	 * Returns a clone whose value is the descriptor's error mask, or null if the mask is 0 or
	 * cloning fails. The field is written directly, so the width warning is not raised for this
	 * deliberately out-of-range value.
	 */
	public BitField createInvalid() {
		BitField result = null;
		long errMask = getDescriptor().getErrMask();
		if (0 != errMask) {
			AbstractBitField obj = null;
			try {
				obj = (AbstractBitField)clone();
			}
			catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
			}
			if (null != obj) {
				obj.value = errMask;
				result = obj;
			}
		}
		return result;
	}

	public long getValue() {
		return value;
	}

	/**
	 * Example: with a 12-bit descriptor the mask is ...F000, so storing 0x1000 logs a warning but
	 * is kept.
	 */
	protected final void setValue(long value) {
		if (BitField.BIT_NUM_CHECK) {
			long errMask = getDescriptor().getErrMask();
			if (0 != (value & errMask)) {
				DebugTrace.traceErr("Invalid bit check: value " + value +
						"; errMask = " + errMask, DebugTrace.TraceLevel.WARNING, true);
			}
		}
		this.value = value;
		return;
	}

	/**
	 * Signed long comparison; an argument that is not an AbstractBitField throws
	 * ClassCastException.
	 */
	public int compareTo(Object obj) {
		long value1 = ((AbstractBitField)obj).value;
		return (value < value1) ? -1 : ((value > value1) ? 1 : 0);
	}

	/**
	 * Only the stored bits are compared, so fields of different widths holding the same value are
	 * equal.
	 */
	public final boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof BitField) {
			AbstractBitField other = (AbstractBitField)obj;
			result = (value == other.value ? true : false);
		}
		return result;
	}

	/**
	 * Folds the high 32 bits into the low 32, matching equals.
	 */
	public int hashCode() {
		return (int)(value ^ (value >>> 32));
	}

	/**
	 * Shallow field copy from Object.clone, allowed because BitField extends Cloneable.
	 */
	public Object clone() throws CloneNotSupportedException {
		return (BitField)super.clone();
	}

	// Number

	public final int intValue() {
		return (int)value;
	}

	public final long longValue() {
		return value;
	}

	public final float floatValue() {
		return (float)value;
	}

	public final double doubleValue() {
		return (double)value;
	}

	// SerBitField

	public void fromByteStream(DataInputStream in)
		throws IOException {
		// The size code picks how many bytes to read. Code 0 reads nothing and sets 0.
		int log2ByteCnt = ((SizedDescriptor)getDescriptor()).
			getLog2ByteCnt();
		switch (log2ByteCnt) {
			case 0:
				setValue(0);
				break;
			case 1:
				// The read is zero-extended into the long, so 0xFF arrives as 255.
				setValue(in.readUnsignedByte());
				break;
			case 2:
				setValue(in.readUnsignedShort());
				break;
			case 3:
				setValue(in.readInt());
				break;
			case 4:
				setValue(in.readLong());
				break;
			default:
				// An unknown size code only prints a trace, and the value stays unchanged.
				new Throwable("log2ByteCnt = " + log2ByteCnt).printStackTrace();
				break;
		}
		return;
	}
	
	public void toByteStream(DataOutputStream out)
		throws IOException {
		int log2ByteCnt = ((SizedDescriptor)getDescriptor()).
			getLog2ByteCnt();
		switch (log2ByteCnt) {
			case 0:
				break;
			case 1:
				// writeByte keeps the low 8 bits, so 300 is written as 44.
				out.writeByte((int)value);
				break;
			case 2:
				out.writeShort((int)value);
				break;
			case 3:
				out.writeInt((int)value);
				break;
			case 4:
				out.writeLong(value);
				break;
			default:
				new Throwable("log2ByteCnt = " + log2ByteCnt).printStackTrace();
				break;
		}
		return;
	}

	public String toString() {
		String result = "";
		// Printing goes through Number's narrowing views, so at code 1 a stored 200 prints as -56.
		int log2ByteCnt = ((SizedDescriptor)getDescriptor()).
			getLog2ByteCnt();
		switch (log2ByteCnt) {
			case 0:
				result = "0";
				break;
			case 1:
				result = String.valueOf(byteValue());
				break;
			case 2:
				result = String.valueOf(shortValue());
				break;
			case 3:
				result = String.valueOf(intValue());
				break;
			case 4:
				result = String.valueOf(longValue());
				break;
			default:
				new Throwable("log2ByteCnt = " + log2ByteCnt).printStackTrace();
				break;
		}
		return result;
	}

	public void fromString(String source) {
		int log2ByteCnt = ((SizedDescriptor)getDescriptor()).
			getLog2ByteCnt();
		switch (log2ByteCnt) {
			case 0:
				setValue(0);
				break;
			case 1:
				// NumberFormatException from the parsers propagates to the caller.
				setValue(Byte.parseByte(source));
				break;
			case 2:
				setValue(Short.parseShort(source));
				break;
			case 3:
				setValue(Integer.parseInt(source));
				break;
			case 4:
				setValue(Long.parseLong(source));
				break;
			default:
				new Throwable("log2ByteCnt = " + log2ByteCnt).printStackTrace();
				break;
		}
		return;
	}

	/**
	 * Computes byte count, size code and error mask once from the bit count.
	 */
	public static class SizedDescriptor extends BitField.Descriptor {

		protected final int bitCnt;
		protected final int byteCnt;
		protected final int log2ByteCnt;
		protected final long errMask;

		/**
		 * Example: 20 bits gives 3 bytes, size code 3, so streams use 4-byte ints.
		 */
		public SizedDescriptor(int bitCnt) {
			this.bitCnt = bitCnt;
			this.byteCnt = bitToByteCnt(bitCnt);
			this.log2ByteCnt = byteToLog2ByteCnt(byteCnt);
			this.errMask = errMask(bitCnt);
			return;
		}

		public final int getBitCnt() {
			return bitCnt;
		}

		public final int getByteCnt() {
			return byteCnt;
		}

		public final int getLog2ByteCnt() {
			return log2ByteCnt;
		}

		public final long getErrMask() {
			return errMask;
		}

	}

}
