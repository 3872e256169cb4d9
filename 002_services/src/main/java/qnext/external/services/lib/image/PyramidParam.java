/*
 * Models a tile pyramid in which layer L is cut into subTileCountHorizontal^L by
 * subTileCountVertical^L tiles, each tileWidth by tileHeight pixels, so each layer step multiplies
 * the pixel size by the sub-tile counts. Size queries pick the layer that covers a requested size.
 * Tile queries turn the layer and indexes of a TileId into normalized or pixel rectangles,
 * RoiParam regions, parents, ancestor chains or covered tiles of a deeper layer. All results come
 * from the four fields alone, which toByteStream and fromByteStream write and read in one fixed
 * order.
 */
package qnext.external.services.lib.image;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.e.a.DebugField;

public class PyramidParam implements qnext.external.services.lib.e.a.ByteStreamable,
		Serializable
{
	private static final DebugField DBG_FIELD
					= null;
   /**
    * How many tiles one tile splits into across at each layer step, so layer L has this value to
    * the power L tiles in a row.
    */
   private byte subTileCountHorizontal;
   private byte subTileCountVertical;
   /**
    * Pixel width of one tile at every layer; toByteStream writes it as a 16-bit short.
    */
   private int tileWidth;      // in pixel
   private int tileHeight;     // in pixel


   /**
    * Stores the four values as given, with no checks on their ranges.
    */
   public PyramidParam(final byte stchi,
            final byte stcvi,
            final int tw,
            final int th)
   {
      subTileCountHorizontal = stchi;
      subTileCountVertical = stcvi;
      tileWidth = tw;
      tileHeight = th;
   }
   
   
   public int getSubTileCountHorizontal() {
      return subTileCountHorizontal;
   }

   
   public int getSubTileCountVertical() {
	      return subTileCountVertical;
   }

   
   public int getTileWidth() {
      return tileWidth;
   }

   
   public int getTileHeight() {
      return tileHeight;
   }

   
   /**
    * X is the length of the longer side and XdivY is width over height; both sides are rounded up
    * before the layer lookup.
    */
   public byte calcLayerOfResolution(final double X,
                                     final double XdivY)
   {
	   int W, H;
	   W=H=0;
	   
	   // A ratio above 1 means width is the longer side, e.g. X=1000 and XdivY=2 give W=1000 and
	   // H=500; otherwise X is the height and the width is scaled down by the ratio.
	   if (1.0 < XdivY) {
		   W = (int)Math.ceil(X);
           H = (int)Math.ceil(X / XdivY);
	   }
	   else {
		   W = (int)Math.ceil(X * XdivY);
           H = (int)Math.ceil(X);
	   }
	   
	   return calcLayerOfDimension(W, H);
   }

   
   // Lowest layer (at most 3) whose pixel size covers W x H
   public byte calcLayerOfDimension(final int W,
                                    final int H)
   {
	  byte layer = -1;
      int wa = -1;
      int ha = -1;
      
      // Layer starts at -1 so the first pass tests layer 0. With 2x2 sub-tiles and 256-pixel
      // tiles, W=1000 and H=500 fail at 256 and 512 and stop at layer 2 (1024). The cap is checked
      // after each step, so layer 3 is returned even if it does not cover W x H; zero or negative
      // sizes give layer 0.
      do {
    	  ++layer;
    	  wa = getWidthAtLayer(layer);
    	  ha = getHeightAtLayer(layer);
    	  
    	  if (3 <= layer)
    		  return 3;
      } while ((wa<W)||(ha<H));
      
      return layer;
   }

   
   /**
    * Pixel length of the longer side at the layer, e.g. 1024 at layer 2 for 2x2 sub-tiles of
    * 256x256.
    */
   public double calcResolutionOfLayer(final byte l) {
      return Math.max(getWidthAtLayer(l),
		                getHeightAtLayer(l));
   }

   /**
    * @param pixelWidth pixel width
    * @return Returns in which layer is the given width value
    */
   public int getLayerOfWidth(final int pixelWidth) {
      // Floor of the logarithm, base subTileCountHorizontal, of pixelWidth over tileWidth, which
      // is the deepest layer whose width does not exceed pixelWidth: 1000/256 = 3.9, log2 is about
      // 1.97, giving layer 1 (512 pixels) since layer 2 is 1024. Widths below one tile give a
      // negative layer.
      return (int)Math.floor( Math.log(pixelWidth/(double)tileWidth) / Math.log(subTileCountHorizontal) );
   }

   
   /**
    * @param pixelHeight pixel height
    * @return Returns in which layer is the given height value
    */
   public int getLayerOfHeight(final int pixelHeight) {
      return (int)Math.floor( Math.log(pixelHeight/(double)tileHeight) / Math.log(subTileCountVertical) );
   }

   
   public byte tileCountHorizontalAtLayer(final byte layer) {
	   // subTileCountHorizontal to the power of layer, narrowed to a byte like the tile indexes
	   // passed to TileId.
	   return (byte)(int)Math.pow(getSubTileCountHorizontal(), layer);
   }
   
   
   public int tileCountVerticalAtLayer(final int layer) {
	   return (int)Math.pow(getSubTileCountVertical(), layer);
   }

   
   /**
    * Lists the tiles of existingTargetLayer that lie under tid. A target above tid's layer gives
    * an empty Vector and the same layer gives tid alone.
    */
   public Collection getCoveredTilesBy(final TileId tid,
                                          final byte existingTargetLayer)
   {
	   final Vector tileIdsInTargetLayer = new Vector();
      final byte currentLayer = tid.getLayerIndex();
      final int layerDiff = (existingTargetLayer-currentLayer);

      if (layerDiff < 0)
    	  return tileIdsInTargetLayer;
      else if (layerDiff == 0) {
		   tileIdsInTargetLayer.add(tid);
         return tileIdsInTargetLayer;
      }

      //// Layer difference is greater than zero ////

      final byte horizontalTilesInDiffLayer = (byte)(int)Math.pow(subTileCountHorizontal,layerDiff);
      final byte verticalTilesInDiffLayer = (byte)(int)Math.pow(subTileCountVertical,layerDiff);

      // Each axis spans count^diff target tiles starting at index times count^diff. With 2x2
      // sub-tiles, tile (1,0) at layer 1 and target layer 3 give X 4..7 and Y 0..3, 16 tiles in
      // all.
      final byte X1 = (byte)(horizontalTilesInDiffLayer*tid.getTileIndexHorizontal());
      final byte X2 = (byte)(X1+horizontalTilesInDiffLayer-1);
      final byte Y1 = (byte)(verticalTilesInDiffLayer*tid.getTileIndexVertical());
      final byte Y2 = (byte)(Y1+verticalTilesInDiffLayer-1);

      return TileId.getTileIdsForIndexes(X1,Y1,X2,Y2,existingTargetLayer);
   }


   
   /**
    * Layer 0 is the root and has no parent. Otherwise each index is divided by its sub-tile count,
    * e.g. (layer 2, 5, 3) with 2x2 sub-tiles gives (layer 1, 2, 1).
    */
   public TileId getParentTileIdOf(final TileId iid) {
      if ( iid.getLayerIndex() == 0 )
         return null;

      return TileId.getInstance( (byte)(iid.getLayerIndex()-1),
                              (byte)(iid.getTileIndexHorizontal()/getSubTileCountHorizontal()),
                              (byte)(iid.getTileIndexVertical()/getSubTileCountVertical()) );
   }



   /**
    * Tile width as a fraction of the whole layer, e.g. 0.25 at layer 2 with two sub-tiles across.
    */
   public double getNormalizedTileWidth(final byte layer) {
      return 1.0 / tileCountHorizontalAtLayer(layer);
   }   
   
   
   public double getNormalizedTileHeight(final byte layer) {
      return 1.0 / tileCountVerticalAtLayer(layer);
   }


   /**
    * Places the tile in the unit square: with 2x2 sub-tiles, tile (3,1) at layer 2 becomes x=0.75,
    * y=0.25, width and height 0.25.
    */
   public Rectangle2D.Double tileIdToNormRect(final TileId tileId) {
      final byte layer = tileId.getLayerIndex();
      final double tileWidth = getNormalizedTileWidth(layer);
      final double tileHeight = getNormalizedTileHeight(layer);

      return new Rectangle2D.Double(tileWidth*tileId.getTileIndexHorizontal(),
                                    tileHeight*tileId.getTileIndexVertical(),
                                    tileWidth,tileHeight);
   }
   
   
   /**
    * Tile count across times tile width, e.g. 4 x 256 = 1024 at layer 2 for two sub-tiles across.
    */
   public int getWidthAtLayer( final byte layer) {
      return tileCountHorizontalAtLayer(layer) * getTileWidth();
   }
   
   
   public int getHeightAtLayer(final int layer) {
      return tileCountVerticalAtLayer(layer) * getTileHeight();
   }
   
   
   public Dimension getRectAtLayer( final byte layer ) {
      return new Dimension(getWidthAtLayer(layer), getHeightAtLayer(layer));
   }


   /**
    * Rescales the unit-square rectangle so the longer side of the layer spans 1, and stores that
    * longer side's pixel length as the resolution. With 256x128 tiles and 2x2 sub-tiles, layer 1
    * is 512x256, so pH=0.5 and tile (1,1) moves from y=0.5 to y=0.25 and resolves to pixel row
    * 128.
    */
   public RoiParam tileIdToRoiParam(final TileId tileId)
   {
	   final RoiParam roiParam = new RoiParam();
	   final Rectangle2D.Double normRect = tileIdToNormRect(tileId);
	      
	   final Dimension rect = getRectAtLayer(tileId.getLayerIndex());      
	   final double H = rect.getHeight(), W = rect.getWidth();      
	   final double R = Math.max(H,W);
	   
	   final double pW = W/R, pH = H/R;
		   
	   normRect.x*=pW;
	   normRect.y*=pH;
	   normRect.width*=pW;
	   normRect.height*=pH;
	      
	   roiParam.setRoi(normRect);
	   roiParam.setResolution(R);
	   
	   return roiParam;
   }
   
   
   public Collection collectWithAllAncestorTileIdsOf(final TileId[] iids)
   {
      // A TreeSet drops ancestors shared by several tiles and sorts them, so TileId must be Comparable.
      final Set hs = new TreeSet();
      final int n = iids.length;

      // Each tile adds itself and every ancestor up to layer 0.
      for (int i=0; i<n; i++)
         hs.addAll(getWithAllAncestorTileIdsOf(iids[i]));

      return hs;
   }


   public Collection collectWithAllAncestorTileIdsOf(final Collection iids) {
      final Set hs = new TreeSet();

      for (Iterator it=iids.iterator(); it.hasNext(); ) {
         // Each element is cast to TileId, so any other element type throws ClassCastException.
         final TileId iid = (TileId)it.next();
         hs.addAll(getWithAllAncestorTileIdsOf(iid));
      }

      return hs;
   }


   public Collection getAllAncestorTileIdsOf(final TileId iid) {
      final Vector vec = getWithAllAncestorTileIdsOf(iid);
      // Vector.remove drops the first equal entry, the tile itself at index 0, leaving its parent
      // up to the layer 0 tile.
      vec.remove(iid);
      return vec;
   }


   public Vector getWithAllAncestorTileIdsOf(final TileId iid)
   {
      final Vector vec = new Vector();
      TileId parent = iid;

      // Walks up through getParentTileIdOf until the null after layer 0, so the Vector runs from
      // iid to the root; a layer 2 tile yields 3 entries.
      while (parent != null) {
         vec.add(parent);
         parent = getParentTileIdOf(parent);
      }

      return vec;
   }


   /**
    * Approximates the pixel rectangle of a tile for the given image size.
    *
    * @param iid tile id
    * @param pyramidPixelWidth saved image size which identified with pyramid parameters
    * @param pyramidPixelHeight saved image size which identified with pyramid parameters
    */
   public Rectangle2D.Double getTileRect(final TileId iid,
                                            final int pyramidPixelWidth,
                                            final int pyramidPixelHeight)
   {
      final byte layerIndex = iid.getLayerIndex();

      try
      {
         // Index over tile count gives the tile's left edge in 0..1.
         final double normalizedX = iid.getTileIndexHorizontal()/(double)tileCountHorizontalAtLayer(layerIndex);
         final double normalizedY = iid.getTileIndexVertical()/(double)tileCountVerticalAtLayer(layerIndex);

         final double normalizedTileWidth = getNormalizedTileWidth(layerIndex);
         final double normalizedTileHeight = getNormalizedTileHeight(layerIndex);

         // resize values with image dimensions
         final int resizedX1 = (int)Math.ceil(normalizedX * pyramidPixelWidth);
         // Both edges are rounded up and the size is their difference, so each tile starts where
         // its neighbour ends with no gap. At layer 2 with four tiles across a 1001-pixel image,
         // tile 0 spans 0..251 and tile 1 spans 251..501.
         final int resizedY1 = (int)Math.ceil(normalizedY * pyramidPixelHeight);
         final int resizedX2 = (int)Math.ceil((normalizedX+normalizedTileWidth) * pyramidPixelWidth);
         final int resizedY2 = (int)Math.ceil((normalizedY+normalizedTileHeight) * pyramidPixelHeight);

         // return approximated values to raster in pixel
         return new java.awt.geom.Rectangle2D.Double(resizedX1, resizedY1, resizedX2-resizedX1, resizedY2-resizedY1);
      }
      catch (final Exception e) {
         // Any exception inside the try is traced at ERROR level and turns into a null result, so
         // callers must check for null.
         DebugTrace.traceErr("Exception @ PyramidParam : getTileRect :: ", DebugTrace.TraceLevel.ERROR, true);
         return null;
      }
   }
   
   
   public Collection getAllTileIdsAtLayer(final byte layer) {
      // Covers index 0 up to count minus 1 on each axis of the layer.
      return TileId.getTileIdsForIndexes( (byte)0,
                                     (byte)0,
                                     (byte)(tileCountHorizontalAtLayer(layer)-1),
                                     (byte)(tileCountVerticalAtLayer(layer)-1),
                                     layer);
   }

   // Called in stream operations
   

   public void toByteStream(final DataOutputStream dos)
                                          throws IOException
   {
      // Writes 6 bytes: the two sub-tile counts as single bytes, then the two tile sizes as
      // shorts; fromByteStream reads them back in this same order.
      dos.writeByte(subTileCountHorizontal);
      dos.writeByte(subTileCountVertical);
      dos.writeShort(tileWidth);
      dos.writeShort(tileHeight);
   }


   
   public void fromByteStream(final java.io.DataInputStream dis)
                                              throws IOException
   {
      subTileCountHorizontal = dis.readByte();
      subTileCountVertical = dis.readByte();
      tileWidth = dis.readShort();
      tileHeight = dis.readShort();
   }
   
   
   public final String toString()
   {
      // Returns null unless the image pyramid debug stream is non-null, so callers cannot rely on
      // a text.
      return ( (null != qnext.external.services.lib.DebugStreams.DBG_STREAM_IMAGE_PYRAMID) ?
                  new String("Coeffs: " + subTileCountHorizontal + "x" + subTileCountVertical +
                             "; Size: " + tileWidth + "x" + tileHeight) :
                  null );
   }
   
   public int getTileCount(final int layer) {
       final int SC = getSubTileCountHorizontal()*getSubTileCountVertical();
       // Sum of a geometric series with ratio SC, counting the tiles of all layers below the given
       // one: SC=4 and layer 3 give (64-1)/3 = 21 = 1+4+16. It needs SC above 1 to keep the
       // divisor nonzero.
       return ((int)Math.pow(SC,layer)-1)/(SC-1);
    }
   
}
