package qnext.external.services.common.gui.table;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.DefaultTableModel;

/**
 * Table model that can sort its rows by a column: sortByColumn works out the sorted order of the
 * rows (getIndexes gives, for each place, the row that goes there) and shows the rows in that
 * order until setIndexes(null).
 */
public class SortableTableModel extends DefaultTableModel
{
	/**
	 * indexes[i] is the model row shown at view row i; null means model order.
	 */
	private int[] indexes;

	/** Orders the rows by the values of column, ascending or descending. */
	public void sortByColumn(final int column, final boolean ascending)
	{
		Integer[] order = new Integer[getRowCount()];
		for (int i = 0; i < order.length; i++)
			order[i] = new Integer(i);
		// The sort is stable, so rows with equal values keep their model order.
		Arrays.sort(order, new Comparator() {
			public int compare(Object o1, Object o2) {
				int result = compareValues(rowValue(((Integer)o1).intValue(), column), rowValue(((Integer)o2).intValue(), column));
				return ascending ? result : -result;
			}
		});
		int[] sorted = new int[order.length];
		for (int i = 0; i < sorted.length; i++)
			sorted[i] = order[i].intValue();
		setIndexes(sorted);
	}

	private Object rowValue(int row, int column)
	{
		// Reads the model directly, so an earlier sort does not affect this one.
		return getDataVector().get(row).get(column);
	}

	private static int compareValues(Object v1, Object v2)
	{
		if (null == v1 || null == v2)
			return null == v1 ? (null == v2 ? 0 : -1) : 1;
		if (v1 instanceof Comparable && v1.getClass().isInstance(v2))
			return ((Comparable)v1).compareTo(v2);
		// Mixed types compare as case-insensitive text, so the number 10 sorts before the string
		// "9".
		return v1.toString().compareToIgnoreCase(v2.toString());
	}

	public int[] getIndexes()
	{
		return indexes;
	}

	public void setIndexes(int[] indexes)
	{
		this.indexes = indexes;
		fireTableDataChanged();
	}

	/**
	 * row is a model row. Its entry is dropped and higher rows shift down, so indexes {2,0,1} with
	 * row 0 become {1,0}.
	 */
	public void removeRow(int row)
	{
		if (null != indexes)
		{
			int[] kept = new int[indexes.length];
			int n = 0;
			for (int i = 0; i < indexes.length; i++)
				if (indexes[i] != row)
					kept[n++] = indexes[i] > row ? indexes[i] - 1 : indexes[i];
			int[] remaining = new int[n];
			System.arraycopy(kept, 0, remaining, 0, n);
			indexes = remaining;
		}
		super.removeRow(row);
	}

	public Object getValueAt(int row, int column)
	{
		// Rows beyond indexes, such as ones added after sorting, are read unmapped.
		if (null != indexes && row < indexes.length)
			row = indexes[row];
		return super.getValueAt(row, column);
	}
}
