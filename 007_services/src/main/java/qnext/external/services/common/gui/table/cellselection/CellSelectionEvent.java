package qnext.external.services.common.gui.table.cellselection;

import javax.swing.event.ListSelectionEvent;

/**
 * Event Class for CELL selection in a table. This
 * event shall contain one more field other than that from the
 * ListSelectionEvent -- the column, of the row & column.
 */

public class CellSelectionEvent extends ListSelectionEvent
{
	/**
	 * Stays -1 until the constructor sets it. CellSelectionManager passes -1 for adjusting notices
	 * that are not tied to one column.
	 */
	protected int columnIndex = -1;

	public CellSelectionEvent( Object source, int firstRow, int lastRow, int columnIndex, boolean isAdjusting )
	{
		super( source , firstRow , lastRow, isAdjusting );
		this.columnIndex = columnIndex;
	}

	public int getColumnIndex()
	{
		return columnIndex;
	}
}
