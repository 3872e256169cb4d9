package qnext.external.services.common.gui;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Common functionality is: add item to specified index or at list end, plus removal of item at specified index or
 * at list end.
 * 
 * The concrete update mechanism for a component has to be supplied by a concrete implementation that 
 * supports a specific list component.   
 */
public abstract class ListItemUpdater implements Runnable {

	/**
	 * An index value meaning append after the last inserted item.
	 */
	public static final int ID_ADD_END = -1;
	protected static final boolean toTRACE = false;

	private static class PendingItem {		
		private final Object item;
		private final int index;
		
		public PendingItem( Object item, int index ) {
			this.item = item;
			this.index = index;
		}
	}

	/**
	 * Requests are queued under the object lock and applied together later on the Swing thread.
	 */
	private final List itemsToAdd = new LinkedList();
	private final List itemsToRemove = new LinkedList();
	
	/**
	 * Sorted list of the indexes inserted so far; its order is the position of each item in the
	 * component.
	 */
	private final List insertedItemIndexes = new LinkedList();
	private boolean bClearContent;
		
	private boolean isPendingUpdate;

	
	public ListItemUpdater() {		
	}	
	
	/*
	 * @param index if 'ID_ADD_END' or out of range: append item at end of list
	 */
	public synchronized void addItem( final Object item, final int index ) {
		
		itemsToAdd.add( new PendingItem( item, index ) );
		update();
	}
	

	public synchronized void removeItem( final int index ) {
		
		itemsToRemove.add( new Integer( index ) );
		update();
	}
	

	public synchronized void clearContent() {
		
		itemsToAdd.clear();
		itemsToRemove.clear();
		insertedItemIndexes.clear();
		bClearContent = true;
		update();
	}	
	
	
	private void update() {		
		
		// Only one run is queued at a time; later requests join the pending batch.
		if ( false == isPendingUpdate ) {
			
			isPendingUpdate = true;
			
			SwingUtilities.invokeLater( this );
		}
	}
	
	
	/*
	 * @return position of 'index' among the inserted indexes. A negative value -idx -1 denotes that 'index'
	 * already exists at position 'idx' and the item there has to be updated
	 */
	protected int insertItem( final Integer index ) {
		
		int idxResult;
		final int idxBinSearch = Collections.binarySearch( insertedItemIndexes, index );
		
		if ( 0 <= idxBinSearch ) {
			// An index already present returns -pos - 1 so the caller updates that item instead of
			// adding it again.
			idxResult = -idxBinSearch -1;
		}
		else {
			idxResult = -idxBinSearch -1;
			insertedItemIndexes.add( idxResult, index );
		}
		
		return idxResult;
	}
	
	
	protected int removeItemIndex( final Integer index ) {
		
		int idxResult;
		final int idxBinSearch = Collections.binarySearch( insertedItemIndexes, index );
		
		if ( 0 <= idxBinSearch ) {
			insertedItemIndexes.remove( idxBinSearch );
			idxResult = idxBinSearch;
		}
		else {
			// When the index is missing the negative search result is returned unchanged, and the
			// caller skips it.
			idxResult = idxBinSearch;
		}
		
		return idxResult;
	}
	
	
	/*
	 * @param index pos of item in list 
	 */
	protected int getAbsoluteIndexOf( final int index ) {
		
		return ((Integer)insertedItemIndexes.get( index )).intValue();
	}
	
	
	protected void removeItemAt( final int index ) {
		
		insertedItemIndexes.remove( index );
	}
	
	
	public void printInsertedItemIndexes() {
		System.out.println();
		for ( final Iterator iter = insertedItemIndexes.iterator(); true == iter.hasNext(); ) {
			final Integer intValueObj = (Integer)iter.next();
			System.out.print( "" + intValueObj.intValue() + " " );
		}
		System.out.println();
	}

	
	protected abstract void doClearContent();
	
	protected abstract void doAddContent( final Object item, final int index );
	
	protected abstract void doUpdateContent( final Object item, final int index );
	
	protected abstract void doRemoveContent( final int index );

	
	/**
	 * Runs on the Swing thread; clearing comes first so adds queued after a clear are not wiped
	 * out.
	 */
	public synchronized void run() {
				
		/*
		 * order: clear, add, remove
		 */
		if ( true == bClearContent ) {
			
			doClearContent();
			
			bClearContent = false;
		}
		
		for ( final Iterator iterPendAdd = itemsToAdd.iterator(); true == iterPendAdd.hasNext(); ) {
			
			final PendingItem pendingItem = (PendingItem)iterPendAdd.next();
			
			final int index;
			if ( ID_ADD_END != pendingItem.index ) {
				index = pendingItem.index;
			}
			else {
				// Appending uses the current count, so it lands after the highest position only
				// while the indexes run from 0 upward without gaps.
				index = insertedItemIndexes.size(); 
			}
			
			final int indexOrPreviousIndex = insertItem( new Integer( index ) );
			
			if ( 0 <= indexOrPreviousIndex ) {							
				doAddContent( pendingItem.item, indexOrPreviousIndex );
			}
			else {
				// index already inserted: update the existing item
				doUpdateContent( pendingItem.item, -indexOrPreviousIndex -1 );
			}
		}
		
		itemsToAdd.clear();
		
		for ( final Iterator iterPendRem = itemsToRemove.iterator(); true == iterPendRem.hasNext(); ) {
			
			final int orgIndex = ((Integer)iterPendRem.next()).intValue();
			int index = removeItemIndex( new Integer( orgIndex ) );
			
			if ( ID_ADD_END == orgIndex ) {
				index = insertedItemIndexes.size() -1; 
				if ( 0 <= index ) {
					removeItemAt( index );
				}
			}
				
			if ( 0 <= index ) {
				doRemoveContent( index );
			}
		}
		
		itemsToRemove.clear();		
		
		isPendingUpdate = false;
	}
}
