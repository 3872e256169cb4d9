package qnext.external.services.common.gui.table.b;

/**
 * Interface used to notify clients that a column
 * has been selected (clicked on) for sorting.
 **/

public interface ColumnSortable
{
	/**
	 * Called with the index of the chosen column and whether the rows should run in ascending
	 * order.
	 */
	public void sortByColumn( final int columnIndex , final boolean isAscending );
}
