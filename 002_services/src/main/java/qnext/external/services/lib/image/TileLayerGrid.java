package qnext.external.services.lib.image;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * This is tile layer grid with improving tiles concept (each tile holds tile layer information).
 */
public class TileLayerGrid extends TileLayer {

    /**
     * Returned by setLayerIndex when the requested layer equals the current one; callers use it to
     * tell "no change" apart from a real layer index.
     */
    public static final int NOT_DIFFERENT_LAYER = -1;

    private PyramidParamSize pyramidParamSize;
    private PyramidParam pyramidParam;

    public TileLayerGrid(PyramidParamSize pyramidParamSize) {
        super(1, 1);

        this.pyramidParamSize = pyramidParamSize;
        pyramidParam = pyramidParamSize.getPyramidParam();
    }

    /**
     * Set new layer index at this grid, and update at all covered tile positions information about most detailed tile
     * id.
     *
     * @param layerIndex
     *
     * @return New layer index or TileLayerGrid.NOT_DIFFERENT_LAYER, if this grid has this layer index already.
     */
    public byte setLayerIndex(byte layerIndex) {
        // check if changed
        if (this.layer == layerIndex) {
            // Nothing is rebuilt when the layer is unchanged, so the grid keeps its entries as
            // they are.
            return NOT_DIFFERENT_LAYER;
        }

        // read new layer index direction
        final boolean layerUp = (this.layer < layerIndex); // True if new is bigger

        // create new layer model
        int lineCount = pyramidParam.tileCountVerticalAtLayer(layerIndex);
        // The new model is sized from the target layer, so the old tilesGrid stays readable until
        // the swap below.
        byte columnCount = pyramidParam.tileCountHorizontalAtLayer(layerIndex);

        DefaultTableModel newEntries = new DefaultTableModel(lineCount, columnCount);
        TileId[][] entries = getTilesGrid(tilesGrid);

        // One entry object can fill many cells (a coarse tile covers several cells), so each
        // distinct entry is spread only once.
        Vector updatedEntryArray = new Vector();
        if (true == layerUp) {
            // go through previous layer grid and fill new layer model
            for (byte tileRow = 0; tileRow < entries.length; tileRow++) {
                for (byte tileColumn = 0; tileColumn < entries[tileRow].length; tileColumn++) {
                    TileId entry = entries[tileRow][tileColumn];
                    if (true == updatedEntryArray.contains(entry)) {
                        continue; // this entry is already updated
                    }

                    // mark this entry as updated
                    updatedEntryArray.add( entry );

                    // Empty cells have nothing to carry to the finer layer and stay null in the
                    // new model.
                    if (null != entry) {
                        Collection coveredTiles = pyramidParam.getCoveredTilesBy(entry, layerIndex);
                        for (Iterator it = coveredTiles.iterator(); it.hasNext();) {
                            final TileId coveredTile = (TileId) it.next();
                            int columnIndex = coveredTile.getTileIndexHorizontal();
                            int rowIndex = coveredTile.getTileIndexVertical();

                            // setLayerIndex entry if not present or if is not more detailed, than parent
                            final TileId existingEntry = (TileId) newEntries.getValueAt(rowIndex, columnIndex);

                            // a more detailed entry replaces whatever exists...
                            if ((null == existingEntry) || (existingEntry.getLayerIndex() < entry.getLayerIndex())) {
                                // Where several old entries cover the same new cell, the entry
                                // with the higher layer index wins, keeping the most detailed tile
                                // per cell.
                                newEntries.setValueAt(entry, rowIndex, columnIndex);
                            }
                        }
                    }
                }
            }
        }
        else {
            // going down. So, based on the previous table, set tile entries
            TileId[][] newEntriesGrid = getTilesGrid(newEntries);

            for (byte x = 0; x < newEntriesGrid.length; x++) {
                for (byte y = 0; y < newEntriesGrid[x].length; y++) {
                    // Note the argument order (layer, y, x) here, while the loops use x for rows
                    // and y for columns.
                    final TileId thisNewLayerEntry = TileId.getInstance(layerIndex, y, x);

                    // Byte.MAX_VALUE marks "no usable old tile"; it is kept only if some covered
                    // old cell was empty.
                    byte existingLayerAtOldSituation = Byte.MAX_VALUE;
                    Collection coveredTiles = pyramidParam.getCoveredTilesBy(thisNewLayerEntry, this.layer);
                    for (Iterator it = coveredTiles.iterator(); it.hasNext();) {
                        final TileId coveredTile = (TileId) it.next();
                        int rowIndex = coveredTile.getTileIndexHorizontal();
                        int colIndex = coveredTile.getTileIndexVertical();

                        // getValueAt takes (row, column); the local names rowIndex and colIndex
                        // are swapped relative to what they hold.
                        final TileId existingEntry = (TileId) tilesGrid.getValueAt(colIndex, rowIndex);
                        if (null == existingEntry) {
                            // One empty covered cell leaves the whole coarser cell empty, since it
                            // cannot be drawn from partial data.
                            existingLayerAtOldSituation = Byte.MAX_VALUE;
                            break;
                        }
                        else {
                            // try for next
                            existingLayerAtOldSituation = (byte) Math.min(existingLayerAtOldSituation, existingEntry.getLayerIndex());
                        }
                    }

                    // new entry can be defined as lower of "existing layer and new layer"
                    if (Byte.MAX_VALUE != existingLayerAtOldSituation) {
                        // A coarser cell can be no more detailed than the new layer, so the stored
                        // layer is capped at layerIndex. Example: old entries at layers 4 and 3,
                        // new layer 2, gives 2.
                        final byte entryLayerToPut = (byte) Math.min(existingLayerAtOldSituation, layerIndex);

                        final byte columnIndex = thisNewLayerEntry.getTileIndexVertical();
                        final byte rowIndex = thisNewLayerEntry.getTileIndexHorizontal();

                        newEntries.setValueAt(TileId.getInstance(entryLayerToPut, rowIndex, columnIndex), columnIndex,
                            rowIndex);
                    }
                }
            }
        }

        // set new layer data model
        tilesGrid = newEntries;
        // Size, data model and layer are set together at the end so the grid never mixes two
        // layers.
        height = lineCount;
        width = columnCount;
        layer = layerIndex;

        return layerIndex;
    }

    /**
     * Set given tile at all grid cells it covers at current layer, where it improves the grid.
     *
     * @param tu
     */
    public void updateTile(TileId tu) {
        // for each tile, touching given impr tile (that is entry updatebale):
        Collection coveredTileIdSet = pyramidParam.getCoveredTilesBy(tu, layer);
        // Each covered cell is checked on its own, so a tile may improve only part of its area.
        for (Iterator it = coveredTileIdSet.iterator(); it.hasNext();) {
            TileId coveredTile = (TileId) it.next();

            // get indexes for cell to set new improving tile (carefoul with reverse axes)
            byte rowIndex = coveredTile.getTileIndexVertical();
            byte colIndex = coveredTile.getTileIndexHorizontal();

            // setLayerIndex updated tile if needed
            if (true == isImprovingTileFor(tu, rowIndex, colIndex)) {
                // Cells already holding a tile at least as detailed are left untouched.
                setTileAt(tu, rowIndex, colIndex);
            }
        }
    }

    /**
     * Clear all grid contents except tile id contents at given collection (presumable - all those tile ids when they
     * are drawn).
     */
    public void clearAllExceptTiles(Collection dontClearTileIds) {
        final TileId[][] entries = getTilesGrid(tilesGrid);
        for (byte y = 0; y < entries.length; y++) {
            for (byte x = 0; x < entries[y].length; x++) {
                // Ids are built at the current layer, so only tiles of that layer in
                // dontClearTileIds keep their cells.
                final TileId txu = TileId.getInstance(layer, x, y);

                if  (false == dontClearTileIds.contains(txu)) {
                  setTileAt(null, y, x);
                }
            }
        }
    }

    /**
     * Decrease all tiles at given layer index by one (set current layer - 1) - that is, instead of current layer, set
     * parent tile layer.
     *
     * @param layerToDecrease
     */
    public void decreaseTilesAtLayer(byte layerToDecrease) {
        // A result below zero means layer 0 has no parent, and those cells become empty.
        int newLayer = (layerToDecrease - 1);

        // foreach tile - if tile is at layerToDecrease, set to newLayer
        final TileId[][] entries = getTilesGrid(tilesGrid);

        for (byte y = 0; y < entries.length; y++) {
            for (byte x = 0; x < entries[y].length; x++) {
                final TileId tile = entries[y][x];

                if (null != tile) {
                    if (layerToDecrease == tile.getLayerIndex()) {
                        // setLayerIndex to decremented layer index
                        if (newLayer < 0) {
                            // no more parents...
                            setTileAt(null, y, x);
                        }
                        else {
                            // new tile parent for this one...
                            TileId newTile = TileId.getInstance((byte) newLayer, x, y);
                            // The replacement id is built at the cell's own position at newLayer,
                            // not from the parent's geometry.
                            setTileAt(newTile, y, x);
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty cells print as -1, others print their layer index.
     */
    public void printTable() {
        System.out.println();

        final TileId[][] entries = getTilesGrid(tilesGrid);
        for (byte y = 0; y < entries.length; y++) {
            for (byte x = 0; x < entries[y].length; x++) {
                final TileId entry = entries[y][x];
                if (null == entry) {
                    System.out.print(" -1");
                }
                else {
                    System.out.print("  " + entry.getLayerIndex());
                }
            }

            System.out.println();
        }
    }

    /**
     * A tile finer than the grid always improves it; a tile at the grid's layer is left to the
     * base class; a coarser tile improves it if it improves any cell it covers.
     */
    public boolean isImprovingTile(TileId tile) {
        if (layer < tile.getLayerIndex()) {
            return true; // tile will improve grid, since it is most detailed (more than this grid)
        }
        else if (tile.getLayerIndex() == layer) {
            return super.isImprovingTile(tile);
        }
        else {
            // see if tile (as-layer-parent-of-lower-tile) can improve grid...
            boolean improvingGrid = false;

            Collection coveredTileIdSet = pyramidParam.getCoveredTilesBy(tile, layer);
            for (Iterator it = coveredTileIdSet.iterator(); it.hasNext();) {
                final TileId coveredTile = (TileId) it.next();

                byte rowIndex = coveredTile.getTileIndexVertical();
                byte colIndex = coveredTile.getTileIndexHorizontal();
                if (true == isImprovingTileFor(tile, rowIndex, colIndex)) {
                    return true;
                }
            }

            // Only reached when no covered cell is improved, so this is always false.
            return improvingGrid;
        }
    }

    /**
     * @return Collection from tileIds, containt those from given tile ids, which are improving this grid.
     */
    public Collection filterNotImprovingTileIds(Collection tileIds) {
        Vector improvingTileIds = new Vector();
        for (Iterator it = tileIds.iterator(); it.hasNext();) {
            TileId txu = (TileId) it.next();

            if (true == this.isImprovingTile(txu)) {
                improvingTileIds.add(txu);
            }
        }

        return improvingTileIds;
    }

    // ---------------------- tile conversion ----------------------
    /**
     * This method optimize tile collection by sending nearest ancestor, if "dontDrawTileIds" like cached tile region,
     * is nearest region to that what is stored at "tileIds".
     *
     * @param tileIds     IDs of tiles covering a new ROI.
     * @param dontDraw    Tiles, what ancestors may be issued to draw, inces need to update cache AND drawing display,
     *                    hitting same rgion area.
     *
     * @return Optimized tile collection, that is, every ancestor is parent of most detailed tiles from "dontDrawTileIds".
     */
    public Collection useCachedTileIds(Collection tileIds, Collection dontDraw) {
        // clear stuff that do not improves this caching grid
        Collection optimizedTileIds = filterNotImprovingTileIds( tileIds );
        // An empty result is returned as is; the caller gets an empty collection.
        if (0 == optimizedTileIds.size()) {
            // no need to work, nothing improves grid, choose this tile for output
            return optimizedTileIds;
        }

        // similarly, answer for dontDraw
        dontDraw = filterNotImprovingTileIds( dontDraw );
        // With nothing cached that would improve the grid, the filtered request tiles are returned
        // unchanged.
        if (0 == dontDraw.size()) {
            // no need to lower, or even do anything at all, nothing is cached...
            return optimizedTileIds;
        }

        // find ancestors (optimize tiles)
        Collection mostDetailedAncestors = new TreeSet();
        // Going up, the start tiles themselves never stop the flow at level 0, so only true
        // ancestors found in dontDraw are collected.
        runFlow(optimizedTileIds, true, dontDraw, mostDetailedAncestors);
        mostDetailedAncestors.addAll( optimizedTileIds );

        final Collection optimizedTileIdCollection = new TreeSet();

        // always add thumbnail, that is lowest tile layer, what is always fine to draw...?
        TileId minTile = TileId.getTileIdForThumbnail();
        // The thumbnail tile is added only while it still improves the grid.
        if (true == this.isImprovingTile(minTile)) {
            optimizedTileIdCollection.add(minTile);
        }

        for (Iterator it = mostDetailedAncestors.iterator(); it.hasNext();){
            TileId ancestor = (TileId) it.next();

            // findout what is best tile by inclide, from there into dontDraw
            Collection detailedCoveredTileIdSet = new TreeSet();

            // This descent starts from the current ancestor, so each pass of the loop gives
            // that ancestor's own descendants.
            int newAddedLayer = runFlow(Collections.singletonList(ancestor), false, dontDraw, detailedCoveredTileIdSet);

            // if layer isomething in middle of, addhis as cached precomputed data (optimize optimied)
            if (newAddedLayer < pyramidParamSize.getLayerCount()) {
                optimizedTileIdCollection.addAll(detailedCoveredTileIdSet);
            }
            else {
                // ancestor(s) can be used directly...
                optimizedTileIdCollection.add(ancestor);
            }
        }

        return optimizedTileIdCollection;
    }

    // --------------------------------------- tile id tree help -------------------------------
    /**
     * Run flow up or down, terminating (add dst) when all tiles from ancestors/descendants contains stopTiles
     * collection content tile (passing still TERMINATING tile only if going upper).
     *
     * @param ancestors Collection of TileId, start points.
     * @param goUp      True to go to parent tiles, false to go to covered tiles at next layer.
     * @param stopTiles Collection of TileId, tiles to terminate when found at recursion.
     * @param dst       Collection of TileId, receiving terminating tiles.
     *
     * @return Lowest (going up) or highest (going down) layer index of visited tiles.
     */
    public int runFlow(Collection ancestors, boolean goUp, Collection stopTiles, Collection dst) {
        // Starting at the opposite extreme lets the first visited tile set the result: minimum
        // when going up, maximum when going down.
        final int INITIAL_INT_VALUE = (true == goUp) ? Integer.MAX_VALUE : Integer.MIN_VALUE;

        int newLayerOfAnscestors = INITIAL_INT_VALUE;
        // The loop ends only when a level yields no next tiles, which needs getParentTileIdOf to
        // return null at the top and children to stop at the layer count.
        for (int level = 0; ; level++) {
            final Vector nextIds = new Vector();

            for (Iterator it = ancestors.iterator(); it.hasNext();){
                TileId txu = (TileId) it.next();

                byte layerIndex = txu.getLayerIndex();
                if (true == goUp) {
                    if (layerIndex < newLayerOfAnscestors) {
                        newLayerOfAnscestors = layerIndex;
                    }
                }
                else if (newLayerOfAnscestors < layerIndex) {
                    newLayerOfAnscestors = layerIndex;
                }

                // continue and add descendants at next level...
                if (txu.getLayerIndex() >= pyramidParamSize.getLayerCount()) {
                    // tile beyond the pyramid layers...
                    continue;
                }
                else {
                    // normal way
                    if ((true == stopTiles.contains(txu)) && ((0 < level) || (false == goUp))) {
                        // end this tile
                        dst.add(txu);
                    }
                    else if (true == goUp) {
                        TileId parent = pyramidParam.getParentTileIdOf( txu);
                        if (null != parent) {
                            nextIds.add(parent);
                        }
                    }
                    else {
                        // add all sub tiles
                        final Collection children = pyramidParam.getCoveredTilesBy( txu, (byte) (txu.getLayerIndex() + 1));
                        nextIds.addAll(children);
                    }
                }
            }

            // Tiles added to dst are not followed further; only unstopped tiles feed the next
            // level.
            ancestors = nextIds; // go deeper to next covered level...
            if (0 == nextIds.size()) {
                break;
            }
        }

        return newLayerOfAnscestors;
    }
}
