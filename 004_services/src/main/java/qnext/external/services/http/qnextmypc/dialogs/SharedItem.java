package qnext.external.services.http.qnextmypc.dialogs;

import qnext.external.services.http.qnextmypc.MyPcResources;

/**
 * One row of the sharing table; the sharing type is stored as an int code and shown as a localized
 * string.
 */
public class SharedItem
{
    // local constant strings
    public static final String[] sharingTypesStrings =
    {
        MyPcResources.loadString(MyPcResources.STR_NO),
        MyPcResources.loadString(MyPcResources.IDS_COLUMN_MYPC_SHARE_WINDOW),
        MyPcResources.loadString(MyPcResources.IDS_COLUMN_MYPC_SHARE_PROCESS_ID),
        MyPcResources.loadString(MyPcResources.IDS_COLUMN_MYPC_SHARE_EXECUTABLE_NAME) 
    }; // -- public static final String[] sharingTypesStrings --//
    // 0: not shared, 3: by window, 2: by process, 1: by name
    private static final int[] sharingTypesInts = 
    {
        0, 3, 2, 1
    };
    
    // TABLE_COLUMNS
    public static final int TABLE_COLUMN_SHARE        = 0;
    public static final int TABLE_COLUMN_TITLE        = 1;
    public static final int TABLE_COLUMN_PATH         = 2;
    public static final int TABLE_COLUMN_PROD_NAME    = 3;
    public static final int TABLE_COLUMN_PROCESS_ID   = 4;
    public static final int TABLE_COLUMN_WINDOW       = 5;
    public static final int TABLE_COLUMN_TYPE         = 6;
    public static final int TABLE_COLUMN_PROC_C_TIME_LO = 7;
    public static final int TABLE_COLUMN_PROC_C_TIME_HI = 8;
    public static final int TABLE_COLUMN_UNIQUE_WIN_ID = 9;
    /**
     * Columns 0 to 9 map to fields through getValueAt and setValueAt; SharedTableModel only
     * exposes its first two columns to the table.
     */
    private static final int TABLE_COLUMN_COUNT          = 10;
    
    private String strPath = null;
    private String strTitle = null;
    private String strProdName = null;
    private int nProcessID = 0;
    private int nWindowID = 0;
    private boolean isDesktop = false;
    private int sharingType = 0;
    private int processCTimeLo;
    private int processCTimeHi;
    private int uniqueWindowID;

    /**
     * Create a SharedItem.  This holds the data from the rows in the shared
     * table.
     * @param strPath the path for the executable, if available.
     * @param strTitle the title of the process or window.
     * @param nProcessID the process ID.
     * @param nWindowID the window ID.
     * @param isDesktop true, if this is a desktop.
     * @param sharingType the sharing type.
     */
    public SharedItem(final String strPath, final String strTitle, final String strProdName, final int nProcessID,
            final int nWindowID, final boolean isDesktop, final int sharingType,
            final int processCTimeLo, final int processCTimeHi, final int uniqueWindowID)
    {
        this.strPath = strPath;
        this.strTitle = strTitle;
        this.strProdName = strProdName;
        this.nProcessID = nProcessID;
        this.nWindowID = nWindowID;
        this.isDesktop = isDesktop;
        this.sharingType = sharingType;
        this.processCTimeLo = processCTimeLo;
        this.processCTimeHi = processCTimeHi;
        this.uniqueWindowID = uniqueWindowID;
    } // -- public SharedItem --//

    // get the strings
    public String getPath()
    {
        return strPath;
    } // -- public String getPath() --//

    public String getTitle()
    {
        return strTitle;
    } // -- public String getTitle() --//

    public String getProdName()
    {
        return strProdName;
    } // -- public String getProdName() --//

    public int getProcessID()
    {
        return nProcessID;
    } // -- public int getProcessID() --//

    public int getWindowID()
    {
        return nWindowID;
    } // -- public int getWindowID() --//

    public boolean isDesktop()
    {
        return (isDesktop);
    } // -- public boolean isDesktop() --//

    public boolean isShared()
    {
        // Codes 1, 2 and 3 count as shared; 0 and any unknown code count as not shared.
        return ( (sharingType == 3) || (sharingType == 2) || (sharingType == 1) );
    }
    
    public int getProcessCTimeLo()
    {
        return (processCTimeLo);
    }
    
    public int getProcessCTimeHi()
    {
        return (processCTimeHi);
    }

    public int getUniqueWindowID()
    {
        return (uniqueWindowID);
    }
    
    /**
     * Get the value at this column.
     * @param nCol the column number.
     * @return the object.
     */
    public Object getValueAt(final int nCol)
    {
    	switch (nCol)
        {
            case TABLE_COLUMN_SHARE:
                // An unknown sharing code falls back to index 0 and is shown as the first, not
                // shared, string.
                return sharingTypesStrings[getSharingTypeIndex()];
            case TABLE_COLUMN_TITLE:
                return strTitle;
            case TABLE_COLUMN_PATH:
                return strPath;
            case TABLE_COLUMN_PROD_NAME:
                return strProdName;
            case TABLE_COLUMN_PROCESS_ID:
                return new Integer(nProcessID);
            case TABLE_COLUMN_WINDOW:
                return new Integer(nWindowID);
            case TABLE_COLUMN_TYPE:
            	return Boolean.valueOf(isDesktop);
            case TABLE_COLUMN_PROC_C_TIME_LO:
                return new Integer(processCTimeLo);
            case TABLE_COLUMN_PROC_C_TIME_HI:
                return new Integer(processCTimeHi);
            case TABLE_COLUMN_UNIQUE_WIN_ID:
                return new Integer(uniqueWindowID);
            default:
                return null;
        }
    } // -- public Object getValueAt(final int nCol) --//
    
    /**
     * Set the value at this column.
     * @param nCol the column number.
     * @param actionObject the object.
     */
    public void setValueAt(final int nCol, final Object actionObject)
    {
        switch (nCol)
        {
            case TABLE_COLUMN_SHARE:
                // An unmatched display string maps to index 0 and so stores code 0, not shared.
                sharingType = sharingTypesInts[getSharingTypeIndex((String)actionObject)];
                break;
            case TABLE_COLUMN_TITLE:
                this.strTitle = (String)actionObject;
                break;
            case TABLE_COLUMN_PATH:
                this.strPath = (String)actionObject;
                break;
            case TABLE_COLUMN_PROD_NAME:
                this.strProdName = (String)actionObject;
                break;
            case TABLE_COLUMN_PROCESS_ID:
                // The value must be an Integer for numeric columns and a Boolean for the type
                // column; another class throws ClassCastException.
                this.nProcessID = ((Integer)actionObject).intValue();
                break;
            case TABLE_COLUMN_WINDOW:
                this.nWindowID = ((Integer)actionObject).intValue();
                break;
            case TABLE_COLUMN_TYPE:
                this.isDesktop = (((Boolean)actionObject).booleanValue());
                break;
            case TABLE_COLUMN_PROC_C_TIME_LO:
                this.processCTimeLo = ((Integer)actionObject).intValue();
                break;
            case TABLE_COLUMN_PROC_C_TIME_HI:
                this.processCTimeHi = ((Integer)actionObject).intValue();
                break;
            case TABLE_COLUMN_UNIQUE_WIN_ID:
                this.uniqueWindowID = ((Integer)actionObject).intValue();
                break;
            default:
                // error //
                return;
        }
    } // -- public void setValueAt(final int nCol, final Object actionObject) --//


    /**
     * Get the local Index for this string
     * @param strValue is the display string of the sharing type.
     * @return the "local" index of sharing type.
     */
    private int getSharingTypeIndex(final String strValue)
    {
        // make trivial search
        for(int idx = 0; idx < sharingTypesStrings.length; idx++)
        {
            // strValue must not be null, or this throws NullPointerException.
            if(strValue.equals(sharingTypesStrings[idx]))
            return idx;
        }
        return 0;
    }


    /**
     * Get the local Index for the current sharing type.
     * @return the "local" index for this sharing type.
     */
    private int getSharingTypeIndex()
    {
        // make trivial search
        for(int idx = 0; idx < sharingTypesInts.length; idx++)
        {
            if(sharingType == sharingTypesInts[idx])
            return idx;
        }
        return 0;
    }

    
    /**
     * Get the sharing type.
     * @return the sharing type.
     */
    public int getSharingType()
    {
        return (sharingType);
    }

    /**
     * set the sharing type.
     */
    public void setSharingType(int newSharingType)
    {
        this.sharingType = newSharingType;
    }
    
} // -- class SharedItem --//
