/*
 * Holds the tiles of one resolution layer in a grid inherited from TileIdGrid and decides whether
 * an incoming tile should replace the tile stored at its position. A tile improves its cell when
 * the cell is empty or the new tile has a higher layer index.
 */
package qnext.external.services.lib.image;

/**
 * ***********************************************************************************************
 * Tile Layer - based on Buffer Layer keeps tiles of the same resolution layer.
 * ************************************************************************************************
 */
public class TileLayer extends TileIdGrid
{
/**
 * Layer number, initially -1.
 */
    protected byte layer = -1;

/**
 * Construct TileLayer with the given tile dimensions
 */
    public TileLayer(int tileWidth, int tileHeight)
    {
        super(tileWidth, tileHeight);
    }

    public byte getLayer() {
	return layer;
    }

    public boolean isImprovingTile(TileId imageTile)
    {
        byte columnIndex = imageTile.getTileIndexHorizontal();
        int rowIndex = imageTile.getTileIndexVertical();
	return isImprovingTileFor(imageTile, rowIndex, columnIndex);
    }

    public boolean isImprovingTileFor(TileId imageTile, int rowIndex, int columnIndex)
    {
      boolean pleaseUpdate = true;
      TileId imageTileActual = null;

      // Indices are made relative to the grid by subtracting the inherited offsets before the
      // lookup.
      columnIndex -= columnOffset;
      rowIndex -= rowOffset;
      try {
	imageTileActual = getTileAt(rowIndex, columnIndex);
	pleaseUpdate = ((null == imageTileActual) || (imageTile.getLayerIndex() > imageTileActual.getLayerIndex()));
      }
      catch (Exception ex) {
          // If the lookup throws, the trace is printed and the tile counts as not improving, so no
          // update follows.
          ex.printStackTrace();
	  pleaseUpdate = false;
      }

      return pleaseUpdate;
    }
}
