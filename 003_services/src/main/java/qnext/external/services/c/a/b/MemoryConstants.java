/*
 * Byte conversion factors: 1024 per kilobyte and 1024 times 1024 per megabyte.
 */
package qnext.external.services.c.a.b;

public class MemoryConstants
{
	public static long POW_2_ON_10 = 0x400L;
    public static long COEFF_KBYTES_BYTES = POW_2_ON_10;
    public static long COEFF_MBYTES_BYTES = POW_2_ON_10 * POW_2_ON_10;
}
