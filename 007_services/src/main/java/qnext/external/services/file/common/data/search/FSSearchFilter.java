package qnext.external.services.file.common.data.search;

import qnext.external.services.file.common.data.search.lib.BaseSearchFilter;

/**
 * File system search filter. This is an implementation of abstract BaseSearchFilter
 * for FS file search.
 *
 *@see qnext.external.services.file.common.data.search.lib.BaseSearchFilter
 *@see qnext.external.services.file.common.data.search.e
 */
public class FSSearchFilter extends BaseSearchFilter
{
    /**
     * Adds new criterion to the filter.
     */
    public void addCriterion( e newCriterion )
    {
        // Narrows the accepted type to e, so only that criterion type can be added to this filter.
        super.addCriterion( newCriterion );
    }
}
