/*
 * Numeric helpers: clamping a value into a range, base-10 logarithm and three-way comparison of
 * longs.
 */
package qnext.external.services.lib.external.util;

public class MathUtil {
  private static double lnOf10=Math.log(10);
  public static double withinLimits(double min, double max, double val) {
    // Max is tested first, which matters only if min exceeds max.
    if (val>max) return max;
    if (val<min) return min;
    return val;
  }
  public static int withinLimits(int min, int max, int val) {
    if (val>max) return max;
    if (val<min) return min;
    return val;
  }
  public static double log10(double a) {
   // Divides by the cached natural log of 10, e.g. log10(1000) = 6.9078 / 2.3026 = 3.
   return Math.log(a)/lnOf10;
  }
  public static final int compare (long alpha, long beta) {
		if (alpha > beta) {
			return 1;
		} else if (alpha == beta) {
			return 0;
		} 
		return -1;
	} 

}
