/*
 * Derives the layer count of a tile pyramid from an image's real size and a PyramidParam. It also
 * maps a normalized view rectangle to the tile ids and pixel offsets that cover it on one layer.
 * calcTileSize picks a tile size for a given image, builds a PyramidParam with two sub-tiles per
 * axis, and lets the constructor compute the layers. Only the layer count and the PyramidParam go
 * through the byte stream; the real image size is transient and is not written.
 */
package qnext.external.services.lib.image;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.DebugStreams;
import qnext.external.services.lib.e.a.MathUtils;
import qnext.external.services.lib.e.a.DebugField;

public class PyramidParamSize implements qnext.external.services.lib.e.a.ByteStreamable, Serializable
{
	private static final transient int TILE_PIXEL_COUNT_DEFAULT = 256 * 256;
	private static final transient byte SUB_TILE_COUNT_DEFAULT = 2;
	public static final transient byte PYARAMID_LAYER_MAX_COUNT = 4;

	private PyramidParam pyramidParam;
	private transient Dimension realImageSize;

	private byte layerCount;

	private static final DebugField DBG_FIELD = null;
	static {
		if( null != DebugStreams.DBG_STREAM_IMAGE_PYRAMID )
		{DebugTrace.addStream( DebugStreams.DBG_STREAM_IMAGE_PYRAMID, "./services/KDbg_PyramidCalc.log", 0 );}
	}

	public PyramidParamSize()
	{
	}
	public PyramidParamSize( PyramidParam newPyramidParam, Dimension newRealImageSize )
	{
		pyramidParam = newPyramidParam;
		setRealImageSize( newRealImageSize );
	}

	public void setRealImageSize( Dimension newRealImageSize )
	{
		// pyramidParam must already be set, because both estimates below read its tile size and
		// sub-tile counts. Per axis the estimate is ceil(log(round(size / tile)) / log(subTiles))
		// + 1: width 2048, tile 512 and two sub-tiles give 4, then log ratio 2, then 3 layers; a
		// ratio rounding to 1 gives 1 layer.
		realImageSize = newRealImageSize;

		// Вычислить количество слоев "на глаз"...
		byte calculatedLayersH = ( byte ) ( ( byte ) Math.ceil( Math.log( Math.round( realImageSize.getWidth() / pyramidParam.getTileWidth() ) ) / Math.log( pyramidParam.getSubTileCountHorizontal() ) ) + 1 );
		// Any estimate below 1 is raised to 1, so each axis counts at least one layer.
		calculatedLayersH = ( calculatedLayersH < 1 )?
			( byte ) 1: calculatedLayersH;

		byte calculatedLayersV = ( byte ) ( ( byte ) Math.ceil( Math.log( Math.round( realImageSize.getHeight() / pyramidParam.getTileHeight() ) ) / Math.log( pyramidParam.getSubTileCountVertical() ) ) + 1 );
		calculatedLayersV = ( calculatedLayersV < 1 )?
			( byte ) 1: calculatedLayersV;

		// ... по наибольшему выределить и зафиксировать данный параметр...
		layerCount = ( byte ) Math.max( calculatedLayersH, calculatedLayersV );

		// Capped at PYARAMID_LAYER_MAX_COUNT with an error trace, so this method never leaves more
		// than four layers.
		if( layerCount > PYARAMID_LAYER_MAX_COUNT )
		{
			DebugTrace.traceErr( "Incorrect recalculated number of layers: " + layerCount + "; on H " + calculatedLayersH + "; on V " + calculatedLayersV, DebugTrace.TraceLevel.ERROR, false );
			DebugTrace.traceErr( "\tImage: " + realImageSize + "; Pyramid: " + pyramidParam );

			layerCount = PYARAMID_LAYER_MAX_COUNT;
		}

		if( null != DebugStreams.DBG_STREAM_IMAGE_PYRAMID )
		{DebugTrace.traceln( DebugStreams.DBG_STREAM_IMAGE_PYRAMID, "ReCalc pyramid: " + toString() );}
	}
	public Dimension getRealImageSize()
	{
		return realImageSize;
	}
	public int getLayerCount()
	{
		return layerCount;
	}
	public PyramidParam getPyramidParam()
	{
		return pyramidParam;
	}
	protected boolean checkTileRange( TileId tileId )
	{
		return false;
	}

	/***
	 * Окно просмотра записано в координатах [0.0 .. 1.0]
	 * а ROI в координатах [0 .. {w, h}]
	 *	@param roi - 0..1
	 **/
	public RoiTiles calcTilesOfRoi( Rectangle2D.Double roi, byte layerIndex )
	{
		int layerHeight = pyramidParam.getHeightAtLayer( layerIndex );
		int layerWidth = pyramidParam.getWidthAtLayer( layerIndex );

		// Corners are clamped to [0, 1] one by one, so a window reaching past an edge is trimmed
		// rather than shifted.
		double roix1 = MathUtils.withinLimits( 0.0, 1.0, roi.getX() );
		double roiy1 = MathUtils.withinLimits( 0.0, 1.0, roi.getY() );
		double roix2 = MathUtils.withinLimits( 0.0, 1.0, roix1 + roi.getWidth() );
		double roiy2 = MathUtils.withinLimits( 0.0, 1.0, roiy1 + roi.getHeight() );

		/* Пересчитать точки в координаты exif файла на данном слое */
		int layerBounds = Math.max( layerWidth, layerHeight );
		// Both axes are scaled by the larger layer side to keep the aspect, then each is clamped
		// to its own side. Layer 800x400, tiles 256, roi x 0.5 to 0.75 and y 0.25 to 0.5 give
		// pixels 400 to 600 by 200 to 400, tiles x 1 to 2 and y 0 to 1, and a rectangle at 144,200
		// of size 200x200.
		int exifx1 = MathUtils.withinLimits( 0, layerWidth, ( int ) Math.ceil( roix1 * layerBounds ) );
		int exify1 = MathUtils.withinLimits( 0, layerHeight, ( int ) Math.ceil( roiy1 * layerBounds ) );
		int exifx2 = MathUtils.withinLimits( 0, layerWidth, ( int ) Math.ceil( roix2 * layerBounds ) );
		int exify2 = MathUtils.withinLimits( 0, layerHeight, ( int ) Math.ceil( roiy2 * layerBounds ) );

		/* Определить индексы первого и последнего тайла для этого слоя */
		byte tileIndexX1 = calcTileIndex( exifx1, pyramidParam.getTileWidth() );
		byte tileIndexY1 = calcTileIndex( exify1, pyramidParam.getTileHeight() );
		byte tileIndexX2 = calcTileIndex( exifx2, pyramidParam.getTileWidth() );
		byte tileIndexY2 = calcTileIndex( exify2, pyramidParam.getTileHeight() );

		/* Сформировать требуемые адреса тайлов для данного слоя */
		Collection tileGrid = new Vector( ( tileIndexX2 - tileIndexX1 + 1 ) * ( tileIndexY2 - tileIndexY1 + 1 ) );
		// x is the outer loop, so ids are listed column by column; the Vector was pre-sized to the
		// exact tile count.
		for( byte tiX = tileIndexX1; tiX <= tileIndexX2; tiX ++ )
		{
			for( byte tiY = tileIndexY1; tiY <= tileIndexY2; tiY ++ )
			{tileGrid.add( TileId.getInstance( layerIndex, tiX, tiY ) );}
		}

		/* Создать ROI параметры для тайловой сетки */
		Dimension layerSize = new Dimension( layerWidth, layerHeight );
		// The rectangle is the roi in pixels relative to the top-left of the first tile, and the
		// grid offsets place that tile on the layer.
		RoiTiles tiles = new RoiTiles( tileGrid, layerSize,
			new Rectangle( exifx1 - tileIndexX1 * pyramidParam.getTileWidth(), exify1 - tileIndexY1 * pyramidParam.getTileHeight(),
				exifx2 - exifx1, exify2 - exify1 ) );
		tiles.setTileGridXOffset( tileIndexX1 * pyramidParam.getTileWidth() );
		tiles.setTileGridYOffset( tileIndexY1 * pyramidParam.getTileHeight() );

		return tiles;
	}
	/** Координата ровно на границе тайла относится к предыдущему тайлу. **/
	private byte calcTileIndex( double exifCoord, double tileSize )
	{
		// A coordinate on a tile boundary belongs to the tile before it: 512 with tile size 256
		// gives 1, 600 gives 2, and 0 stays 0; the byte cast limits indexes to 127.
		double tileCoordF = exifCoord / tileSize;
		byte tileIndex = 0;

		if( tileCoordF == 0 )
		{tileIndex = 0;}
		else if( tileCoordF % 1 == 0 )
		{
			tileCoordF --;
			tileIndex = ( byte ) tileCoordF;
		} else
		{tileIndex = ( byte ) tileCoordF;}

		return tileIndex;
	}
	public Collection getAllTileIds()
	{
		Collection tileIds = new Vector();

		// Collects ids for layers 0 up to layerCount - 1, in layer order.
		for( byte layerInd = 0; layerInd < layerCount; layerInd++ )
		{tileIds.addAll( pyramidParam.getAllTileIdsAtLayer( layerInd ) );}

		return tileIds;
	}
	public byte getMaxLayerIndex()
	{
		// Gives -1 when layerCount is 0, as after the default constructor.
		return ( byte ) ( layerCount - 1 );
	}


	public void toByteStream( DataOutputStream os ) throws IOException
	{
		os.writeByte( layerCount );
		pyramidParam.toByteStream( os );
	}
	public void fromByteStream( java.io.DataInputStream is ) throws IOException
	{
		// Reads in the same order toByteStream writes; the placeholder PyramidParam with -1 values
		// is then filled from the stream, and realImageSize is left untouched.
		layerCount = is.readByte();
		PyramidParam newPyramidParam = new PyramidParam( ( byte ) -1, ( byte ) -1, -1, -1 );
		newPyramidParam.fromByteStream( is );
		pyramidParam = newPyramidParam;
	}
	/**
	 * -1 when no PyramidParam is set; otherwise the count is delegated to PyramidParam with the
	 * layer count.
	 */
	public int getTileCount()
	{return ( null != pyramidParam )? pyramidParam.getTileCount( layerCount ): -1;}

	public static final PyramidParamSize calcTileSize( int imageWidth, int imageHeight )
	{
		PyramidParamSize result = null;

		// A zero or negative width or height throws IllegalStateException.
		if( imageWidth > 0 && imageHeight > 0 )
		{
			int imageSize = imageWidth * imageHeight;

			// Вычислить количество слоев на глаз...
			int minBlockSize = Math.max( ( int ) ( imageSize / Math.pow( 2.0, 6.0 ) ), PyramidParamSize.TILE_PIXEL_COUNT_DEFAULT );
			int tileWidth = imageWidth;
			int tileHeight = imageHeight;
			// For 4000x3000 there are 12,000,000 pixels, a block of 187,500 and a ratio of 64;
			// half of log2(64) gives 3 layers and a divisor of 8, so tiles are 500x375, and the
			// constructor then derives 4 layers from 4000 / 500 = 8. An image of at most 65,536
			// pixels keeps one tile the size of the whole image.
			if( minBlockSize < imageSize )
			{
				double imageSize_MinBlockSize = ( double ) imageSize / minBlockSize;
				int calculatedLayers = ( int ) Math.ceil( 0.5 * Math.log( Math.round( imageSize_MinBlockSize )  ) / Math.log( 2.0 ) );
				if( calculatedLayers > 3 )
				{
					System.err.println( "Incorrect calculated number of layers" + calculatedLayers );
					throw new IllegalStateException( "Incorrect calculated layer index!" );
				}

				int tempWidth = ( int ) Math.pow( 2.0, calculatedLayers );
				tileWidth = ( int ) Math.ceil( ( double ) imageWidth / tempWidth );

				tileHeight = ( int ) Math.ceil( ( double ) imageHeight / tempWidth );
			}

			Dimension imageSize_Real = new Dimension( imageWidth, imageHeight );
			PyramidParam pyramidParam = new PyramidParam( PyramidParamSize.SUB_TILE_COUNT_DEFAULT,
					PyramidParamSize.SUB_TILE_COUNT_DEFAULT, tileWidth, tileHeight );
			result = new PyramidParamSize( pyramidParam, imageSize_Real );
		} else
		{
			throw new IllegalStateException( "Negative image size " + imageWidth + "x" + imageHeight + " inside PyramidParamSize.calcTileSize" );
		}

		return result;
	}
	public final String toString()
	{
		// Returns null unless the pyramid debug stream is configured, which is also the only case
		// in which setRealImageSize traces this value.
		return ( null != DebugStreams.DBG_STREAM_IMAGE_PYRAMID )? new String( "Image: " + realImageSize + "; Pyramid params: " + pyramidParam + "; LayerCount: " + layerCount ): null;
	}
}
