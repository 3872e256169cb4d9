/*
 * Represents a tile address made of a layer, a horizontal index and a vertical index, each a byte,
 * and interns instances in a static map so that equal ids resolve to one shared object. Instances
 * come from getInstance or newFromByteStream, since the constructor is private, and no method
 * changes them afterwards. They are written as three bytes in layer, x, y order, and
 * fromByteStream refuses to fill an existing instance.
 */
package qnext.external.services.lib.image;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import qnext.external.services.lib.e.a.DebugField;

import java.util.Comparator;

public class TileId implements qnext.external.services.lib.e.a.ByteStreamable, Comparable, Comparator, Serializable
{
	private static final String IMMUTABLE_EXCEPTION = "TileId class is immutable by design.";
	/**
	 * Maps each interned id to itself; every access goes through the synchronized getInstance.
	 */
	private final static HashMap tileIdFactory = new HashMap();

	public static final TileId ORIGIN_TILEID;
	static
	{
		// Layer 0, tile 0,0; getTileIdForThumbnail returns this same instance.
		ORIGIN_TILEID = TileId.getInstance(
			( byte ) 0, ( byte ) 0, ( byte ) 0 );
	}

	private byte layerIndex, tileIndexHorizontal, tileIndexVertical;
	private int hashCode;

	private static final DebugField DBG_FIELD = null;

	private TileId( byte newLayerIndex, byte newTileIndexHorizontal, byte newTileIndexVertical )
	{
		layerIndex = newLayerIndex;
		tileIndexHorizontal = newTileIndexHorizontal;
		tileIndexVertical = newTileIndexVertical;

		// The hash is layer * (2x + y), fixed at construction: layer 2, x 3, y 1 gives 14. Ids
		// with different fields can share a hash, and equals still tells them apart.
		hashCode = layerIndex *( tileIndexHorizontal * 2 + tileIndexVertical );
	}

	public static synchronized TileId getInstance( byte newLayerIndex, byte newTileIndexHorizontal, byte newTileIndexVertical )
	{
		// The candidate is built only to look up an equal entry; when one exists the stored
		// instance is returned and the candidate is dropped.
		TileId tileIdInstance = new TileId( newLayerIndex, newTileIndexHorizontal, newTileIndexVertical );

		TileId existedTileId = ( TileId ) tileIdFactory.get( tileIdInstance );
		if( null != existedTileId )
		{tileIdInstance = existedTileId;}
		else
		{tileIdFactory.put( tileIdInstance, tileIdInstance );}

		return tileIdInstance;
	}
	public byte getLayerIndex()
	{return layerIndex;}
	public byte getTileIndexHorizontal()
	{return tileIndexHorizontal;}
	public byte getTileIndexVertical()
	{return tileIndexVertical;}
	/**
	 * True only when all three indexes are non-negative.
	 */
	public boolean isValid()
	{return ( layerIndex > -1 ) && ( tileIndexHorizontal > -1 ) && ( tileIndexVertical > -1 );}
	/**
	 * Orders by layer, then x, then y. Any object that is not a TileId counts as smaller, so this
	 * returns 1.
	 */
	public int compareTo( Object obj )
	{
		int result = 1;

		if( obj instanceof TileId )
		{
			TileId otherTileId = ( TileId ) obj;

			// Byte fields widen to int, so the differences cannot overflow: layer 1 against layer
			// 3 gives -2.
			result = layerIndex - otherTileId.getLayerIndex();
			if( result != 0 )
			{return result;}

			result = tileIndexHorizontal - otherTileId.getTileIndexHorizontal();
			if( result != 0 )
			{return result;}

			return tileIndexVertical - otherTileId.getTileIndexVertical();
		}

		return result;
	}
	public int compare( Object obj1, Object obj2 )
	{
		int result = 0;

		if( obj1 instanceof TileId && obj2 instanceof TileId )
		{
			TileId otherTileId1 = ( TileId ) obj1;
			TileId otherTileId2 = ( TileId ) obj2;

			result = otherTileId1.layerIndex - otherTileId2.layerIndex;
			if( result != 0 )
			{return result;}
		}

		return result;
	}

	public boolean equals( Object obj )
	{
		if( obj instanceof TileId )
		{
			TileId otherTileId = ( TileId ) obj;
			if(
				( layerIndex == otherTileId.getLayerIndex() ) &&
				( tileIndexHorizontal == otherTileId.getTileIndexHorizontal() ) &&
				( tileIndexVertical == otherTileId.getTileIndexVertical() )
			) {return true;}
		}
		return false;
	}
	public int hashCode()
	{
		return hashCode;
	}

	/**
	 *	@return Collection of TileIds
	 **/
	public static Vector getTileIdsForIndexes(
		byte tileIndexHorizontal_start, byte tileIndexVertical_start,
		byte tileIndexHorizontal_end, byte tileIndexVertical_end, byte layerInd )
	{
		Vector result = new Vector();

		// The vertical index is the outer loop, so the result lists each row from left to right
		// before moving to the next; both bounds are inclusive.
		for( byte c = tileIndexVertical_start; c <= tileIndexVertical_end; c++ )
		{
			for( byte r = tileIndexHorizontal_start; r <= tileIndexHorizontal_end; r++ )
			{result.add( TileId.getInstance( layerInd, r, c ) );}
		}

		return result;
	}
	public static TileId getTileIdForThumbnail()
	{return ORIGIN_TILEID;}
	public String toString()
	{
		return "L = " + layerIndex + "  X = " + tileIndexHorizontal +
			"  Y = " + tileIndexVertical;
	}
	public void toByteStream( DataOutputStream os ) throws IOException
	{
		os.writeByte( layerIndex );
		os.writeByte( tileIndexHorizontal );
		os.writeByte( tileIndexVertical );
	}
	public void fromByteStream( java.io.DataInputStream is ) throws IOException
	{
		// Throws because instances are shared; newFromByteStream returns the matching interned id
		// instead.
		throw new IllegalStateException( IMMUTABLE_EXCEPTION );
	}
	public static TileId newFromByteStream( java.io.DataInputStream is ) throws IOException
	{
		// Java evaluates the three reads left to right, which matches the layer, x, y order
		// written by toByteStream.
		return TileId.getInstance(
			is.readByte(), is.readByte(), is.readByte() );
	}
}
