/*
 * Declares the contract for width-described bit fields, plus the descriptor helpers that turn a
 * bit count into a byte count, a size code and a mask of disallowed bits.
 */
package qnext.external.services.lib.external.util.bitfield;

public interface BitField extends Comparable, Cloneable {

	public static final boolean BIT_NUM_CHECK = true;

	abstract public int compareTo(Object obj);

	abstract public boolean equals(Object obj);

	abstract public int hashCode();

	abstract public Object clone() throws CloneNotSupportedException;

	abstract public Descriptor getDescriptor();

	abstract public BitField createInvalid();

	abstract public static class Descriptor {

		/**
		 * Indexed by byte count 0..8. A bit count outside 0..64 leads to
		 * ArrayIndexOutOfBoundsException here.
		 */
		private static final int[] LOG_2 = new int[] {
			0,
			1,
			2,
			3, 3,
			4, 4, 4, 4
		};

		/**
		 * Rounds up: 9 bits gives (8>>3)+1 = 2 bytes, and 0 bits gives 0.
		 */
		protected static final int bitToByteCnt(int bitCnt) {
			return ((bitCnt - 1) >> 3) + 1;
		}

		protected static final int byteToLog2ByteCnt(int byteCnt) {
			return LOG_2[byteCnt];
		}

		/**
		 * Sets every bit at or above bitCnt, so 8 gives ...FF00.
		 */
		protected static final long errMask(int bitCnt) {
			return (-1L << bitCnt);
		}

		abstract public int getBitCnt();

		/**
		 * Recomputed on each call. SizedDescriptor returns a cached copy instead.
		 */
		public long getErrMask() {
			return errMask(getBitCnt());
		}

	}

}
