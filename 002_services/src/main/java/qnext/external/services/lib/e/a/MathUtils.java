package qnext.external.services.lib.e.a;

/**
    This class contain general utility static functions.
 */

public class MathUtils  {    
	/**
	 * Computed once at class load. log10 divides by it.
	 */
	private static double lnOf10=  Math.log( 10);
    
    /**
     * The upper bound is checked first. With fltMin > fltMax, (5, 3, 10) gives 3 but (5, 3, 0)
     * gives 5. NaN passes through unchanged.
     */
    public static double withinLimits( double fltMin, double fltMax, double fltValue) {
        if( fltValue > fltMax)
            return fltMax;
        if( fltValue < fltMin)
            return fltMin;
        return fltValue;
    }

    /**
     * The checks run in the same order as the double version, so a reversed range behaves the same
     * way.
     */
    public static int withinLimits( int intMin, int intMax, int intValue) {
        if( intValue > intMax)
            return intMax;
        if( intValue < intMin)
            return intMin;
        return intValue;
    }

    public static double log10( double value){
		// log10(1000) is 3 up to rounding. Zero gives -Infinity and negative input gives NaN.
		return Math.log( value) / lnOf10;
    }

    /**
        Compares two long values without wrapping them into Long objects.
        ---
        L1 - first compared value.
        L2 - second compared value.
        return - positive if L1 > L2, zero if L1 == L2, else - negative.
    */
    public final static int compare( long L1, long L2) {
        // Plain comparisons avoid L1 - L2, which can overflow when the values are far apart.
        if( L1 > L2) return 1;
        if( L1 == L2) return 0;
        return -1;
    }    
};
