package qnext.external.services.sphoto.common.c;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import qnext.external.services.lib.image.ImageBuffer;
import qnext.external.services.lib.image.ImageFitUtils;
import qnext.external.services.lib.image.RotationTransforms;
import qnext.external.services.lib.image.TileId;
import qnext.external.services.lib.image.ImageVariant;
import qnext.external.services.lib.image.AbstractBufferedImage;

/**
 * The viewer's picture of a photo, put together from the tiles of one pyramid layer: the buffer
 * holds the whole photo at the layer that a requested view needs, and each tile that arrives is
 * drawn at its place.
 */
public class TiledImageBuffer
{
	private final qnext.external.services.sphoto.viewer.gui.ImageParams imageParam;
	private final qnext.external.services.lib.image.PyramidParamSize pyramidParamSize;
	private final AffineTransform rotation;
	private final double aspectRatio;
	private byte maxLayerIndex;
	/**
	 * -1 until the first buffer is made.
	 */
	private byte bufferLayer = -1;
	private qnext.external.services.lib.image.RoiParam bufferRoi;
	private ImageBuffer image;
	private final Set drawnTiles = new HashSet();

	public TiledImageBuffer(qnext.external.services.sphoto.viewer.gui.ImageParams imageParam,
			qnext.external.services.lib.image.PyramidParamSize pyramidParamSize, AffineTransform rotation)
	{
		this.imageParam = imageParam;
		this.pyramidParamSize = pyramidParamSize;
		this.rotation = rotation;
		Dimension size = pyramidParamSize.getRealImageSize();
		// A missing or zero-height size gives an aspect of 1.0 instead of dividing by zero;
		// 4000x3000 gives 1.333.
		this.aspectRatio = (null == size || 0 == size.height) ? 1.0 : (double) size.width / size.height;
	}

	public void setMaxLayerIndex(byte maxLayerIndex)
	{
		this.maxLayerIndex = maxLayerIndex;
	}

	/** The pyramid layer whose resolution serves a view of roiParam's resolution. */
	public byte calcBufferLayer(qnext.external.services.lib.image.RoiParam roiParam)
	{
		byte layer = pyramidParamSize.getPyramidParam().calcLayerOfResolution(roiParam.getResolution(), aspectRatio);
		// maxLayerIndex is 0 until setMaxLayerIndex is called, so every view then maps to layer 0
		// or below.
		return (byte) Math.min(layer, maxLayerIndex);
	}

	/**
	 * The region that the buffer must hold for roiParam: the whole photo at the layer the view
	 * needs; a change of layer starts a new buffer.
	 */
	public synchronized qnext.external.services.lib.image.RoiParam recalculateBufferRegion(qnext.external.services.lib.image.RoiParam roiParam)
	{
		byte layer = calcBufferLayer(roiParam);
		// The buffer is rebuilt only on a change of layer or before the first one; otherwise the
		// tiles drawn so far stay.
		if (layer != bufferLayer || null == image)
		{
			bufferLayer = layer;
			Dimension size = pyramidParamSize.getPyramidParam().getRectAtLayer(layer);
			// the buffer holds the photo turned: the tiles are drawn into it through the rotation
			Rectangle2D.Double turned = RotationTransforms.transformDimensions(rotation, (double) size.width, (double) size.height);
			// Aspect from the turned size, resolution from the longer side of the layer: a
			// 1000x600 layer turned by 90 degrees gives aspect 0.6 and resolution 1000.
			bufferRoi = new qnext.external.services.lib.image.RoiParam(ImageFitUtils.getFullImageRoi(turned.width / turned.height),
				Math.max(size.width, size.height));
			image = new ImageBuffer(rotation, aspectRatio);
			image.init((int) Math.round(turned.width), (int) Math.round(turned.height));
			image.setBufferRoiParam(bufferRoi);
			// A new buffer is blank, so no tile counts as drawn and useCachedTileIds asks for all
			// of them again.
			drawnTiles.clear();
		}
		// Returns a new RoiParam built from bufferRoi, not bufferRoi itself.
		return new qnext.external.services.lib.image.RoiParam(bufferRoi);
	}

	/** roi turned by the photo's rotation (inverse: back). */
	public Rectangle2D.Double transformRoi(boolean inverse, Rectangle2D.Double roi)
	{
		// Without a rotation, or with the identity, the same roi object comes back.
		if (null == rotation || rotation.isIdentity())
			return roi;
		try
		{
			return RotationTransforms.transformRectangle(inverse ? rotation.createInverse() : rotation, roi);
		}
		catch (java.awt.geom.NoninvertibleTransformException ex)
		{
			// A rotation with no inverse leaves the roi unturned instead of throwing.
			return roi;
		}
	}

	/** The tiles of tileIds that are not drawn in the buffer yet. */
	public synchronized Collection useCachedTileIds(Collection tileIds, Collection cachedTileIds)
	{
		List missing = new ArrayList();
		for (Iterator i = tileIds.iterator(); i.hasNext();)
		{
			Object tileId = i.next();
			// Keeps the order of tileIds, and a duplicate id stays a duplicate.
			if (false == drawnTiles.contains(tileId)) missing.add(tileId);
		}
		return missing;
	}

	/**
	 * Draws the tile's picture at its place; 0 when the buffer changed, 1 when the tile belongs
	 * to another layer or holds no picture.
	 */
	public synchronized int updateTile(qnext.external.services.sphoto.common.c.a.TileNode tile)
	{
		TileId tileId = tile.getTileId();
		byte[] data = tile.getByteData();
		// A tile of an earlier layer that arrives after a change of layer is dropped here.
		if (null == image || tileId.getLayerIndex() != bufferLayer || null == data || 0 == data.length)
			return 1;
		ImageVariant variant = qnext.external.services.lib.image.c.ImageCodec.decodeToImageVariant(data, 0, 0);
		Image tileImage = (null == variant) ? null : variant.getImage();
		if (null == tileImage)
			return 1;
		qnext.external.services.lib.image.PyramidParam pyramid = pyramidParamSize.getPyramidParam();
		// The tile's origin in buffer pixels: column 2 with 256-pixel tiles starts at x = 512.
		int x = tileId.getTileIndexHorizontal() * pyramid.getTileWidth();
		int y = tileId.getTileIndexVertical() * pyramid.getTileHeight();
		image.setSubImage(tileImage, x, y);
		// Marked drawn only after it is painted, so a tile that fails to decode is asked for
		// again.
		drawnTiles.add(tileId);
		return 0;
	}

	public qnext.external.services.lib.image.RoiParam getBufferRoi()
	{
		return bufferRoi;
	}

	public AbstractBufferedImage getImage()
	{
		return image;
	}
}
