package qnext.external.services.lib.data.c;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import qnext.external.services.debug.DebugTrace;

/**
 * Property map is a heavy weight data holder, that allows comparisson.
 *
 */
public class PropertyMap implements PropertyHolder, allero.util.IXmlSerializable
{
	/**
	 * A null map given to a constructor is replaced by an empty HashMap, so this field is never
	 * null.
	 */
	private Map listProperties; //-- business properties
	private final Comparator comparator;
	/**
	 * True means every set property must match; false means one match is enough.
	 */
	private final boolean matchWithAnd;//-- false - means that the mathing with else than
									   //   one matching criterion true yields an entire true.

    public PropertyMap()
    {
        this( null, null, true );
    }


    public PropertyMap( Map listProperties )
    {
        this( listProperties, null );
    }

    protected PropertyMap( Comparator comparator, boolean matchWithAnd )
    {
    	this( null, comparator, matchWithAnd );
    }


    protected PropertyMap( Map listProperties, Comparator comparator )
    {
        this( listProperties, comparator, true );
    }

    /**
     * @param matchWithAnd - if true - match with AND manner.
     */
    protected PropertyMap( Map listProperties, Comparator comparator, boolean matchWithAnd )
    {
        this.listProperties = ( null == listProperties ? new HashMap() : listProperties );
        this.comparator = comparator;
        this.matchWithAnd = matchWithAnd;
    }

//========================================================================================================================
//      INTERFACE PropertyHolder
//
//========================================================================================================================


    public String toString()
    {
		// The third argument is passed as 1 with no local meaning shown.
		return DebugTrace.toString( null, listProperties, 1 );
    }

	/**
	 * @return property value or null
	 */
	public final Object getPropertyValue( Object id )
	{
		return listProperties.get( id );
	}


	/**
	 * @return the holder for the properties
	 */
    public Enumeration getListKey()
    {
        return qnext.external.services.lib.data.d.EnumerationUtils.createEnumeration( listProperties.keySet() );
    }

    /**
     * Compare to the object on every matching property criterion.
     * @param compared
     * @return comparisson result between the compared object and the object
     */
	public boolean matches( PropertyHolder compared )
	{
		for( Iterator it = listProperties.entrySet().iterator(); it.hasNext(); )
		{
			final Map.Entry entry = ( Map.Entry ) it.next();
			final Object key = entry.getKey();
			final Object baseValue = entry.getValue();
			final boolean contains = contains( compared, key, baseValue );

			if( matchWithAnd )
			{
				// AND mode stops at the first failed criterion.
				if( false == contains ) return false;
				else continue;
			}

			// OR mode stops at the first satisfied criterion.
			if( true == contains ) return true;
		}

		return ( /*true in case of and/false-- no more criteries must be*/ matchWithAnd ? true : /*false in case of or and to exit*/ false );
	}



	protected boolean contains( PropertyHolder compared, Object baseKey, Object baseValue )
	{
		// A null base value acts as a wildcard and matches any value, present or not.
		if( null == baseValue ) return true;

		if( null == comparator )
		{
			final Object comparedValue = compared.getPropertyValue( baseKey );
			if( null == comparedValue ) return false;

			boolean isEql = false;
			// Two strings compare ignoring case, e.g. "ABC" matches "abc"; other types use equals.
			if( baseValue instanceof String && comparedValue instanceof String )
			{
			    final String sbaseValue = ( String ) baseValue, scomparedValue = ( String ) comparedValue;
			    isEql = sbaseValue.equalsIgnoreCase( scomparedValue );
			}
			else isEql = baseValue.equals( comparedValue );

			return isEql;
		}
		else
		{
			final Object comparedValue = compared.getPropertyValue( baseKey );
			// With a comparator, the compared value may be null and is passed as the first
			// argument; only a result of 0 counts as a match.
			final int comparedResult = comparator.compare( comparedValue, baseValue );
			return ( 0 == comparedResult ? true : false );
		}
	}



//========================================================================================================================
//      XML conversions
//
//========================================================================================================================
    /**
	 * in XML format
	 */
	public void buildXml( Element root )
	{
		allero.util.KXmlBuilder.buildXml( root, listProperties );
	}


	/**
	 * Does not touch uid, so it will not throw exception if some
	 * object with the same id is already added or uid exists.
	 * @throws IllegalArgumentExceptions - if some properties already exist
	 */
	public void initFromXml( Element root ) throws java.lang.IllegalArgumentException
	{
		final NamedNodeMap listAttr = root.getAttributes();

		if( null != listAttr )
		{
			// Each attribute becomes one string property named after the attribute.
			for( int i = 0; i < listAttr.getLength(); ++i )
			{
				try
				{
					final Node attrNode = listAttr.item( i );
					final String id = attrNode.getNodeName();
					final String val = attrNode.getNodeValue();
					setProperty( id, val );
				}
				catch( final DOMException dfe )
				{
                    // A bad attribute node is logged and skipped; the rest still load.
                    DebugTrace.traceErr( dfe, DebugTrace.TraceLevel.ERROR );
				}
				catch( final DataException de )
				{
					DebugTrace.traceErr( de, DebugTrace.TraceLevel.ERROR );
					// A duplicate property stops the load; properties already set stay in the map.
					throw new IllegalArgumentException( de.getMessage() );
				}
			}
		}
	}


//========================================================================================================================
//      PACKAGE PROTECTED
//
//========================================================================================================================


	protected void setListProperty( Map propertyList ) throws DataException
	{
		// Existing entries are kept; equal keys are overwritten without the duplicate check
		// setProperty makes.
		listProperties.putAll( propertyList ); //--do not clean anything, let the holder add it if...
	}


	protected void setProperty( Object id, Object property ) throws DataException
	{
		// The value is stored before the check, so on a duplicate the new value has already
		// replaced the old one when the exception is thrown.
		final Object owner = listProperties.put( id, property );

		if( null != owner )
		{
			throw new DataException( DataException.ERR_INVALID_INIT, "Property is already added: " + id + "=" + owner + "/" + property );
		}
	}


}
