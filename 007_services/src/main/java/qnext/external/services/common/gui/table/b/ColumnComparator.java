package qnext.external.services.common.gui.table.b;

import java.util.Comparator;

/**
 * Base class to implement comparisons by column
 */

public abstract class ColumnComparator implements Comparator
{
	/**
	 * Index of the column to be sorted
	 */

	protected int sortColumnIndex;

	/**
	 * Sort Order
	 */

	protected boolean sortAscending;

	public void setSortColumnIndex( int index )
	{
		sortColumnIndex = index;
	}

	public int getSortColumnIndex()
	{
		return sortColumnIndex;
	}

	public void setSortAscending( boolean ascend )
	{
		sortAscending = ascend;
	}

	public boolean getSortAscending()
	{
		return sortAscending;
	}

	/**
	 * Subclasses read sortColumnIndex and sortAscending here, so both must be set before this
	 * comparator is handed to a sort.
	 */
	public abstract int compare( Object a , Object b );
}
