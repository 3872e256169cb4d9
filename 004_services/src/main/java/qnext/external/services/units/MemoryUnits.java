/*
 * Holds byte multipliers for kilobytes and megabytes, built from 1024.
 */
package qnext.external.services.units;

public class MemoryUnits
{
    //BYTES
    public static long POW_2_ON_10 = (long)1<<10; //=1024

    public static long COEFF_KBYTES_BYTES = POW_2_ON_10;
    public static long COEFF_MBYTES_BYTES = POW_2_ON_10*POW_2_ON_10;
}
