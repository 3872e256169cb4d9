package qnext.external.services.common.data;

import java.io.DataInputStream;
import java.io.IOException;

import qnext.external.services.common.b.f;
import qnext.external.services.lib.e.a.c;
import qnext.external.services.lib.external.util.bitfield.a.a_2;
import qnext.external.services.lib.external.util.bitfield.b;

public class Duid extends b implements f {
  private static final String IMMUTABLE_EXCEPTION = "Duid class is Immutable by design.";
  /**
   * Duids use 63 bits.
   */
  private static final a_2
    CNT = new a_2( 63 );
  public static final Duid
    UNDEFINED = new Duid( );
  private final static c DBG_FIELD = null;

  private Duid( ) { }

  public Duid( long lValue ) {
    super( lValue );
  }

  public final qnext.external.services.lib.external.util.bitfield.c.a getDescriptor() {
    return CNT;
  }
  
  public String getStringValue() {
    return toString();
  }
  
  public void toByteStream(java.io.DataOutputStream dos) throws java.io.IOException {
    super.toByteStream(dos);
  }

  /**
   * Duids are only read through newFromByteArray or newFromString.
   */
  public void fromByteStream(DataInputStream dis) throws java.io.IOException {
    throw new IllegalStateException(IMMUTABLE_EXCEPTION);
  }

  public void fromString(String str) {
    throw new IllegalStateException(IMMUTABLE_EXCEPTION);
  }
  
  /**
   * Accepts only a decimal long; anything else throws NumberFormatException.
   */
  public static Duid newFromString( String duidString ) {
      return new Duid ( Long.parseLong(duidString) ); 
  }
  
  public static Duid newFromByteArray (qnext.external.services.lib.e.a.f dis) throws IOException {
    long lValue = dis.readLong();
    return new Duid(lValue);
  }

}
