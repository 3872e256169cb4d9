/*
 * Orders tile ids layer by layer: spiralSort groups the input by layer index into LayerTiles, then
 * appends each layer's tiles in ascending layer order. Each LayerTiles collects its tiles and
 * tracks the highest horizontal and vertical indices through addTileId. On the first
 * getSortedCollection call it walks a spiral outward from the middle of the grid, keeping the
 * tiles it finds. The sorted order is cached until another tile is added.
 */
package qnext.external.services.sphoto.common.c;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import qnext.external.services.lib.image.TileId;

import java.util.Arrays;
import java.util.Comparator;

public class SpiralTileSorter
{
	/**
	 * Elements must be TileId or the cast throws ClassCastException; an empty input yields an
	 * empty Vector.
	 */
	public Vector spiralSort(Collection tileCollection) {
		
		int tileCollSize = tileCollection.size();
		Vector sorted = new Vector(tileCollSize);
		
		if (tileCollSize < 1) {
			return sorted; // the list is empty; no need to sort
		}

		// Collection of TileId collection per layer
		HashMap layerCollections = new HashMap(); 
		Integer curLayer = new Integer(-100);
		LayerTiles curCollection = null;
		
		// iterate by the TileId collection, group it by layers and added it to appropriate TileId collection
		Iterator iterator = tileCollection.iterator();
		while(iterator.hasNext()) {
			TileId tile = (TileId)iterator.next();
			int layerIdx = tile.getLayerIndex();
			// Consecutive tiles of one layer reuse curCollection without a map lookup.
			if ( curLayer.intValue() != layerIdx) {
				curLayer = new Integer(tile.getLayerIndex());
				
				curCollection = (LayerTiles)layerCollections.get(curLayer);
				if (curCollection == null) {
					curCollection = new LayerTiles(tile.getLayerIndex());
					layerCollections.put(curLayer, curCollection);
				}
			} 
			curCollection.addTileId(tile);
		}
		
		// transfer TileId from the grouped collections to one sorted
		Object[] keys = layerCollections.keySet().toArray();
		Comparator compare = new Comparator() {
			public int compare(Object integA, Object integB) {

				Integer a = (Integer)integA;
				return a.compareTo((Integer)integB);
				
			}
			
		};
		// Layers are emitted lowest index first, each already spiral-ordered.
		Arrays.sort(keys, compare);
		for (int i=0; i<keys.length; ++i) {
			LayerTiles collection = (LayerTiles)layerCollections.get(keys[i]);
			sorted.addAll(collection.getSortedCollection());
		}
		
		return sorted;
	}
	
	class LayerTiles {
		private byte layer;
		private byte minIdxHoriz = 127, maxIdxHoriz = -128,
										minIdxVert = 127, maxIdxVert = -128;
		private Vector tileIdCollection = new Vector();
		
		private boolean isSorted = false;
		
		public LayerTiles(byte layer) {
			this.layer = layer;
		}
		
		private void doSpyralSort() {
			Vector sortedColl = new Vector(this.tileIdCollection.size());
			// The grid is taken to span index 0 to max on each axis, so max 3 means 4 rows.
			int vertTileCount = maxIdxVert + 1;
			int horizTileCount = maxIdxHoriz + 1;
			
			// The walk starts at max/2; for example, max 3 gives 1 and max 4 gives 2.
			byte startVertIdx = (byte)(maxIdxVert/2);
			byte startHorizIdx = (byte)(maxIdxHoriz/2);
			
			byte curVertIdx = startVertIdx;
			byte curHorizIdx = startHorizIdx;
			
			// One step is taken per grid cell; steps that land on a position with no stored tile
			// add nothing.
			int tileCount = vertTileCount * horizTileCount;
			
			boolean sortingHoriz = false;
			boolean moveUp = true;
			boolean moveRight = true;
			
			int curVertMove = 0;
			int curVertMaxMove = 1;
			
			int curHorizMove = 0;
			int curHorizMaxMove = 1;
			
			// grows each time the spiral runs into the grid border
			int edgeShift = 0;
			for (int i=0; i<tileCount; ++i) {
				
				TileId nextTile = TileId.getInstance(this.layer, curHorizIdx, curVertIdx);
				if (this.tileIdCollection.contains(nextTile)) {
					sortedColl.add(nextTile);
				}
				
				// Runs alternate vertical and horizontal with lengths 1, 1, 2, 2, 3 and so on.
				// With a 2x2 grid the visits are (h0,v0), (h0,v1), (h1,v1), (h1,v0).
				if (!sortingHoriz) { // detect next position. If it is a up/down or side  
					
					curVertIdx = moveUp ? ++curVertIdx : --curVertIdx;
					++curVertMove;
					
					if (curVertMove >= curVertMaxMove) {
						
						// Once a vertical run spans the full height, the spiral cannot widen. It
						// undoes the last step and jumps sideways past the columns already
						// covered, and edgeShift grows each time this happens.
						if (curVertMaxMove == vertTileCount) {
							curHorizIdx = moveUp ? (byte)(curHorizIdx + curHorizMaxMove + edgeShift) : (byte)(curHorizIdx - curHorizMaxMove - edgeShift);
							curVertIdx = moveUp ? --curVertIdx : ++curVertIdx;
							
							++edgeShift;
						} else { // switch to side moves
							++curVertMaxMove;
							sortingHoriz = true;
						}
						curVertMove = 0;
						moveUp = !moveUp;
						
					}
					
				} else {
					curHorizIdx = moveRight ? ++curHorizIdx : --curHorizIdx;
					++curHorizMove;
					
					if (curHorizMove >= curHorizMaxMove) {
						
						// The same border handling applies to a run spanning the full width, but
						// the jump is vertical instead.
						if (curHorizMaxMove == horizTileCount) {
							curVertIdx = moveRight ? (byte)(curVertIdx - curVertMaxMove - edgeShift) : (byte)(curVertIdx + curVertMaxMove + edgeShift);
							curHorizIdx = moveRight ? --curHorizIdx : ++curHorizIdx;
							
							++edgeShift;
						} else { // switch to up/down moves
							++curHorizMaxMove;
							sortingHoriz = false;
						}
						curHorizMove = 0;
						moveRight = !moveRight;
					}
				}
			}
			// Tiles the walk never reaches are not kept.
			this.tileIdCollection = sortedColl;
			this.isSorted  = true;
		}

		public Collection getSortedCollection() {
			if (!isSorted) {
				this.doSpyralSort();
			}
			return this.tileIdCollection;
		}
		
		/**
		 * Tiles of another layer are rejected with false. Otherwise the bounds widen and the
		 * cached order is marked stale.
		 */
		public boolean addTileId(TileId tile) {
			if (tile.getLayerIndex() == this.layer) {
				this.tileIdCollection.add(tile);
				byte hTileIdx = tile.getTileIndexHorizontal();
				byte vTileIdx = tile.getTileIndexVertical();
				
				minIdxHoriz = (byte)Math.min(minIdxHoriz, hTileIdx);
				maxIdxHoriz = (byte)Math.max(maxIdxHoriz, hTileIdx);
				minIdxVert = (byte)Math.min(minIdxVert, vTileIdx);
				maxIdxVert = (byte)Math.max(maxIdxVert, vTileIdx);
				
				this.isSorted = false;
				return true;
			}
			return false;
		}
	}
}
