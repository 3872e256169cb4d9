package qnext.external.services.common.gui.d.a;

import java.util.Vector;

/**
 * One table row: the ordered cell values, a row ID assigned by the model, and an opaque object the
 * caller attaches.
 */
public class RowData 
{
	private Vector cellsDataInRow;
	private long ID;
	private Object externalData;

	/**
	 * Construct a new table row data
	 * @param _externalData the external row data
	 */
	public RowData(Object _externalData)
	{
		cellsDataInRow = new Vector();
		externalData = _externalData;
	}

	/**
	 * Construct a new table row data with data from _rowData
	 * @param _rowData the row data
	 * @param _externalData the external row data
	 */
	public RowData(RowData _rowData, final Object _externalData)
	{
		// The cell list is copied, so cells added to or replaced in either row do not affect the
		// other, but both rows share the same cell objects. The ID is carried over too, so two
		// rows can end up with the same ID.
		cellsDataInRow = new Vector(_rowData.cellsDataInRow);
		this.ID = _rowData.ID;
		this.externalData = _externalData;
	}

	/**
	 * Add the data value to the end of the row data
	 * @param _data the data value
	 * @return True (as specification)
	 */
	public boolean add(final Object _data)
	{
		return cellsDataInRow.add(_data);
	}

	/**
	 * Get the data value of the cell at the position.
	 * @param _index the position
	 * @return the data value
	 */
	public Object get(int _index)
	{
		return cellsDataInRow.get(_index);
	}

	/**
	 * Set the data value of the cell at the position.
	 * @param _index the position
	 * @return the old data value
	 */
	public Object set(int _index, final Object _data)
	{
		// Index must be below size(); set does not grow the row.
		return cellsDataInRow.set(_index, _data);
	}

	/**
	 * Get the number of the data cells.
	 * @return the size
	 */
	public int size()
	{
		return cellsDataInRow.size();
	}
	
	/**
	 * Get the ID
	 * @return the ID
	 */
	public long getID()
	{
		return ID;
	}

	/**
	 * Set the ID
	 * @param _id the ID to set
	 */
	public void setID(long _id)
	{
		this.ID = _id;
	}

	/**
	 * Get the external data
	 * @return the externalData
	 */
	public Object getExternalData()
	{
		return externalData;
	}
	/**
	 * Set the external data
	 * @param _externalData the externalData to set
	 */
	public void setExternalData(Object _externalData)
	{
		this.externalData = _externalData;
	}

}
