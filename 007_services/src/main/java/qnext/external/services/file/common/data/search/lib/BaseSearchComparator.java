package qnext.external.services.file.common.data.search.lib;

import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.services.api.CommonAPI;

/**
 * An base search comparator interface, used for the comparison of file resources.
 */

public interface BaseSearchComparator 
{
    /** 
     * Sets the criterion this comparator checks against.
     * @param criterion a criterion to compare resources with
     */
    public void setCriterion( BaseSearchCriterion criterion );
    
    /**
     * Applies comparator to the file resource
     * 
     * @return true if it matches to the criterion 
     * or false if not
     */
    public boolean matchesCriteria( KFSResource file, CommonAPI core );
    
}
