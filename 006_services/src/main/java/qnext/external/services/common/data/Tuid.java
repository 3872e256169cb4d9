/*
 * Immutable 31-bit tree node id, assembled by the nested TuidGenerator from a service key, a
 * per-service counter id, a node hash and a TypeHash of the node's class. Class loading reserves
 * the UNDEFINED and INVALID values in the shared generator from DataServiceConstants. Other code
 * obtains Tuids through getInstance, which asks TreeModelFactory, or through newFromByteArray.
 * PlainTuid sizes itself from the bits left after the service, generator and type-hash parts.
 */
package qnext.external.services.common.data;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import qnext.external.services.lib.e.a.DebugField;
import java.io.DataInputStream;
import qnext.external.services.lib.external.util.bitfield.AbstractBitField;
import qnext.external.services.lib.external.util.bitfield.AbstractBitField.SizedDescriptor;
import qnext.external.services.lib.external.util.bitfield.AbstractBitField;
import qnext.external.services.lib.external.util.bitfield.DynamicBitField;

/**
 * TUIDs represent unique treeNode identifiers.
 */


public class Tuid extends AbstractBitField {
  private static final SizedDescriptor
    CNT = new SizedDescriptor( 31 );
  
  private static final String IMMUTABLE_EXCEPTION = "Tuid class is Immutable by design.";

  public final static Tuid UNDEFINED;
  public final static Tuid INVALID;
  
  private final static DebugField DBG_FIELD;

  static {
    DBG_FIELD = null;
    
    // The generator is fetched first because both sentinels must be registered with it.
    // checkAndAdd throws IllegalArgumentException if either value is already taken, which makes
    // class initialization fail.
    TuidGenerator	tMuidGen	= qnext.external.services.common.DataServiceConstants.getConstants( ).getTuidGen( );
    
    UNDEFINED = new Tuid();
    
    // Now, tell the Generator that we already used this TUID
    tMuidGen.checkAndAdd( UNDEFINED );
    
    // Mark the Tuid as INVALID
    INVALID = ( Tuid ) UNDEFINED.createInvalid( );
    
    // INVALID's value is reserved too, so that no ordinary id gets it.
    tMuidGen.checkAndAdd( INVALID );
  }

  private Tuid( ) { }

  private Tuid( AbstractBitField sourceStruct ) {
    super( sourceStruct );
  }

  /**
   * Factory method for Tuid Instance.
   * @param i int value of TUID
   */

  public static Tuid getInstance( int i ) {
    final Tuid
      tuid = qnext.external.services.common.data.treemodel.TreeModelFactory.getTuid( i );
    
    return tuid;
  }

  public void toByteStream(java.io.DataOutputStream dos) throws java.io.IOException {
    super.toByteStream(dos);
  }

  /**
   * Reading into an existing instance is refused; newFromByteArray returns a Tuid from getInstance
   * instead.
   */
  public void fromByteStream(DataInputStream dis) throws java.io.IOException {
    throw new IllegalStateException(IMMUTABLE_EXCEPTION);
  }

  public void fromString(String str) {
    throw new IllegalStateException(IMMUTABLE_EXCEPTION);
  }

  public final qnext.external.services.lib.external.util.bitfield.BitField.Descriptor
  getDescriptor() {
    return CNT;
  }
  
  public static Tuid newFromByteArray (java.io.DataInputStream dis) throws IOException {
    // Reads four bytes as an int and resolves it through getInstance rather than constructing a
    // Tuid.
    return Tuid.getInstance (dis.readInt());
  }
  
  /**
   * Wraps ClassNotFoundException as NoClassDefFoundError, an Error, so the static initializers
   * that call this need no try block.
   */
  static Class loadClass( String className )
  {
      try
      {
          return Class.forName( className );
      }
      catch ( ClassNotFoundException cnfe )
      {
          throw new NoClassDefFoundError( cnfe.getMessage() );
      }
  }
  
  //-------------------------------------------------------------------------  
  
  static Class byteClass;
  static Class shortClass;
  static Class integerClass;
  static Class longClass;
  static Class floatClass;
  static Class doubleClass;
  static Class characterClass;
  static Class stringClass;
  static Class booleanClass;

  public static class PlainTuid extends AbstractBitField {
    public static final SizedDescriptor
      CNT;
    
    public static final PlainTuid
      UNDEFINED;

    private static long
      MASK;

    static {
      // bits left after the service id, the generator id and the type hash
      final int tBitCnt = Tuid.CNT.getBitCnt( ) -
          qnext.external.services.common.DataServiceConstants.MAX_SEVICE_COUNT_BIT_COUNT -
          TuidGenerator.MAX_TUID_COUNT_PER_SEVICE_BIT_COUNT -
          Tuid.TypeHash.CNT.getBitCnt( );
      
      // If the service id took 6 bits and the generator id 10, then 31 − 6 − 10 − 8 would leave 7
      // bits for a PlainTuid.
      CNT = new SizedDescriptor( tBitCnt );
      
      UNDEFINED = new PlainTuid( );
      
      // A non-positive count is reported but not thrown, and MASK 0 then makes every PlainTuid
      // built from a long hold 0.
      if( 1 > tBitCnt ) {
        new Throwable( "Incorrect TUID format." )
            .printStackTrace( );
          
        MASK = 0;
      } else {
        // Sets the low tBitCnt bits; 7 bits gives 127.
        MASK = ( 1 << tBitCnt ) - 1;
        
      }
    }
    
    private PlainTuid( ) { }
    
    public PlainTuid( long l ) {    
      // Bits above the computed width are dropped before storing.
      super( MASK & l );
    }
    
    public final qnext.external.services.lib.external.util.bitfield.BitField.Descriptor
    getDescriptor ( ) {
      return CNT;
    }
  }

  // T Y P E H A S H

  protected static class TypeHash extends AbstractBitField {
    public static final SizedDescriptor
      CNT = new SizedDescriptor( 8 );
    
    public static final TypeHash
      UNDEFINED = new TypeHash( );

    /**
     * The low eight bits, 255.
     */
    private static final long 
      MASK = ( 1 << CNT.getBitCnt() ) - 1;
    
    private static final HashMap
      typeIndex = new HashMap( );
    
    static {
      typeIndex.put( null,                                  // null type index, for all other fields types
          new Long( 11 ) );
      // Each lookup class is loaded once and cached in Tuid's static fields. The keys are wrapper
      // classes, so a primitive field such as int falls back to the null entry's id, not
      // Integer's.
      typeIndex.put( byteClass == null? (byteClass = loadClass( "java.lang.Byte" )) : byteClass,
          new Long( 13 ) );
      typeIndex.put( shortClass == null? (shortClass = loadClass( "java.lang.Short" )) : shortClass,
          new Long( 17 ) );
      typeIndex.put( integerClass == null? (integerClass = loadClass( "java.lang.Integer" )) : integerClass,
          new Long( 19 ) );
      typeIndex.put( longClass == null? (longClass = loadClass( "java.lang.Long" )) : longClass,
          new Long( 23 ) );
      typeIndex.put( floatClass == null? (floatClass = loadClass( "java.lang.Float" )) : floatClass,
          new Long( 29 ) );
      typeIndex.put( doubleClass == null? (doubleClass = loadClass( "java.lang.Double" )) : doubleClass,
          new Long( 31 ) );
      typeIndex.put( characterClass == null? (characterClass = loadClass( "java.lang.Character" )) : characterClass,
          new Long( 37 ) );
      typeIndex.put( stringClass == null? (stringClass = loadClass( "java.lang.String" )) : stringClass,
          new Long( 41 ) );
      typeIndex.put( booleanClass == null? (booleanClass = loadClass( "java.lang.Boolean" )) : booleanClass,
          new Long( 43 ) );
    }

    private static long
    calcHash( Class c ) {
      long			tHash = 0;
      long			fieldTypeID;
      // getFields returns only public fields, inherited ones included, so private fields never
      // affect the hash.
      Field[]		fieldArray = c.getFields( );
      Field			field;
      Class			fieldClass;             
      
      for ( int i = 0, iMxx = fieldArray.length; i < iMxx; i++ ) {
        field = fieldArray[ i ];
        
        // Transient fields are skipped.
        if ( 1 != ( false == Modifier.isTransient( field.getModifiers( ) )?1:0 ) ) continue;
        
        fieldClass = field.getType( );
        
        if ( true == typeIndex.containsKey( fieldClass ) )
          fieldTypeID = ( ( Long ) typeIndex.get( fieldClass ) ).longValue( );
        else
          fieldTypeID = ( ( Long ) typeIndex.get( null ) ).longValue( );
          
        // The sum depends only on each field's type id, not on field order or names.
        tHash += fieldTypeID;
      }
      
      int         tBitRot = CNT.getBitCnt( );
      long        tFolded = 0;
      
			// Folds the sum to eight bits by XORing successive 8-bit chunks; 300 = 0x12C gives
			// 0x2C ^ 0x01 = 45. A class with no counted fields hashes to 0.
			for( ; 0 != tHash; tHash >>= tBitRot)
	  		tFolded ^= ( tHash & MASK );
      
      return tFolded;
    }

    private
    TypeHash( ) { }

    public
    TypeHash( Class c ) {
      super( calcHash( c ) );
    }

    public final qnext.external.services.lib.external.util.bitfield.BitField.Descriptor
    getDescriptor( ) {
      return CNT;
    }
  }

  // I D G E N E R A T O R

  public static class TuidGenerator {
    /**
     * The bit count also sizes idGen and the PlainTuid width.
     */
    public final static int
      MAX_TUID_COUNT_PER_SEVICE = 1024,
      MAX_TUID_COUNT_PER_SEVICE_BIT_COUNT = qnext.external.services.lib.external.util.f.BitKeyMap.valueCntToBitCnt( MAX_TUID_COUNT_PER_SEVICE );
    
    private qnext.external.services.common.DataServiceConstants.ServiceId
      serviceId;
    
    private qnext.external.services.lib.external.util.f.HashKeyMap
      idGen = new qnext.external.services.lib.external.util.f.HashKeyMap ( MAX_TUID_COUNT_PER_SEVICE_BIT_COUNT );

    public
    TuidGenerator( qnext.external.services.common.DataServiceConstants.ServiceId serviceId ) {
      this.serviceId = serviceId;
    }

    synchronized public void
    checkAndAdd( Tuid requiredId ) {
      long
        desiredValue = requiredId.longValue( );
      
      qnext.external.services.lib.external.util.f.BitKeyMap.BitKey
        tMask = new qnext.external.services.lib.external.util.f.BitKeyMap.BitKey( desiredValue, idGen.getCnt( ) );
        
      // The value must come back unchanged from idGen under the key built from it. Otherwise it is
      // treated as already used and IllegalArgumentException is thrown.
      if( idGen.get( tMask ).longValue( ) != desiredValue )
        throw new IllegalArgumentException( "desiredValue = " + 
          desiredValue + " has been used" );
    }
    
    synchronized public Tuid
    create( qnext.external.services.common.data.treemodel.DataNode node, AbstractBitField nodeHash ) {
      Tuid tResult;
      
      // node.getNodeId() must return a String, or the cast throws ClassCastException.
      tResult = createTuid( idGen.get( ( String ) node.getNodeId( ) ), 
          nodeHash, new TypeHash( node.getClass( ) ) );
      
      return tResult;
    }

    protected
    Tuid createTuid( AbstractBitField id, AbstractBitField nodeHash, AbstractBitField typeHash ) {      
      // The parts reach DynamicBitField in this order: service key, counter id, node hash, type
      // hash.
      AbstractBitField[] mArray = new AbstractBitField[] {
          serviceId.getKey( ),
          id,
          nodeHash,
          typeHash };           

      DynamicBitField tStruct = new DynamicBitField( mArray );

      return new Tuid( tStruct );
    }
  }
}
