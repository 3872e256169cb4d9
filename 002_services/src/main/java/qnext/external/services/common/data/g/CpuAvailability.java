package qnext.external.services.common.data.g;

import java.io.Serializable;

/**
 * Fixed CPU availability levels, each with an ordinal value and a relative share from 0 to 1;
 * INVALID_CPU uses -1.
 */
public class CpuAvailability implements Serializable {

	/**
	 * This is far below the smallest gap between the constants' shares, 0.2 between MINIMUM_CPU
	 * and MEDIUM_CPU, so no two constants test equal.
	 */
	private static final double EPS_DIFF_CPU_OVERLOAD = 0.001;

	/**
	 * Indicates the undefined availibility of the CPU resources <br>for the
	 * filter instance
	 */
	public static final CpuAvailability UNDEFINED_CPU = new CpuAvailability(
			0, 0 );

	/**
	 * Indicates the minimum <br>availibility of the CPU resources (30%) for
	 * the filter instance
	 */
	public static final CpuAvailability MINIMUM_CPU = new CpuAvailability(
			1, 0.3 );

	/**
	 * Indicates the medium <br>availibility of the CPU resources (50%) for the
	 * filter instance
	 */
	public static final CpuAvailability MEDIUM_CPU = new CpuAvailability(
			2, 0.5 );

	/**
	 * Indicates the maximum <br>availibility of the CPU resources (80%) for
	 * the filter instance
	 */
	public static final CpuAvailability MAXIMUM_CPU = new CpuAvailability(
			3, 0.8 );

	/**
	 * Indicates the illegal <br>value of the CPU resources availibility.
	 */
	public static final CpuAvailability INVALID_CPU = new CpuAvailability(
			4, -1 );

	/**
	 * The constructor is private, so these five constants are the only instances this class
	 * creates.
	 */
	private final double relative;

	/**
	 * Ordinal from 0 for UNDEFINED_CPU to 4 for INVALID_CPU.
	 */
	private final int val;

	/**
	 * Constructs instance.
	 * 
	 * @param v the description value.
	 * @param rel the relative CPU availability.
	 */
	private CpuAvailability (int v, double rel ) {

		val = v;
		relative = rel;
	}

	/**
	 * Returns the relative CPU availability.
	 *
	 * @return the relative CPU availability.
	 */
	public double getRelative() {
		// INVALID_CPU returns -1, below every valid share, so range checks on 0 to 1 exclude it.
		return relative;
	}

	/**
	 * Detects whether values of two doubles are equal 
	 * with the precision of <code>EPS_DIFF_CPU_OVERLOAD</code>.
	 *
	 * @param a first number.
	 * @param b second number.
	 * @return true if the numbers differs less than <code>EPS_DIFF_CPU_OVERLOAD</code>.
	 */
	public final static boolean isEqualRelative( double a, double b ) {
		// With EPS 0.001, 0.5 and 0.5009 count as equal, while 0.5 and 0.501 do not, since the
		// test is strict.
		return Math.abs( a - b ) < EPS_DIFF_CPU_OVERLOAD;
	}
	
}
