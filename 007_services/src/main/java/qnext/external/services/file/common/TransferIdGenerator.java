/*
 * Builds 64-bit transfer IDs from the seconds elapsed since a base time and a count of IDs issued
 * within that second, then XORs a checksum of the upper bytes into the low byte. From the low bit
 * upward the layout is checksum 8 bits, reserved byte 8, counter 16, seconds 30, valid flag 1 and
 * reserved bit 1. The reserved fields and the flag are always zero.
 */
package qnext.external.services.file.common;

import java.util.GregorianCalendar;

public class TransferIdGenerator {

    private static long baseTime;

    private static final int CHECK_SUM_LEN = 8;
    private static final int RESERVE_BYTE_LEN = 8;

    private static final int NUMBER_IN_SECOND_LEN = 16;
    private static final int SECOND_LEN = 30;
    private static final int RESERVE_BIT_LEN = 1;
    private static final int VALID_DUID_LEN = 1;

    private static final long SECOND_MASK = ( 1L << SECOND_LEN ) - 1L;
    private static final long RESERVE_BIT_MASK = ( 1L << RESERVE_BIT_LEN ) - 1L;
    private static final long VALID_DUID_MASK = ( 1L << VALID_DUID_LEN ) - 1L;

    private static long key;
    private static int keyCount;

    // the base time is only set once an instance is created
    public TransferIdGenerator()
    {
        baseTime = new GregorianCalendar( 2002, 0, 1 ).getTimeInMillis();
        Object o = null;
    }
        
    /**
     * Returns 0 on the first call with a new second, then 1, 2 and so on for repeated calls within
     * the same second.
     */
    public static synchronized int getKeyCounter( long newKey )
    {
        if( newKey != key )
        {
            key = newKey;
            keyCount = 0;
        }
        else
        {
            keyCount++;
        }

        return keyCount;
    }

    private static int[] mults = {
        2, 3, 5, 7, 11, 13, 17
    };

    /**
     * Sums bytes 1 to 7 of the ID weighted by 2, 3, 5, 7, 11, 13 and 17, skipping byte 0 where the
     * sum will go. For seconds 100 and counter 0 only byte 4 is set, so the sum is 100 × 7 = 700,
     * and 700 & 0xFF = 188.
     */
    private static final synchronized int claclCheckSum( long id )
    {
        int retval = 0;

        long l = id;
        int len = mults.length>CHECK_SUM_LEN-1?CHECK_SUM_LEN-1:mults.length; 
        for( int i=0; i < len; i++ )
        {
            l = l >> 8;
            retval += mults[i]*(int)(l&0xFF);
        }

        return retval&0xFF;
    }

    public static long generate()
    {
        long id = 0;

        long timeDiff = ( System.currentTimeMillis() - baseTime ) / 1000;

        // Forces a nonzero seconds field for IDs made within the base second.
        if( 0 == timeDiff )
        {
            timeDiff = 1;
        }

        int keyCount = getKeyCounter( timeDiff & SECOND_MASK );
        int checkSum = 0;
        int reserveByte = 0;
        int validDUID = 0;
        int reservedBit = 0;
        int shift = 0;
        
        id += ( ( long )checkSum << shift );

        shift += CHECK_SUM_LEN;
        id += ( ( long )reserveByte << shift );

        shift += RESERVE_BYTE_LEN;
        id += (((long )keyCount) << shift );

        shift += NUMBER_IN_SECOND_LEN;
        id += (( timeDiff & SECOND_MASK ) << shift );

        shift += SECOND_LEN;
        id += (( validDUID & VALID_DUID_MASK ) << shift );

        shift += VALID_DUID_LEN;
        id += (( reservedBit & RESERVE_BIT_MASK ) << shift ) ;

        // The low byte is still zero here, so after the XOR it equals the checksum.
        id ^= claclCheckSum( id );
        return id;
    }
}
