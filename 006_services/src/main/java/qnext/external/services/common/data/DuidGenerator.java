/*
 * Builds Duids from three parts: the whole seconds since a fixed base time, a per-second counter
 * and a caller-supplied byte. A checksum is then written into the low byte. The generate methods,
 * checksum and the counter all synchronize around shared static state, so concurrent calls in one
 * second each get their own counter value.
 */
package qnext.external.services.common.data;

import java.util.GregorianCalendar;

public class DuidGenerator {
  private final static
      KeyCounter keyCounter = new KeyCounter( );

  private static
      int[] mults = new int[] {2, 3, 5, 7, 11, 13, 17};

  private static final int
      CHECK_SUM_LEN = 8,                                    // in Bits
      RESERVE_BYTE_LEN = 8,                                 // in Bits
      NUMBER_IN_SECOND_LEN = 16,

      SECOND_LEN = 30;

  private static final int
      RESERVE_BIT_LEN = 1,
      VALID_DUID_LEN = 1;

  private static final long
      SECOND_MASK = ( 1L << SECOND_LEN ) - 1L,
      RESERVE_BIT_MASK = ( 1L << RESERVE_BIT_LEN ) - 1L,
      VALID_DUID_MASK = ( 1L << VALID_DUID_LEN ) - 1L;


  protected final static Clock second = new Clock( );

  protected
  DuidGenerator( ) {
  }

  public final static synchronized Duid
  generate( ) {
    return generateReserved( ( byte ) 0 );
  }

  public final static synchronized Duid
  generateReserved( byte reservedByte ) {
    // Bit layout from low to high is 8 checksum bits, 8 reserved-byte bits, 16 counter bits and 30
    // seconds bits, then one reserve bit and one valid bit, both left 0.
    long tSecond = second.get( );
    // Keeps the seconds field at least 1.
    if( 0 == tSecond )
      tSecond = 1;

    long l = 0;
    int tKey, i = 0;

    tKey = keyCounter.get( tSecond & SECOND_MASK );

    // lowest byte is left free for the checksum
    i += CHECK_SUM_LEN;
    l += ( (long) reservedByte ) << i;
    i += RESERVE_BYTE_LEN;

    l += ( (long) tKey ) << i;
    i += NUMBER_IN_SECOND_LEN;

    l += ( tSecond & SECOND_MASK ) << i;
    i += SECOND_LEN;

    // reserved bit is always 0
    l += ( RESERVE_BIT_MASK & 0L ) << i;
    i += RESERVE_BIT_LEN;

    // valid duid bit is always 0
    l += ( VALID_DUID_MASK & 0L ) << i;
    i += VALID_DUID_LEN;
    // The low byte is still zero here, so the XOR only writes the checksum into it. For second 5,
    // counter 0 and reserved byte 0, l = 5 << 32 and the checksum is 5 × 7 = 35, giving the value
    // 0x500000023.
    final Duid d = new Duid( l ^ checksum( l ) );

    return d;
  }

  /* Functionality: calculates value of checksumBitCount(the most low bits)
    */
  private final static synchronized int
  checksum( long duid ) {
    final long
        checksumBitMask = ( 1l << CHECK_SUM_LEN ) - 1l;
    long
        l = duid;
    int
        result = 0;

    final int
        L = mults.length < 7 ? mults.length : 7;

    for( int k = 0; k < L; k++ ) {
      // Shifting before reading means bytes 1 through 7 are weighted and byte 0 never feeds
      // itself, so isCorrectDuid can run this on a finished value.
      l >>= 8;
      result += mults[ k ] * ( ( (int) ( l & ( (long) 0x000000FF ) ) ) );
    }

    return result & ( (int) checksumBitMask );
  }

  /**
   * Recomputes the checksum from bytes 1 to 7 and compares it with byte 0; 0x500000023 passes and
   * 0x500000024 fails.
   */
  public final boolean
  isCorrectDuid( Duid duid ) {
    final long
        valueWithChecksum = duid.longValue( );

    return checksum( valueWithChecksum ) == ( (int) ( valueWithChecksum & 0xFFL ) ) ?
        true : false;
  }

  //--------------------------------------------------------------------------------------

  protected static class
  Clock {
    private long
        baseTime = new GregorianCalendar( 2002, 0, 1 ).getTimeInMillis( );

    public
    Clock( ) { }

    public long get( ) {
      return ( System.currentTimeMillis( ) - baseTime ) / 1000;
    }
  }

  protected static class
  KeyCounter {
    private long key;
    private int keyCount;

    public synchronized int
    get( long key ) {
      // A new second resets the counter and yields 0; later calls in the same second yield 1, 2, 3
      // and so on.
      if( key != this.key ) {
        this.key = key;

        keyCount = 0;
        return 0;
      }
      else
        return ++keyCount;
    }
  }
}
