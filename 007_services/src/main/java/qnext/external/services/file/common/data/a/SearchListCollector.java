/*
 * Collects the names of visited resources into one newline-separated text through the ChildVisitor
 * callbacks during a search over resources. process gates each path on BROWSE permission,
 * processChild appends each child's name, and getList returns the gathered text. Cancelling is not
 * supported, and isCanceled always reports false.
 */
package qnext.external.services.file.common.data.a;

import qnext.external.services.file.common.data.resource.KFSResource;

public class SearchListCollector implements ChildVisitor
{
    /**
     * Replaced rather than cleared by reset, so a buffer taken earlier from getList keeps its old
     * content.
     */
    StringBuffer searchList;
    
    /** Perform permission check for each enumerated object */
    private qnext.external.services.file.common.data.permission.PermissionManager managerPermission;
    
    /** separates names in search list */
    public static final char SEARCH_ITEMS_SEPARATOR = '\n';
    
    /**
     * Constructor
     */
    public SearchListCollector(qnext.external.services.file.common.data.permission.PermissionManager manPermission)
    {
        managerPermission = manPermission;
        // Called here so the buffer exists before the first processChild.
        reset();
    }
    
    public void reset()
    {
        searchList = new StringBuffer();
    }
    
    /**
     * implementation
     */
    public void processChild(qnext.external.services.file.common.data.path.VirtualPath path, KFSResource res)
    {
        // Every name is followed by the separator, so children a and b give "a\nb\n", trailing
        // separator included.
        searchList.append(res.getName());
        searchList.append(SEARCH_ITEMS_SEPARATOR);
    }
    
    /**
     * implementation
     */
    public boolean isChildTraversable(qnext.external.services.file.common.data.path.VirtualPath path)
    {
        // Every child path is traversable; the only per-path check in this class is the permission
        // test in process.
        return true; //perform search everywhere
    }

    /**
     * implementation
     */
    public int process(qnext.external.services.file.common.data.path.VirtualPath path)
    {
        //perform check of permission to search
        if( managerPermission.checkPermission(
                qnext.external.services.file.common.data.message.FileOperation.BROWSE,
                path).isSucceed() )
        {
            // Returns -1 when the BROWSE check on the path succeeds and 7 when it fails.
            return -1;
        }
        else
            return 7;
    }
    
    /**
     * implementation
     */
    public void cancel()
    {
        //not supported
    }
    
    /**
     * implementation
     */
    public boolean isCanceled()
    {
        //not supported
        return false;
    }

    /**
     * implementation
     */
    public StringBuffer getList()
    {
        // Returns the live buffer, which keeps growing with later processChild calls until reset
        // replaces it.
        return searchList;
    }
    
}//SearchListCollector
