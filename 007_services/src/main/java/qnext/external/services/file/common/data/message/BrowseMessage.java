/*
 * Carries a browse request for one virtual path, adding an optional search filter and recursive
 * and refresh flags to the path that PathMessage holds. The constructor is not public, so
 * instances come from this package, as MessageFactory's browse and search-by-name requests do.
 */
package qnext.external.services.file.common.data.message;

public class BrowseMessage extends PathMessage
{
    private qnext.external.services.file.common.data.search.FSSearchFilter filterSearch;
    private boolean isRefresh;
    private boolean isRecursive;
 
    BrowseMessage(int command, Long packetUID, qnext.external.services.file.common.data.path.VirtualPath pathVirtual, qnext.external.services.file.common.data.search.FSSearchFilter filterSearch, boolean isRecursive, boolean isRefresh)
    {
        super(command, packetUID, pathVirtual);
        
        this.filterSearch = filterSearch;
        this.isRecursive = isRecursive;
        this.isRefresh = isRefresh;
    }


    public qnext.external.services.file.common.data.search.FSSearchFilter getFilterSearch()
    {
        return filterSearch;
    }

    public boolean isRecursive()
    {
        return isRecursive;
    }

    public boolean isRefresh()
    {
        return isRefresh;
    }
    
    @Override
    public String toString()
    {
        // With the flag set, the filter and both flags are appended to the path text from
        // PathMessage; otherwise only that text is returned.
        if(qnext.external.services.file.common.a.DebugFlags.CMD_CLN_BROWSE)
            return new StringBuffer().append(super.toString())
                           .append("; Filter: ").append(filterSearch)
                           .append("; recursive=").append(isRecursive)
                           .append("; refresh=").append(isRefresh)
                           .toString();
        else 
            return super.toString();
    }
}
