package qnext.external.services.file.common.data.search;

import java.util.zip.DataFormatException;

import qnext.external.services.file.common.data.search.lib.BaseSearchComparatorFactory;
import qnext.external.services.file.common.data.search.lib.BaseSearchFilter;
import qnext.services.api.CommonAPI;

/**
 * Comparator factory specific to the FS search. It accepts only
 * FSSearchFilter and uses FSSearchValidator.
 *  
 *@see BaseSearchComparatorFactory
 */
public class FSSearchComparatorFactory extends BaseSearchComparatorFactory
{    
    /**
     * Sets KFS Search Filter.
     * 
     * @param filter a filter used to filter properties
     * @param core a core service reference
     * <code>filter</code> must be an instance of FSSearchFilter
     * @throws DataFormatException
     */
    public synchronized void setFilter( BaseSearchFilter filter,
            CommonAPI core ) 
    throws DataFormatException
    {
        // The validator is replaced before the base setFilter runs, because the base class looks
        // up comparators through it.
        if ( filter instanceof FSSearchFilter )
        {
            validator = new FSSearchValidator();
            super.setFilter( filter, core );
        }
        else
        {
            // Any other filter type is rejected, and the previous comparators and core are left
            // unchanged.
            throw new DataFormatException("FSSearchComparatorFactory accepts" +
                    " only FSSearchFilter");
        }
    }
}
