package qnext.external.services.common.gui.table.a;

import java.util.Vector;

/** Holds a table row data and returns cell data
 * may also hold extrnal Data (the object which the row represents!)
 */
public class RowData {
	
	/**
	 * holds the identifier for this row
	 */
    private long ID;
	
    private Object externalData;

    private Vector cellsDataInRow;

    /**
     * A new row has ID 0 until a model assigns one.
     */
    public RowData (Object aExternalData) {
        this.cellsDataInRow = new Vector();
        this.externalData = aExternalData;
    }
    /**
     * Copies the cell list, so set() on the copy leaves the source unchanged; the cell objects
     * themselves are shared. The ID is carried over.
     */
    public RowData (RowData aRowData, Object aExternalData) {
        this.cellsDataInRow = new Vector(aRowData.cellsDataInRow);
        this.ID = aRowData.ID;
        this.externalData = aExternalData;
    }
	
    public boolean add(Object aCellData)
    {
        return cellsDataInRow.add(aCellData);
    }

    public Object get(int aIndex)
    {
        return cellsDataInRow.get(aIndex);
    }

    public Object set(int aIndex, Object aCellData)
    {
        return cellsDataInRow.set(aIndex, aCellData);
    }

    public int size()
    {
        return cellsDataInRow.size();
    }

    //get the ID of this row
    public long getID() {
        return ID;
    }

    public void setID(long aID) {
        this.ID = aID;
    }

    public Object getExternalData(){
        return externalData;
    }

    public void setExternalData(Object aData){
        this.externalData = aData;
    }
}
