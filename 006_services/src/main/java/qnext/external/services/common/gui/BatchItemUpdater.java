package qnext.external.services.common.gui;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Collects additions and removals from any thread and applies them in one batch on the event
 * dispatch thread; subclasses do the GUI work.
 */
public abstract class BatchItemUpdater implements Runnable
{
	/**
	 * Passed as index to append the item after all inserted items.
	 */
	public static final int ID_ADD_END = -1;

	protected static final boolean toTRACE = false;

	/** Contains PendingItem elements. */
	private final List itemsToAdd = new LinkedList();

	/** Contains Integer elements. */
	private final List itemsToRemove = new LinkedList();

	/**
	 * Contains Integer elements in ascending order.
	 * This list contains only item indices of inserted items.
	 * And the size of the list is the number of items inserted so far.
	 */
	private final List insertedItemIndexes = new LinkedList();

	/**
	 * Set by clearContent and reset by run once doClearContent has been called.
	 */
	private boolean bClearContent;

	/**
	 * Set while a run of this updater is queued on the event dispatch thread.
	 */
	private boolean isPendingUpdate;

	/**
	 * The index is an absolute item index or ID_ADD_END. The lock shared with run keeps a change
	 * from slipping in between applying and clearing the lists.
	 */
	public synchronized void addItem(Object item, int index)
	{
		itemsToAdd.add(new PendingItem(item, index));
		update();
	}

	public synchronized void removeItem(int index)
	{
		itemsToRemove.add(new Integer(index));
		update();
	}

	public synchronized void clearContent()
	{
		itemsToAdd.clear();
		itemsToRemove.clear();
		insertedItemIndexes.clear();
		bClearContent = true;
		update();
	}

	/**
	 * Queues at most one run at a time; later calls before it runs are picked up by the same run.
	 */
	private void update()
	{
		if (false == isPendingUpdate)
		{
			isPendingUpdate = true;
			SwingUtilities.invokeLater(this);
		}
	}

	protected int insertItem(Integer index)
	{
		// For example, with inserted indexes [2, 5], index 4 gives search result -2, so it is
		// stored at position 1, giving [2, 4, 5], and 1 is returned. Index 5 gives -2, meaning an
		// update at position 1.
		int insertedIndex = Collections.binarySearch(insertedItemIndexes, index);
		if (0 <= insertedIndex)
		{
			// An index already present returns -(position)-1, so a negative result means update
			// instead of add.
			return -insertedIndex - 1;
		}

		insertedIndex = -insertedIndex - 1;
		insertedItemIndexes.add(insertedIndex, index);
		return insertedIndex;
	}

	protected int removeItemIndex(Integer index)
	{
		int insertedIndex = Collections.binarySearch(insertedItemIndexes, index);
		if (0 <= insertedIndex)
		{
			insertedItemIndexes.remove(insertedIndex);
		}
		// This is the position before removal, and it is what doRemoveContent receives. It is
		// negative when the index was never inserted.
		return insertedIndex;
	}

	protected int getAbsoluteIndexOf(int insertedIndex)
	{
		return ((Integer) insertedItemIndexes.get(insertedIndex)).intValue();
	}

	protected void removeItemAt(int insertedIndex)
	{
		insertedItemIndexes.remove(insertedIndex);
	}

	public void printInsertedItemIndexes()
	{
		System.out.println();
		for (Iterator iter = insertedItemIndexes.iterator(); true == iter.hasNext() ;)
		{
			Integer index = (Integer) iter.next();
			System.out.print(index.intValue() + " ");
		}
		System.out.println();
	}

	/**
	 * Runs on the event dispatch thread while holding the lock, so threads calling addItem or
	 * removeItem wait until the whole batch, including the subclass GUI work, is done.
	 */
	public synchronized void run()
	{
		// The clear is applied before the batched additions, so items added after clearContent
		// survive it.
		if (true == bClearContent)
		{
			doClearContent();
			bClearContent = false;
		}

		// Repeat for each element of itemsToAdd
		for (Iterator iter = itemsToAdd.iterator(); true == iter.hasNext() ;)
		{
			PendingItem item = (PendingItem) iter.next();
			int index = item.index;
			if (ID_ADD_END == index)
			{
				// For example, inserted indexes [0, 2, 5] give a new index of 6, and an empty list
				// gives 0.
				index = insertedItemIndexes.isEmpty() ? 0 : getAbsoluteIndexOf(insertedItemIndexes.size() - 1) + 1;
			}
			int insertedIndex = insertItem(new Integer(index));
			// if the item is new to the list
			if (0 <= insertedIndex)
			{
				doAddContent(item.item, insertedIndex);
			}
			else
			{
				// delegate GUI update to subclass
				doUpdateContent(item.item, -insertedIndex - 1);
			}
		}

		itemsToAdd.clear();

		// Repeat for each element of itemsToRemove
		for (Iterator iter = itemsToRemove.iterator(); true == iter.hasNext() ;)
		{
			Integer index = (Integer) iter.next();
			int insertedIndex = removeItemIndex(index);
			// A removed index that is not present gives a negative search result and is skipped.
			if (0 > insertedIndex)
			{
				continue;
			}
			doRemoveContent(insertedIndex);
		}

		itemsToRemove.clear();

		// This is cleared last, under the same lock as the public methods, so any change made
		// after this point queues a new run.
		isPendingUpdate = false;
	}

	protected abstract void doClearContent();

	protected abstract void doAddContent(Object item, int insertedIndex);

	protected abstract void doUpdateContent(Object item, int insertedIndex);

	protected abstract void doRemoveContent(int insertedIndex);

	private static class PendingItem
	{
		private final Object item;
		private final int index;

		public PendingItem(Object item, int index)
		{
			this.item = item;
			this.index = index;
		}
	}






}
