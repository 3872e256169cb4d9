package qnext.external.services.common.gui.d.a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.a.ColumnInfo;
import qnext.external.services.common.gui.table.b.ColumnComparator;
import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * Table model whose rows are RowData objects holding one value per column, with each value checked
 * against the column's type. Every row carries a numeric ID, so callers can find a row again after
 * sorting or removal shifts its index.
 */
public class MultiTypeTableModel extends AbstractTableModel implements Destroyable, qnext.external.services.common.gui.table.b.ColumnSortable
{
	protected Vector         columnInfos;
	protected Vector         displayRowData;
	protected Vector         icons;
	protected boolean        ascending = false;
	protected ColumnComparator rowDataComparator;
	private int lastColumn = -1;
	private boolean isSorted = false;
	
	/**
	 * MultiTypeTableModel
	 */
	protected MultiTypeTableModel()
	{
		super();
		columnInfos = new Vector();
		displayRowData = new Vector();
		icons = new Vector();
	}

	/**
	* Constructor. 
	* @param _columnInfo
	*/
	public MultiTypeTableModel(Vector _columnInfo)
	{		
		super();
		columnInfos = new Vector(_columnInfo);
		displayRowData = new Vector();
		icons = new Vector();
	}

	/**
	* Constructor. 
	* @param _columnInfo
	* @param _icons
	*/
	public MultiTypeTableModel(Vector _columnInfo, Vector _icons)
	{		
		super();
		columnInfos = new Vector(_columnInfo);
		displayRowData = new Vector();
		icons = new Vector(_icons);
	}
	/**
	 * Set the cell renderers for this model.
	 * @param _t, the table that needs renders for its model.
	 */
	public void setTableRenderers(JTable _t)
	{
		for (int i=0; i < columnInfos.size(); i++) 
		{
			ColumnInfo colInfo = (ColumnInfo) columnInfos.get(i);

			try {
				// A column type can supply its own renderer through a public static no-argument
				// newRenderObject(); types without one are only logged, and the rest of the
				// columns are still processed.
				Method newRenderObject = colInfo.getType().getMethod("newRenderObject", null);
				if (null != newRenderObject) 
				{
					TableCellRenderer renderer = (TableCellRenderer) newRenderObject.invoke(null, null);  // No parameters to pass: [Object null, Object[] null]
					_t.setDefaultRenderer (colInfo.getType(), renderer);
				}

			} catch (NoSuchMethodException e) {
				qnext.external.services.debug.DebugTrace.traceErr("NoSuchMethodException in MultiTypeTableModel", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			} catch (SecurityException e) {
				qnext.external.services.debug.DebugTrace.traceErr("SecurityException in MultiTypeTableModel", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			} catch (IllegalAccessException e) {
				qnext.external.services.debug.DebugTrace.traceErr("IllegalAccessException in MultiTypeTableModel", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			} catch (InvocationTargetException e) {
				qnext.external.services.debug.DebugTrace.traceErr("InvocationTargetException in MultiTypeTableModel", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			}
		}

	}

	/**
	 * Add all the new icons to internal storage. Remove old icons.
	 * @param _icons New icon list.
	 */
	public void setIcons(Vector _icons)
	{
		icons.removeAllElements();
		icons.addAll(_icons);
	}
		
	/**
	 * Get the icon from the vector.
	 * @param _index index
	 * @return the icon at the index.
	 */
	public Icon getIcon(int _index)
	{
		return (Icon) icons.get(_index);
	}

	/**
	 * Set the data value of the cell
	 * @param _value the data value
	 * @param _row the cell row position
	 * @param _column the cell column position
	 * @exception qnext.external.services.common.gui.d.a.TypeMismatchException if the type
	 * doesn't match
	 */
	public void setCellData(Object _value, int _row, int _column) throws TypeMismatchException
	{
		ColumnInfo colInfo = (ColumnInfo) columnInfos.get(_column);
		// Out-of-range rows and rows shorter than the column are ignored without notice, and no
		// table event is fired here.
		if (_row < 0 || _row >= getRowCount())
			return;
		RowData rData = (RowData) displayRowData.get(_row);
		if (rData != null && rData.size() > _column)
		{
			if (colInfo.getType().isInstance(_value) == false)
			{
				throw new TypeMismatchException 
					(colInfo.getType().getName(), _row, _column);
			}
			else
				rData.set(_column, _value);
		}
	}

	/**
	 * Get the data value of the cell
	 * @param _row the cell row position
	 * @param _column the cell column position
	 * @return the data value of the cell
	 */
	public Object getCellData(int _row, int _column)
	{
		Object cellData = null;
		if (_row < 0 || _row >= getRowCount())
			return cellData;
		RowData rData = (RowData) displayRowData.get(_row);
		if (rData != null && rData.size() > _column)
		{
			cellData = rData.get(_column);
		}
		return cellData;
	}

	/**
	 * Set the data values of all cells of the row
	 * @param _rData the row data values
	 * @param _row the cell row position
	 * @exception qnext.external.services.common.gui.d.a.TypeMismatchException if the type
	 * doesn't match
	 */
	public void setRowCellsData(RowData _rData, int _row) 
		throws TypeMismatchException
	{
		for (int i=0; i<getColumnCount(); i++)
		{
			setCellData(_rData.get(i), _row, i);
		}

		fireTableRowsUpdated(_row, _row);
	}

	/**
	 * Get all cells data values of the row
	 * @param _row the cell row position
	 * @return the row data values
	 */
	public RowData getRowCellsData(int _row)
	{
		RowData rData = null;
		if (_row < 0 || _row >= getRowCount())
			return rData;
		rData = new RowData(null);
		for (int i=0; i<getColumnCount(); i++)
		{
			rData.add( getCellData(_row, i) );
		}

		return rData;
	}

	/**
	 * Set the row data values.
	 * @param _rData the row data values
	 * @param _row the cell row position
	 */
	public long setRow(RowData _rData, int _row)
	{
		long rowID = -1;
		if (_row < 0 || _row >= getRowCount())
			return rowID;
		// Replacing a row gives the new data a fresh ID, so the old row's ID no longer refers to
		// any row.
		_rData.setID( getNewRowID() );
		displayRowData.set(_row, _rData);
		fireTableRowsUpdated(_row, _row);
		rowID = _rData.getID();
		return rowID;
	}

	/**
	 * Set the row data values.
	 * @param _id the new row ID
	 * @param _rData the row data values
	 * @param _row the cell row position
	 */
	public void setRow(long _id, RowData _rData, int _row)
	{
		if (_row < 0 || _row >= getRowCount())
		{
			qnext.external.services.debug.DebugTrace.traceErr("Try to set invalid row: " + _row, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
			return;
		}
		_rData.setID(_id);
		displayRowData.set(_row, _rData);
		fireTableRowsUpdated(_row, _row);
	}

	/**
	 * Get the row data values.
	 * @param _row the cell row position
	 * @return the row data values
	 */
	public RowData getRow(int _row)
	{
		RowData row = null;
		if (_row < 0 || _row >= getRowCount())
			return row;
		
		row = (RowData) displayRowData.get(_row);
		return row;
	}

	/**
	 * Get the row data values.
	 * @param _id the row ID
	 * @return the row data values
	 */
	public RowData getRow(long _id)
	{
		RowData row = null;
		RowData rData;
		for (int i=0; i<displayRowData.size(); i++) 
		{
			rData = (RowData) displayRowData.get(i);
			if (rData != null && rData.getID() == _id)
			{
				row = rData;
				break;
			}
		}
		return row;
	}
    
    public synchronized long getIDFromRowIndex(int _row)
    {
        RowData data = getRow(_row);
        if(data != null)
            return data.getID();
        return -1;
    }
    
    public synchronized int getRowIndexFromID(long _id)
    {        
        RowData rData;
        for(int i = 0; i < displayRowData.size(); i++)
        {
           rData = (RowData)displayRowData.get(i);
           if(rData != null && rData.getID() == _id)
               return i;
        }
        return -1;
    }
    
    public synchronized long[] getIDsFromIndexes(int[] _rows)
    {
        long[] ids = new long[_rows.length];
        for(int i = 0; i < _rows.length; i++)
        {
            ids[i] = getIDFromRowIndex(_rows[i]);
        }
        return ids;
    }
    
    public synchronized void setCellDataWithID(Object _value, long _id, int _column) throws TypeMismatchException
	{
		ColumnInfo colInfo = (ColumnInfo) columnInfos.get(_column);
		RowData rData;
		for(int i = 0; i < displayRowData.size(); i++)
		{
			rData = (RowData) displayRowData.get(i);
			// Every row with a matching ID is updated, not only the first one, and no table event
			// is fired.
			if (rData != null && rData.getID() == _id && rData.size() > _column)
			{
				if (colInfo.getType().isInstance(_value) == false)
				{
					throw new TypeMismatchException 
						(colInfo.getType().getName(), i, _column);
				}
				else
					rData.set(_column, _value);
			}
		}
	}
    
    public synchronized Object getCellDataFromID(long _id, int _column)
    {
        Object cellData = null;
		RowData rData;
		for(int i = 0; i < displayRowData.size(); i++)
		{
			rData = (RowData) displayRowData.get(i);
			if (rData != null && rData.getID() == _id)
			{
                if (rData.size() > _column)
                    cellData = rData.get(_column);
                return cellData;
			}
		}
        return cellData;        
    }

    
    public synchronized RowData getRowCellsDataFromID(long _id)
    {
        RowData rData;
		for(int i = 0; i < displayRowData.size(); i++)
		{
			rData = (RowData) displayRowData.get(i);
			if (rData != null && rData.getID() == _id)
            {
                RowData row = new RowData(null);
                for(int z = 0; z < getColumnCount(); z++)
                    row.add( getCellData(i,z) );
                return row;
            }
        }
        return null;
    }
    
    public synchronized void setRowCellsDataWithID(RowData _rData, long _id) 
	throws TypeMismatchException
    {
        RowData rData;
		for(int i =0; i < displayRowData.size(); i++)
		{
			rData = (RowData) displayRowData.get(i);
			if (rData != null && rData.getID() == _id)
            {
                for (int z=0; z<getColumnCount(); z++)
                    setCellData(_rData.get(z), i, z);
                fireTableRowsUpdated(i, i);

            }
        }
	}
    
    /**
	 * Get the row data values.
	 * @param _id the row ID
	 * @return the row data values
	 */
	public synchronized RowData getRowFromID(long _id)
	{
		RowData row = null;
		RowData rData;
		for (int i=0; i<displayRowData.size(); i++) 
		{
			rData = (RowData) displayRowData.get(i);
			if (rData != null && rData.getID() == _id)
			{
				row = rData;
                return row;
			}
		}
		return row;
	}
	
    /**
	 * Add a data row.
	 * @param _rData the row data values.
	 * @exception qnext.external.services.common.gui.d.a.TypeMismatchException if the type
	 * doesn't match.
     * @return ID the id of the row.
	 */
	public long addRow(RowData _rData)
		throws TypeMismatchException
	{
		_rData.setID ( getNewRowID() ); 
		displayRowData.add(_rData);
		int row = displayRowData.size() - 1;
		checkRow(_rData, row);
		fireTableRowsInserted(row, row);
        return _rData.getID();
	}

	/**
	 * Add a data row with specified ID
	 * @param _id the row ID
	 * @param _rData the row data values.
	 * @exception qnext.external.services.common.gui.d.a.TypeMismatchException if the type
	 * doesn't match.
	 */
	public void addRow(long _id, RowData _rData)
		throws TypeMismatchException
	{
		_rData.setID ( _id );
		displayRowData.add(_rData);
		int row = displayRowData.size() - 1;
		checkRow(_rData, row);
		fireTableRowsInserted(row, row);
	}

	/**
	 * Add a data row.
	 * @param _rData the row data values.
	 * @param _row the cell row position
	 * @exception qnext.external.services.common.gui.d.a.TypeMismatchException if the type
	 * doesn't match.
	 */
	public long addRow(RowData _rData, int _row) throws TypeMismatchException
	{
		// Once sortByColumn has run and a comparator is set, the requested position is ignored and
		// the row goes in at its sorted place instead.
		if (null != rowDataComparator && true == isSorted)
		{
		    return sortWhenAdded(_rData);
		}
		
		if (_row < 0)
			return addRow (_rData);
		_rData.setID ( getNewRowID() );
		if (_row == getRowCount())
			displayRowData.add(_rData);
		else
			displayRowData.add(_row, _rData);
		checkRow(_rData, _row);
		fireTableRowsInserted(_row, _row);
        return _rData.getID();
	}
    
    
    private long sortWhenAdded(RowData _rData)
    {
        _rData.setID ( getNewRowID() );
        // binarySearch returns -(insertionPoint)-1 when the row is absent, so -3 becomes index 2.
        // This relies on the rows still being in comparator order.
        int index = Collections.binarySearch(displayRowData, _rData, rowDataComparator);
        if(index < 0)
            index = Math.abs(index) - 1;
        displayRowData.add(index, _rData);
        fireTableRowsInserted (index, index);  
        return _rData.getID ();
    }

	/**
	 * Add a data row with specified ID
	 * @param _id the row ID
	 * @param _rData the row data values.
	 * @param _row the cell row position
	 * @exception qnext.external.services.common.gui.d.a.TypeMismatchException if the type
	 * doesn't match.
	 */
	public void addRow(long _id, RowData _rData, int _row) throws TypeMismatchException
	{
		if (_row < 0)
		{
			addRow (_id, _rData);
			return;
		}
		_rData.setID ( _id );
		if (_row == getRowCount())
			displayRowData.add(_rData);
		else
			displayRowData.add(_row, _rData);
		checkRow(_rData, _row);
		fireTableRowsInserted(_row, _row);
	}

	/**
	 * Set the number of rows; added rows are empty.
	 * @param _rowCount The new number of rows
	 */
	public void setRows(int _rowCount)
	{
		// Growing pads the list with null rows. Lookups skip these, but sort will fail on them.
		displayRowData.setSize(_rowCount);
	}

	/**
	 * Delete a range of rows.
	 * @param _startIndex model row the first row to be deleted
	 * @param _count The number of rows to delete
	 */
	public void deleteRows(int _startIndex, int _count)
	{
		// The count is clipped to the rows that remain; for example, 10 rows with start 8 and
		// count 5 removes 2 rows.
		int t = Math.min(_count, getRowCount() - _startIndex);
		for (int i=0; i<t; i++)
		{
			displayRowData.remove(_startIndex);
		}
		if (t > 0)
        	fireTableRowsDeleted (_startIndex, _startIndex + t - 1);
	}
	
    
    public long[] deleteRows(int[] _rows)
    {
        long[] ids = new long[_rows.length];
        for(int i = 0; i < _rows.length; i++)
        {
            // Each earlier removal shifts later rows up by one, so this works only when the
            // indexes are ascending; [2,5] removes original rows 2 and 5. An ID is recorded as -1
            // when its index is out of range.
            ids[i] = getIDFromRowIndex(_rows[i] - i);
            displayRowData.remove(_rows[i] - i);
            fireTableRowsDeleted(_rows[i] - i, _rows[i] - i);
        }      
        return ids;
    }
    
	/**
	 * Remove the row from model.
	 * @param _row the cell row position
     * @return the removed row object
	 */
	public Object removeRow(int _row)
	{
		Object oDataRemove = displayRowData.remove(_row);
        fireTableRowsDeleted(_row, _row);
        return oDataRemove;
	}
    
    public Object[] removeRows(int _startIndex, int _count)
    {   
        Object[] rows = new Object[_count];
        for(int i = _startIndex; i < _startIndex + _count; i++)
        {
            rows[i - _startIndex] = displayRowData.remove(_startIndex);
            fireTableRowsDeleted(_startIndex, _startIndex);
        }
        return rows;
    }


	/**
	 * Delete all rows.
	 */
	public void deleteAllRows()
	{
		int t = displayRowData.size();
		if (t > 0)
		{
			displayRowData.removeAllElements();
    		fireTableRowsDeleted (0, t - 1);
		}
	}

	public void checkRow(RowData _rData, int _row)
		throws TypeMismatchException
	{
        // checkRow runs after the row has been inserted, so a mismatch throws with the bad row
        // still in the table and no insert event fired.
        if (_row < 0 || _row >= getRowCount())
			return;
		for (int i=0; i<getColumnCount(); i++)
		{
			ColumnInfo colInfo = (ColumnInfo) columnInfos.get(i);
			if (_rData.size() > i)
			{
				if (colInfo.getType().isInstance(_rData.get(i)) == false)
				{
					throw new TypeMismatchException 
						(colInfo.getType().getName(), _row, i);
				}
			}
		}

	}
	/**
	 * Sort the rows in the table by the specified column.
	 * @param _column The column number to sort on, zero-based.
	 */
	public void sort(int _column)
	{
		// Sorting a new column starts ascending, and sorting the same column again flips the
		// direction. The swaps are a bubble sort, so equal cells keep their order.
		if (_column != lastColumn)
			ascending = true;
		else
			ascending = !ascending;
		lastColumn = _column;
		
		boolean changed = true;
		while (changed)
		{
			changed = false;
			final int lastRow = (null != displayRowData) ? displayRowData.size() : 0;
			for (int row=0; row < lastRow - 1; row++)
			{
				int result = compareColumn(row, _column);
				if   ( (ascending && result > 0)
					|| (!ascending && result < 0))
				{
					// Swap
					Object oTmp = displayRowData.remove(row);
					displayRowData.insertElementAt(oTmp, row+1);
					changed = true;
				}

			}  // for
		}  // while changed
		fireTableDataChanged();
	}

	/**  
	* Compare the chosen sort column of the two passed rows
	* @param _row The first of the two rows to compare
	* @param _column The index of (model) column to sort on.
	* @return result an int less than
	* zero if the first column is less than the second column, zero if they are
	* equal, and a value greater than zero if the first column is greater than
	* the second column.
	*/
	private int compareColumn(int _row, int _column)
	{  
		Object oThis = getCellData(_row, _column);
		Object oThat = getCellData(_row+1, _column);
		int result = 0;
		// Use the custom comparator when possible
		if (oThis instanceof qnext.external.services.common.gui.table.a.a.TableValue)
		{
			qnext.external.services.common.gui.table.a.a.TableValue comparable = (qnext.external.services.common.gui.table.a.a.TableValue) oThis;
			result = comparable.compareTo ( (qnext.external.services.common.gui.table.a.a.TableValue) oThat);
		}
		else if (oThis instanceof String)
		{
			String sThis = (String) oThis;
			String sThat = (String) oThat;
			result = sThis.compareToIgnoreCase(sThat);
		}
		else if (oThis instanceof Number)
		{
			Number n = (Number) oThis;
			Number nThat = (Number) oThat;
			result = compareNumber(n, nThat);

		}
		else if (oThis instanceof Boolean)
		{
			boolean bThis = ((Boolean) oThis).booleanValue();
			boolean bThat = ((Boolean) oThat).booleanValue();
			if (  bThis != bThat)
			{
				// True sorts before false when ascending.
				return (bThis) ? -1 : 1;
			}
		}

		return result;
	}  // compareColumn

	/** 
	 * Compare numbers by value (even if the Number.equals() returns false)
	 * @param n One number type to compare to
	 * @param nThat The other number type to compare to
	 * @return -1 if value n is less than value nThat, 0 if they are equal,
	 * and 1 if n is greater than nThat
	 */
	protected int compareNumber(Number n, Number nThat)
	{
		int result = 0;
		// Only Long, Integer and Float are compared by value. For any other Number type, such as
		// Double, every pair compares as equal.
		if (n instanceof Long) 
		{
			long lValue1 = 0L;
			try { lValue1 = n.longValue(); } catch (Exception e) {}
				long lValue2 = 0L;
			try { lValue2 = nThat.longValue(); } catch (Exception e) {}
				if (lValue1 > lValue2)
					result = 1;
				else if(lValue1 == lValue2)
					result = 0;
				else
					result = -1;
		}
		else if (n instanceof Integer)
		{
			int iValue1 = 0;
			try { iValue1 = n.intValue(); } catch (Exception e) {}
				int iValue2 = 0;
			try { iValue2 = nThat.intValue(); } catch (Exception e) {}
				if (iValue1 > iValue2)
					result = 1;
				else if(iValue1 == iValue2)
					result = 0;
				else
					result = -1;
		}
		else if (n instanceof Float)
		{
			float fValue1 = 0f;
			try { fValue1 = n.floatValue(); } catch (Exception e) {}
				float fValue2 = 0f;
			try { fValue2 = nThat.floatValue(); } catch (Exception e) {}
				if (fValue1 > fValue2)
					result = 1;
				else if(fValue1 == fValue2)
					result = 0;
				else
					result = -1;
		}
		return result;
	}
	/**
	 * Get the number of columns of the table
	 */
	public int getColumnCount()
	{
		return columnInfos.size();
	}
	/**
	 * Get the number of rows of the table
	 */
	public int getRowCount()
	{
		return displayRowData.size();
	}
	/**
	 * Get the data value of the cell
	 * @param _row the cell row position
	 * @param _column the cell column position
	 * @return the data value of the cell
	 */
	public Object getValueAt(int _row, int _column)
	{
		return getCellData(_row, _column);
	}

	/**
	 * Get the column name
	 * @param _columnIndex to index the column
	 * @return The column name (null when the index is beyond the last column)
	 */
	public String getColumnName(int _columnIndex)
	{
		if (_columnIndex >= getColumnCount())
			return null;
		ColumnInfo colInfo = (ColumnInfo) columnInfos.get(_columnIndex);
		return colInfo.getCaption();
	}

	/**
	 * Get the column class
	 * @param _columnIndex to index the column
	 * @return The column class
	 */
	public Class getColumnClass(int _columnIndex)
	{
		ColumnInfo colInfo = (ColumnInfo) columnInfos.get(_columnIndex);
		return colInfo.getType();
	}

	/**
	 * Get a new row ID
	 * @return a new row ID
	 */
	protected long getNewRowID()
	{
		// Returns the lowest unused ID below the current maximum, otherwise the row count. With
		// IDs {0,2} the result is 1, and with {0,1} it is 2. When IDs are not dense from 0, the
		// row count can collide with an existing ID; for example, IDs {0,5} return 1, but IDs
		// {1,2} return 0 from the gap.
		RowData rData;
		HashSet idSet = new HashSet();
		long id;
		long maxId = -1L;
		Long idLong;
		for (int i=0; i<displayRowData.size(); i++) 
		{
			rData = (RowData) displayRowData.get(i);
			if (rData != null)
			{
				idLong = new Long(rData.getID());
				if (maxId < idLong.longValue())
					maxId = idLong.longValue();
				idSet.add(idLong);
			}
		}

		for (long j=0; j<maxId; j++) 
		{
			idLong = new Long(j);
			if (idSet.contains(idLong) == false)
			{
				id = j;
				return id;
			}
		}
		return (displayRowData.size());
	}
    
    /* (non-Javadoc)
     * @see qnext.external.services.lib.external.util.e.Destroyable#destroy()
     */
    public void destroy()
    {
    	qnext.external.services.lib.external.util.e.ObjectUtils.destroy(columnInfos);
    	qnext.external.services.lib.external.util.e.ObjectUtils.destroy(displayRowData);
    	qnext.external.services.lib.external.util.e.ObjectUtils.destroy(icons);
    }
    
    /**
     * This also turns on sorted insertion for addRow(RowData,int); the model stays in that mode
     * afterwards.
     */
    public void sortByColumn(int _columnIndex, boolean _isAscending)
	{
		
		if(null == rowDataComparator)
		    throw new NullPointerException("Comparator not set for table model.");
		isSorted =true;
		rowDataComparator.setSortColumnIndex(_columnIndex);
		rowDataComparator.setSortAscending(_isAscending);
		Collections.sort(displayRowData, rowDataComparator);
		fireTableDataChanged();
	}
}
