package qnext.external.services.lib.image;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;

/**
 * The tiles of one pyramid layer that cover a region of interest, with the layer's size, the
 * region within the grid of those tiles and the grid's pixel offset within the layer.
 */
public class RoiTiles
{
	/**
	 * Stored as given; getTiles returns this same Collection.
	 */
	private final Collection tiles;
	private final Dimension layerSize;
	private final Rectangle roi;
	/**
	 * Neither offset is set by the constructor, so both stay 0 until their setters run.
	 */
	private int tileGridXOffset;
	private int tileGridYOffset;

	public RoiTiles( Collection tiles, Dimension layerSize, Rectangle roi )
	{
		this.tiles = tiles;
		this.layerSize = layerSize;
		this.roi = roi;
	}

	public Collection getTiles()
	{
		return tiles;
	}

	public void setTileGridXOffset( int tileGridXOffset )
	{
		this.tileGridXOffset = tileGridXOffset;
	}

	public void setTileGridYOffset( int tileGridYOffset )
	{
		this.tileGridYOffset = tileGridYOffset;
	}
}
