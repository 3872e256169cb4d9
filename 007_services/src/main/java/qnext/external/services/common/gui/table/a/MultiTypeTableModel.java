/*
 * Table model whose columns each have a declared class and caption, with rows stored as RowData in
 * a Vector, each row carrying a long ID. Callers reach a row either by its position or by its ID,
 * and the ID methods scan the rows in a linear search. Every write checks the value against the
 * column class and throws CellTypeMismatchException on a mismatch. Two sorts share the row vector:
 * sort(int) is a bubble sort on built-in value types, while sortByColumn uses the comparator and
 * also makes later indexed addRow calls insert at the sorted position.
 */
package qnext.external.services.common.gui.table.a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.b.ColumnComparator;
import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * Multi-Class Table Model
 */
public class MultiTypeTableModel extends AbstractTableModel implements Destroyable ,qnext.external.services.common.gui.table.b.ColumnSortable
{
    /**
     * Holds ColumnInfo entries; its size is the column count, and each entry's type is used for
     * type checks, renderers and getColumnClass.
     */
    protected Vector columnInfos;
    /**
     * Holds RowData entries in display order; setRows can leave null entries, which the ID scans
     * skip.
     */
    protected Vector displayRowData;
    protected Vector icons;
	protected ColumnComparator rowDataComparator;
	
    /**
     * Holds the direction of sort(int); it flips when the same column is sorted twice in a row.
     */
    protected boolean ascending = false;
    private int lastColumn = -1;
    /**
     * Becomes true after sortByColumn and is never cleared here, so from then on indexed addRow
     * calls ignore the index whenever a comparator is present.
     */
    private boolean isSorted = false;

    protected MultiTypeTableModel()
    {        
		columnInfos = new Vector();
        displayRowData = new Vector();		
        this.icons = new Vector();
    }

    public MultiTypeTableModel(Vector aColumnInfo)
    {
        columnInfos = new Vector(aColumnInfo);
        displayRowData = new Vector();
        this.icons = new Vector();
    }
		
	public MultiTypeTableModel(Vector aColumnInfo, Vector aIconList)
	{
        columnInfos = new Vector(aColumnInfo);
        displayRowData = new Vector();
        //Create column icons vector
        this.icons = new Vector(aIconList);
	}
	
    public void setTableRenderers(JTable aTable)
    {
    	// For each column class, looks up a static, no-argument newRenderObject method and
    	// registers its result as the table's default renderer for that class; a class without the
    	// method only logs a warning.
    	for(int i=0 ;i<columnInfos.size();i++)
    	{
    		ColumnInfo ci = (ColumnInfo)columnInfos.get(i);
    		try
    		{
	    		Method m = ci.getType().getMethod ("newRenderObject",null);
	    		if (m!=null)
	    		{
	    			TableCellRenderer r = (TableCellRenderer) m.invoke(null,null);
	    			aTable.setDefaultRenderer(ci.getType(),r);
	    		}
    		} 
    		catch (NoSuchMethodException e)
			{
    			qnext.external.services.debug.DebugTrace.traceErr ("NoSuchMethodException in MultiTypeTableModel",qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,false);
			}
			catch (SecurityException e)
			{
				qnext.external.services.debug.DebugTrace.traceErr ("SecurityException in MultiTypeTableModel",qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,false);
			}
			catch (IllegalAccessException e)
			{
				qnext.external.services.debug.DebugTrace.traceErr ("IllegalAccessException in MultiTypeTableModel",qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,false);
			}
			catch (InvocationTargetException e)
			{
				qnext.external.services.debug.DebugTrace.traceErr ("InvocationTargetException in MultiTypeTableModel",qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,false);
			}
    	}
    }
    
    /**
     * Set column icons
     */
    public void setIcons(Vector aIcons)
    {
        icons.removeAllElements();
        icons.addAll(aIcons);
    }

    public Icon getIcon(int aIndex)
    {
        return (Icon)icons.get(aIndex);
    }

    public void setCellData(Object aValue, int aRowIndex, int aColumnIndex) throws CellTypeMismatchException
    {
        ColumnInfo type = (ColumnInfo)columnInfos.get(aColumnIndex);
        // A row index out of range, or a row shorter than the column index, makes the call return
        // silently without an update.
        if (aRowIndex < 0 || aRowIndex >= getRowCount()) return;
        RowData row = (RowData)displayRowData.get(aRowIndex);
        if (row == null || row.size() <= aColumnIndex) return;
        // isInstance is false for null, so storing null in any column throws. No table event is
        // fired here; setRowCellsData fires one after it sets all the cells.
        if(type.getType().isInstance(aValue))
            row.set(aColumnIndex, aValue);
        else throw new CellTypeMismatchException(type.getType().getName(),aRowIndex, aColumnIndex);

    }

    public Object getCellData(int aRowIndex, int aColumnIndex)
    {
        if (aRowIndex < 0 || aRowIndex >= getRowCount()) return null;
        RowData row = (RowData)displayRowData.get(aRowIndex);
        if (row == null || row.size() <= aColumnIndex) return null;
        return row.get(aColumnIndex);
    }

    public void setRowCellsData(RowData aRowData, int aRowIndex) throws CellTypeMismatchException
    {
        // If a cell throws midway, the earlier cells of the row are already changed and no update
        // event is fired.
        for (int i=0 ; i<getColumnCount() ; i++)            
            setCellData(aRowData.get(i), aRowIndex, i);
        fireTableRowsUpdated(aRowIndex, aRowIndex);
    }

    public RowData getRowCellsData(int aRowIndex)
    {
        if (aRowIndex < 0 || aRowIndex>=getRowCount()) return null;
        // The copy has no external data and keeps the default ID 0, not the source row's ID.
        RowData data = new RowData(null);
        for(int i=0;i<getColumnCount();i++)
        {
            data.add(getCellData(aRowIndex,i));
        }
        return data;
    }

	public long setRow(RowData aRowData, int aRowIndex)
	{
		long id = -1;
		if(aRowIndex>=0 && aRowIndex<getRowCount())
		{
			// A new ID is taken before the old row is replaced, so the outgoing row's ID still
			// counts as used and is not reused for the incoming row.
			aRowData.setID(getNewRowID());
            displayRowData.set(aRowIndex, aRowData);
			fireTableRowsUpdated(aRowIndex,aRowIndex);
			id = aRowData.getID();
		}
		return id;
	}
	//the same as setRow but also sets id
	public void setRow(long aRowID, RowData aRowData, int aRowIndex)
	{
		// Unlike the other setRow, this one keeps the caller's ID, which need not be unique, and
		// logs a warning instead of returning -1 for a bad index.
		if(aRowIndex>=0 && aRowIndex<getRowCount()){						
			aRowData.setID(aRowID);			
	        displayRowData.set(aRowIndex, aRowData);
			fireTableRowsUpdated(aRowIndex,aRowIndex);
		}else{
			qnext.external.services.debug.DebugTrace.traceErr("Try to set invalid row: "+aRowIndex,qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,true);
		}
		
	}
	
	// ////////
	// geters
	// ////////
    public RowData getRow(int aRowIndex)
    {
		if(aRowIndex>=0 && aRowIndex<getRowCount())
        return (RowData)displayRowData.get(aRowIndex);
		else
		return null;
    }
	
    public RowData getRow(long aRowID)
    {
    	RowData row;
		// Returns the first row with the ID; duplicate IDs, which addRow(long, ...) allows, shadow
		// later rows.
		for(int i=0;i<displayRowData.size();i++){
			row = (RowData)displayRowData.get(i);
			if(row!=null && row.getID() == aRowID)
				return row;
		}
		return null;
    }
	
    public synchronized long getIDFromRowIndex(int aRowIndex)
    {
        RowData row = getRow(aRowIndex);
		if(row!=null)
            return  row.getID();
		else
			return -1;
    }
    
    public synchronized int getRowIndexFromID(long aRowID){
    	RowData row;
		for(int i=0;i<displayRowData.size();i++){
			row = (RowData)displayRowData.get(i);
			if(row!=null&&row.getID() == aRowID)
				return i;
		}
		return -1;        	
    }
    
    public synchronized long[] getIDsFromIndexes(int[] aRowIndexes)
    {
        long[] ids = new long[aRowIndexes.length];
        for(int i=0;i<ids.length;i++){
            ids[i] = getIDFromRowIndex(aRowIndexes[i]);
        }
        return ids;
    }
    	
	// ////////
	// operators with id
	// ////////
	
    //asumes aColumnIndex is good, throws exception otherwise
    public synchronized void setCellDataWithID(Object aValue, long aRowID, int aColumnIndex) throws CellTypeMismatchException
    {
        ColumnInfo type = (ColumnInfo)columnInfos.get(aColumnIndex);
		RowData row ;
		// Keeps scanning after a match, so every row with this ID is updated; rows too short for
		// the column are skipped and no table event is fired.
		for(int i=0;i<displayRowData.size();i++)
		{
			row = (RowData)displayRowData.get(i);
			if( (row != null) && (row.getID() == aRowID) )
			{
				if (row.size() <= aColumnIndex) continue;
				if(type.getType().isInstance(aValue))
					row.set(aColumnIndex, aValue);
				else throw new CellTypeMismatchException(type.getType().getName(),i, aColumnIndex);
			}
		}
    }
	
    public synchronized Object getCellDataFromID(long aRowID, int aColumnIndex)
    {
		RowData row;
		Object value = null;
		for(int i=0;i<displayRowData.size();i++){
			row = (RowData)displayRowData.get(i);
			if( (row != null) && (row.getID() == aRowID) ){
				// A matching row without that column yields null, just like a missing ID.
				if(row.size() > aColumnIndex)
						value = row.get(aColumnIndex);
				return value;
			}
		}
		return value;
    }
	
    //get the RowData with a particular id	
    public synchronized RowData getRowCellsDataFromID(long aRowID)
    {
        RowData data = null;
		RowData row;
		for(int i=0;i<displayRowData.size();i++){
			row = (RowData)displayRowData.get(i);
			if( (row != null) && (row.getID() == aRowID) ){
				// Builds a copy from the first matching row, as getRowCellsData does, with ID 0
				// and no external data.
				data = new RowData(null);
				for(int j=0;j<getColumnCount();j++)
					data.add(getCellData(i,j));
				return data;
			}
		}
        return data;
    }

    public synchronized void setRowCellsDataWithID(RowData aRowData, long aRowID) throws CellTypeMismatchException
    {
		RowData row;
		// Every row with the ID is rewritten, with one update event for each match.
		for(int i=0;i<displayRowData.size();i++){
			row = (RowData)displayRowData.get(i);
			if( (row != null) && (row.getID() == aRowID) ){
				for (int j=0 ; j<getColumnCount() ; j++){            
					setCellData(aRowData.get(j), i, j);
				}
				fireTableRowsUpdated(i, i);
			}
		}
    }
	
	
    //get the row object with the given id
    public synchronized RowData getRowFromID(long aRowID)
    {
        RowData data = null;
		RowData row;
		for(int i=0;i<displayRowData.size();i++){
			row = (RowData)displayRowData.get(i);
			if( (row != null) && (row.getID() == aRowID) )
				return row;
		}
        return data;
    }
	
    // ////////
	// adders
	// ////////
	//adds a row to the end of the table, uses an available id for Row
    public long addRow(RowData aRowData) throws CellTypeMismatchException
    {
        // Appends first, then type-checks; when checkRow throws, the row has already been added
        // but the insertion event is not fired.
        aRowData.setID(getNewRowID());
        displayRowData.add(aRowData);
		int index = displayRowData.size()-1;
		checkRow(aRowData,index);
        fireTableRowsInserted(index, index);
		return aRowData.getID();
    }

    //adds a row to the end of the table, uses given id
	public void addRow(long aRowID, RowData aRowData) throws CellTypeMismatchException
	{
		aRowData.setID(aRowID);
		displayRowData.add(aRowData);
		int index = displayRowData.size()-1;
		checkRow(aRowData,index);
		fireTableRowsInserted(index, index);
	}
	
	//adds a row to aRowIndex, uses an available id for Row	
	public long addRow(RowData aRowData, int aRowIndex) throws CellTypeMismatchException
	{
		// When the model is sorted and has a comparator, the index is ignored and the row goes to
		// its sorted position without a checkRow call.
		if(null!=rowDataComparator && true==isSorted)
		{
			return sortWhenAdded(aRowData);
		}
		else
		{	
			// A negative index appends, and an index equal to the row count also appends, through
			// add instead of add(index, ...).
			if(aRowIndex < 0)
				return addRow(aRowData);
			aRowData.setID(getNewRowID());
			if(aRowIndex == this.getRowCount()){
				displayRowData.add(aRowData);				
			}else {
				displayRowData.add(aRowIndex,aRowData);
			}
			checkRow(aRowData,aRowIndex);
			fireTableRowsInserted(aRowIndex, aRowIndex);
			return aRowData.getID();
		}
	}
	
	private long sortWhenAdded(RowData aRowData)
	{
		int index;
		aRowData.setID(getNewRowID());
		// Binary search is valid only while the rows are in the comparator's order, which
		// sortByColumn sets up.
		index = Collections.binarySearch(displayRowData,aRowData,rowDataComparator);
		if(0<=index)// equal element found, just insert
		{
			displayRowData.add(index,aRowData);
			fireTableRowsInserted(index,index);
		}else 
		{	// not found - index is where to insert
			// index = -(insertion point) - 1
			index = Math.abs(index)-1;
			displayRowData.add(index,aRowData);
			fireTableRowsInserted(index,index);
		}
		return aRowData.getID();
	}
	
	public void addRow(long aRowID, RowData aRowData, int aRowIndex) throws CellTypeMismatchException
	{
		if(aRowIndex < 0){
			addRow(aRowID,aRowData);
			return;
		}
		aRowData.setID(aRowID);
		if(aRowIndex == this.getRowCount()){
			displayRowData.add(aRowData);				
		}else {
			displayRowData.add(aRowIndex,aRowData);
		}
		checkRow(aRowData,aRowIndex);
		fireTableRowsInserted(aRowIndex, aRowIndex);
		return;
		
	}

	public void setRows(int aNumRows)
    {
        // Truncates the vector or pads it with null rows and fires no event; null rows read as
        // null cells.
        displayRowData.setSize(aNumRows);
    }

    public void deleteRows(int aFirstRow, int aNumRows)
    {
		// Clamps the count to the rows after aFirstRow, e.g. first 3, count 5, with 6 rows removes
		// rows 3 to 5; a start past the end gives a negative min and removes nothing.
		int min = Math.min(aNumRows,getRowCount()-aFirstRow);
        for(int i=0 ; i<min ; i++)
            displayRowData.remove(aFirstRow);
		if(min>0)
			fireTableRowsDeleted(aFirstRow, aFirstRow+min-1);
    }

   /*
    * removes all the rows which are in aRowIndex array
    * and returns their IDs.
    */
    public long[] deleteRows(int[] aRowIndex)
    {
        long[] ids = new long[aRowIndex.length];
        for(int i=0;i<aRowIndex.length;i++)
        {
            // Expects the indexes in ascending order, because each removal shifts later rows down
            // by one; for [2, 5], row 2 goes first, then index 5-1 = 4, which is the original row
            // 5.
            ids[i] = getIDFromRowIndex(aRowIndex[i]-i);
			
            displayRowData.remove(aRowIndex[i]-i);
            //Notify table change
            fireTableRowsDeleted(aRowIndex[i]-i,aRowIndex[i]-i);
        }
        return ids;
    }

    public Object removeRow(int aRowIndex)
    {
        Object o = displayRowData.remove(aRowIndex);
        fireTableRowsDeleted(aRowIndex,aRowIndex);
        return o;
    }

    public Object[] removeRows(int aStartRowIndex,int aNumberOfRows){ 
        Object[] oa = new Object[aNumberOfRows];
        // Removes at the same start index each time because the following row slides into it,
        // firing one delete event per row.
        for(int i=aStartRowIndex;i<aStartRowIndex+aNumberOfRows;i++){
            oa[i-aStartRowIndex] = displayRowData.remove(aStartRowIndex);
            fireTableRowsDeleted(aStartRowIndex,aStartRowIndex);
        }
        return oa;  
    }

    public void deleteAllRows()
    {
        int size = displayRowData.size();
        if (size > 0)
        {
            displayRowData.removeAllElements();
            fireTableRowsDeleted(0,size-1);   
        }
    }

    public void checkRow(RowData aRowData,int aRowIndex) throws CellTypeMismatchException
    {
        // Out-of-range indexes are not checked, and columns past the row's length are skipped, so
        // short rows pass.
        if(aRowIndex<0 || aRowIndex>=getRowCount()) return;
        for(int i=0;i<getColumnCount();i++){
            ColumnInfo type = (ColumnInfo)columnInfos.get(i);
            if(aRowData.size() > i && (!(type.getType().isInstance(aRowData.get(i)))))
                throw new CellTypeMismatchException(type.getType().getName(),aRowIndex, i);
        }
    }

	
    public void sort(int aColumn)
    {
        // Sorting a new column starts ascending, and repeating the same column flips the
        // direction.
        if(aColumn != lastColumn)
        {
            ascending = true;
        }
        else
        {
            ascending = !ascending;
        }
		
        lastColumn = aColumn;
        boolean swap = true;
        //Start bubble insert sort
        while(swap)
        {
            swap = false;
            int rowCount = 0;
			
            if(displayRowData != null)
            {
                rowCount = displayRowData.size();
            }
			
            for(int i=0 ; i<(rowCount-1) ; i++)
            {
                int compareResult = compareColumn(i, aColumn);
                if( (ascending&&(compareResult>0)) || (!ascending&&compareResult<0) )
                {
                    swap = true;
                    //Switch the order
                    Object o = displayRowData.remove(i);
                    displayRowData.insertElementAt(o, i+1);
                }
            }
        }
        fireTableDataChanged();
    }
	
    private int compareColumn(int aRowIndex, int aColumn)
    {
        Object o1 = getCellData(aRowIndex,aColumn);
        Object o2 = getCellData(aRowIndex+1,aColumn);
        //Comparing results
        int result = 0;        
        // The type of the first value picks the comparison: TableValue.compareTo, case-insensitive
        // strings, numbers, or true before false for booleans; any other type, or a null first
        // value, compares as 0 and never swaps.
        if(o1 instanceof qnext.external.services.common.gui.table.a.a.TableValue)
            result = ((qnext.external.services.common.gui.table.a.a.TableValue)o1).compareTo((qnext.external.services.common.gui.table.a.a.TableValue)o2);
        else if (o1 instanceof String && o2 != null)
            result = ((String)o1).compareToIgnoreCase((String)o2);
        else if (o1 instanceof Number)
			result = compareNumber((Number)o1,(Number)o2);
        else if (o1 instanceof Boolean && o2 != null)
        {
            if(((Boolean)o1).booleanValue()!=((Boolean)o2).booleanValue())
                result = (((Boolean)o1).booleanValue()?-1:1);
        }
        return result;
    }
	
	/**
	 * 
	 * @param aNum1 
	 * @param aNum2
	 * @return:
	 * 			-1: aNum1<aNum2,
	 * 			 1: aNum1>aNum2,
	 * 			 0: aNum1=aNum2
	 */
	protected int compareNumber(Number aNum1,Number aNum2)
	{
		//assumes both the same types
		if(aNum1 instanceof Long){
			// A second value of a different numeric subtype is read with the same accessor; a null
			// second value throws inside the try, leaves 0 and is compared as 0, so Long 5 against
			// null returns 1.
			long l1=0,l2=0;
			try{l1 = aNum1.longValue();}catch (Exception e){}
			try{l2 = aNum2.longValue();}catch (Exception e){}
			if (l1>l2) return 1;
			else if(l1==l2) return 0;
			else return -1;			
		}
		else if(aNum1 instanceof Integer)
		{
			int i1=0,i2=0;
			try{i1 = aNum1.intValue();}catch (Exception e){}
			try{i2 = aNum2.intValue();}catch (Exception e){}
			if (i1>i2) return 1;
			else if(i1==i2) return 0;
			else return -1;						
		}
		else if(aNum1 instanceof Float)
		{
			float f1=0,f2=0;
			try{f1 = aNum1.floatValue();}catch (Exception e){}
			try{f2 = aNum2.floatValue();}catch (Exception e){}
			if (f1>f2) return 1;
			else if(f1==f2) return 0;
			else return -1;									
		}
		else
			return 0;
	}
	
    public int getColumnCount()
    {
        return columnInfos.size();
    }

    public int getRowCount()
    {
		return displayRowData.size();    
    }

    public Object getValueAt(int aRowIndex, int aColumnIndex)
    {
        return getCellData(aRowIndex,aColumnIndex);
    }

    public String getColumnName(int aColumn)
    {
		// Returns null for an index past the last column; a negative index is not caught here and
		// reaches Vector.get.
		if(aColumn>=getColumnCount())
			return null;
        return ((ColumnInfo)columnInfos.get(aColumn)).getCaption();
    }

    public Class getColumnClass(int aColumnIndex)
    {
        return ((ColumnInfo)columnInfos.get(aColumnIndex)).getType();
    }

    /**
     * returns a new id which does not exist in the table yet
     * (does so in an inefficient way @ TODO optimize)
     */
    protected long getNewRowID(){
    	HashSet ids = new HashSet();
		RowData row;
		Long id;
		long maxID = -1;
		//get all IDs
		for(int i=0;i<displayRowData.size();i++){
			row = (RowData)displayRowData.get(i);
			if(row!=null){
				id = new Long(row.getID());
				if(maxID < id)
					maxID = id.longValue();
				ids.add(id);
			}				
		}
		//search available id from 0 up to highest
		//if none available return the row count
		for(int i=0;i<maxID;i++)
			if(!ids.contains(new Long(i)))
				return i;
        return displayRowData.size();
    }

    public void destroy()
    {
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(columnInfos);
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(displayRowData);
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(icons);
    }
	
	/**
	 * Sorts the table by the given column
	 * @param aColumnIndex column to sort
	 */
	public void sortByColumn(final int aColumnIndex, boolean anAscending)
	{
		// Both the comparator's column and its direction are set before sorting, and isSorted
		// makes later indexed addRow calls insert in sorted order.
		if(null==rowDataComparator) // if no comparator - throw null pointer exspceion
			throw new NullPointerException("Comparator not set for table model.");
		
		isSorted = true;
		this.rowDataComparator.setSortColumnIndex(aColumnIndex);
        this.rowDataComparator.setSortAscending(anAscending);
	        
		Collections.sort(displayRowData,rowDataComparator);		
		fireTableDataChanged();		
	}
	
	
}
