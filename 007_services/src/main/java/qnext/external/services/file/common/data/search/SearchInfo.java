package qnext.external.services.file.common.data.search;

import qnext.external.services.file.common.data.path.VirtualPath;

/**
 * The SearchInfo holds the current search keyword and path, the last non-null
 * search keyword and path, a flag telling if the search was restarted and
 * the search packet ID.
 */

public class SearchInfo
{
    /**
     * Current search keyword.
     */
    private String searchKeyword = null;
    
    /**
     * Current search path.
     */
    private VirtualPath searchPath = null;
    
    /**
     * The last non-null keyword, used in search.
     */
    private String lastKeyword = null;
         
    /**
     * The last non-null path, used in search.
     */
    private VirtualPath lastPath = null;
    
    /**
     * Flag if it is a restarted search.
     */
    private boolean searchRestarted = false;
    
    /**
     * Current search packet ID.
     */
    private Long searchPacketID = null;
    
    /**
     * Constructor
     */
    public SearchInfo()
    {
        // The last keyword and path start as null and stay null until setInfo receives a non-null
        // value.
        this.lastKeyword = null;
    }
    
    /**
     * Sets all collected information about search 
     * 
     * @param keyword is a keyword for the search
     * @param searchPath is a path to search
     * @param searchRestarted says if the search is restarted
     * @param packaetID is the assigned ID for the search
     */
    public void setInfo(String keyword, VirtualPath searchPath, 
            boolean searchRestarted, Long packaetID)
    {
        this.searchKeyword = keyword;
        this.searchPath = searchPath;
        this.searchRestarted = searchRestarted;
        this.searchPacketID = packaetID;
        
        // A null keyword clears the current keyword but keeps the last one, so getLastKeyword
        // still returns the previous search term.
        if (null != keyword)
        {
            this.lastKeyword = keyword;
        }
        
        // Same rule for the path: a null path does not overwrite lastPath.
        if (null != searchPath)
        {
            this.lastPath = searchPath;
        }
    }
    
    /**
     * @return current search keyword
     */
    public String getKeyword()
    {
        return searchKeyword;
    }
    
    /**
     * @return current search path
     */
    public VirtualPath getPath()
    {
        return searchPath;
    }
    
    /**
     * @return if current search is restarted
     */
    public boolean isRestarted()
    {
        return searchRestarted;
    }
    
    /**
     * @return current search ID
     */
    public Long getPackedID()
    {
        return searchPacketID;
    }
    
    /**
     * @return the last search keyword
     */
    public String getLastKeyword()
    {
        return lastKeyword;
    }
    
    /**
     * @return the last search path
     */
    public VirtualPath getLastPath()
    {
        return lastPath;
    }
}
