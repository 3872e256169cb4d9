package qnext.external.services.file.common.data.search;

import qnext.external.services.file.common.data.path.VirtualPath;

/**
 * This interface has to be implemented by a class that searches
 * a path and passes the found resources to a handler.
 *
 *@see SearchTask   
 */
public interface Searcher
{
    /**
     * Searches the given path.
     * @param path path to search in
     * @param search a handler of the found resources
     */
    public void search( VirtualPath path, qnext.external.services.file.common.data.a.ChildVisitor 
            search);
}
