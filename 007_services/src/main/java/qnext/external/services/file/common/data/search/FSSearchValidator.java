package qnext.external.services.file.common.data.search;

import qnext.external.services.file.common.data.search.lib.BaseSearchComparator;
import qnext.external.services.file.common.data.search.lib.BaseSearchValidator;

/**
 * File system search validator. This is an implementation of BaseSearchValidator
 * for FS search.
 * 
 *
 *@see qnext.external.services.file.common.data.search.lib.BaseSearchValidator 
 */ 

public class FSSearchValidator extends BaseSearchValidator
{    
    /**
     * The list of FS filter properties
     */
    private static String[] fsProperties = new String[]{"name", "date", "size"};
    
    /**
     * The list of FS filter properties operations
     */
    private static String[][] fsOperations = new String[][]{
    {"contains"}, 
    {"<", "<=", ">", ">=", "="}, 
    {"<", "<=", ">", ">=", "="}
    };
    
    /**
     * the list of FS filter values
     */    
    private static Object[] fsValues = new Object[]{
    new String(""),
    new Long(0),
    new Long(0)
    };
    
    /**
     * The list of FS filter comparators, which define operations on values
     */    
    private BaseSearchComparator[][] fsComparators = new BaseSearchComparator[][]{
    {new FSSearchComparator()}, 
    {null, null, null, null, null}, 
    {null, null, null, null, null}
    };
                
    /**
     * Constructor
     */
    public FSSearchValidator()
    {
    	// The arrays are indexed in parallel: properties[i] pairs with operations[i], values[i]
    	// and comparators[i][j].
    	properties = fsProperties;
    	operations = fsOperations;
    	values     = fsValues;
    	
    	// Only "name"/"contains" has a comparator; date and size operations validate but
    	// getCopmarator returns null for them, so the factory skips those criteria.
    	super.comparators = fsComparators;
    }
}
