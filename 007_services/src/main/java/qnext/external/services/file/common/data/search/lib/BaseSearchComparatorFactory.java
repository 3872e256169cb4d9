package qnext.external.services.file.common.data.search.lib;

import java.util.Vector;
import java.util.zip.DataFormatException;

import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.services.api.CommonAPI;

/**
 * A base class for comparator facory. It holds a vector of current comparators
 * and can check on a Resource if it matches criteria.
 * 
 * An implementation will look like this
 * <pre>
    public class FooSearchComparatorFactory extends BaseSearchComparatorFactory
    {
        public synchronized void setFilter( BaseSearchFilter filter,
                CommonAPI core ) throws DataFormatException
        {
              if ( filter instanceof FooSearchFilter )
              {
                    validator = new FooSearchValidator();
                    super.setFilter( filter, core );
              }
              else
              {
                    throw new DataFormatException("FooSearchComparatorFactory accepts only FooSearchFilter");
              }
        }
    }
 * </pre>
 */

public abstract class BaseSearchComparatorFactory
{
    /**
     * Holds comparators.
     */
    protected Vector comparators;

    /**
     * Validator that we use to look up comparators. 
     */
    protected BaseSearchValidator validator;

    private CommonAPI core;
    
    /**
     * Sets KFS Search Filter
     * @param filter is the filter used to filter properties. It should/must be an instance of 
     * use specific filter class. For ex. FSSearchFilter. 
     * @throws DataFormatException
     */
    public synchronized void setFilter( BaseSearchFilter filter,
            CommonAPI core ) 
    throws DataFormatException
    {
        // A fresh vector on each call drops comparators from the previous filter.
        comparators = new Vector( 0, 1 );
        
        this.core = core;
        
        // Without this reset, a filter that was already iterated would return no criteria and
        // nothing would be filtered.
        filter.goToFirstCriterion();

        // collect a comparator for each criterion
        BaseSearchCriterion searchCriterion = null;
        
        while ( null != ( searchCriterion = filter.getNextCriterion() ) )
        {
            // validator must be set by the subclass before this call, otherwise it is null.
            BaseSearchComparator comparator = validator.getCopmarator(
                searchCriterion.getProperty(), 
                searchCriterion.getOperation() );
            
            // Criteria with no comparator are silently ignored, so they never exclude a resource.
            if ( null != comparator )
            {
                comparator.setCriterion( searchCriterion );
                comparators.add( comparator );                
            }
        }
    }
    
    /**
     * Applies comparator to the file resource. It goes through all comparators
     * and apply them one by one until a comparator returns false
     * 
     * @return true if it complies to all criteria 
     * or false if a nonmatching criterion was detected
     */
    public boolean matchesCriteria( KFSResource file )
    {
        // An empty comparator list makes every resource match.
        for( int i = 0; i < comparators.size(); i++ )
        {
            if( !((BaseSearchComparator)comparators.elementAt(i))
            	.matchesCriteria( file, core ) )
            {
                return false;
            }
        }
        
        return true;
    }
}
