/*
 * Keeps TileIds in a table of height rows and width columns, backed by a DefaultTableModel whose
 * cells start empty. Tiles can be placed at an explicit cell or by their own indexes shifted by
 * the row and column offsets, which must be set first. The tile pixel sizes are only stored for
 * callers and are -1 until set, and getTilesGrid copies any such table model into a
 * two-dimensional TileId array.
 */
package qnext.external.services.lib.image;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class TileIdGrid
{
    protected int height;
    protected int width;
    protected DefaultTableModel tilesGrid;
    /**
     * -1 marks a tile size that has not been set.
     */
    protected int tileHeight = -1;
    protected int tileWidth = -1;
    /**
     * Subtracted from a tile's indexes in setTileAccordingToOffset so the grid can start at any
     * tile.
     */
    protected int rowOffset = 0;
    protected int columnOffset = 0;


    public TileIdGrid( final int width, final int height ) {
        this.width = width;
        this.height = height;
        // Rows come from height and columns from width, so cells are addressed as row then column.
        tilesGrid = new DefaultTableModel(height, width);
    }


    public int getHeight() {
        return height;
    }


    public int getWidth() {
        return width;
    }


    /**
     * Out-of-range cells throw from the table model, and a stored object that is not a TileId
     * throws ClassCastException.
     */
    public TileId getTileAt(final int row, final int column) {
        final Object obj = tilesGrid.getValueAt(row, column);
        if (obj == null) {
            return null;
        }
        return (TileId) obj;
    }


    public void setTileAt( final TileId iid,
                           final int row,
                           final int column )
    {
        tilesGrid.setValueAt(iid,row,column);
    }


    public void setTileAccordingToOffset( final TileId iid )
    {
        // The vertical index picks the row and the horizontal one the column: with offsets row 4
        // and column 8, a tile at horizontal 10, vertical 5 lands in row 1, column 2.
        setTileAt( iid,
                   iid.getTileIndexVertical() - rowOffset,
                   iid.getTileIndexHorizontal() - columnOffset );
    }


    public static TileId[][] getTilesGrid( final DefaultTableModel tableModel )
    {
        final TileId[][] grid =
                    new TileId[tableModel.getRowCount()][tableModel.getColumnCount()];

        // Copies row by row from the model's data Vector, casting each cell, so empty cells stay
        // null in the array.
        final Vector rows = tableModel.getDataVector();
        for (int y=0; y<rows.size(); ++y) {
            final Vector row = (Vector)rows.get(y);
            for (int x=0; x<row.size(); ++x) {
                grid[y][x] = (TileId)row.get(x);
            }
        }
        return grid;
    }


    public int getTileHeight() {
        return tileHeight;
    }


    public void setTileHeight( final int tileHeight ) {
        this.tileHeight = tileHeight;
    }


    public int getTileWidth() {
        return tileWidth;
    }


    public void setTileWidth( final int tileWidth ) {
        this.tileWidth = tileWidth;
    }


    public int getRowOffset() {
        return rowOffset;
    }


    public void setRowOffset( final int rowOffset ) {
        this.rowOffset = rowOffset;
    }


    public int getColumnOffset() {
        return columnOffset;
    }


    public void setColumnOffset( final int columnOffset ) {
        this.columnOffset = columnOffset;
    }


}
