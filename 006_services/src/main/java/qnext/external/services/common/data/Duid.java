/*
 * Immutable 63-bit identifier built on AbstractBitField. Instances come only from the long
 * constructor, newFromString or newFromByteArray. The inherited fromByteStream and fromString are
 * overridden to throw IllegalStateException, so a value can't change after construction.
 */
package qnext.external.services.common.data;

import java.io.DataInputStream;
import java.io.IOException;

import qnext.external.services.common.b.CacheItemId;
import qnext.external.services.lib.e.a.DebugField;
import qnext.external.services.lib.external.util.bitfield.AbstractBitField.SizedDescriptor;
import qnext.external.services.lib.external.util.bitfield.AbstractBitField;

public class Duid extends AbstractBitField implements CacheItemId {
  private static final String IMMUTABLE_EXCEPTION = "Duid class is Immutable by design.";
  private static final SizedDescriptor
    CNT = new SizedDescriptor( 63 );
  public static final Duid
    UNDEFINED = new Duid( );
  private final static DebugField DBG_FIELD = null;

  private Duid( ) { }

  public Duid( long lValue ) {
    super( lValue );
  }

  public final qnext.external.services.lib.external.util.bitfield.BitField.Descriptor getDescriptor() {
    return CNT;
  }
  
  public String getStringValue() {
    return toString();
  }
  
  public void toByteStream(java.io.DataOutputStream dos) throws java.io.IOException {
    super.toByteStream(dos);
  }

  public void fromByteStream(DataInputStream dis) throws java.io.IOException {
    throw new IllegalStateException(IMMUTABLE_EXCEPTION);
  }

  public void fromString(String str) {
    throw new IllegalStateException(IMMUTABLE_EXCEPTION);
  }
  
  public static Duid newFromString( String duidString ) {
      // Accepts decimal text only, and Long.parseLong throws NumberFormatException on anything
      // else; "42" gives a Duid of value 42.
      return new Duid ( Long.parseLong(duidString) ); 
  }
  
  public static Duid newFromByteArray (java.io.DataInputStream dis) throws IOException {
    // Reads exactly eight big-endian bytes and throws EOFException if the stream ends sooner.
    long lValue = dis.readLong();
    return new Duid(lValue);
  }

}
