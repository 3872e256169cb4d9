/*
 * Decides whether a file resource matches a "name" search criterion. At class load it looks up a
 * core content-search method by reflection, and every instance shares the result. If that method
 * was found, the raw keyword string is passed to it. If not, the resource text is checked for
 * lower-cased keywords as a substring. setCriterion must run before matchesCriteria, and a match
 * on the resource name, or on the "nsys" property of a virtual resource, returns true at once.
 */
package qnext.external.services.file.common.data.search;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.file.common.data.search.lib.BaseSearchComparator;
import qnext.external.services.file.common.data.search.lib.BaseSearchCriterion;
import qnext.services.api.CommonAPI;

/**
 * File system search comparator. This is an implementation of BaseSearchComparator
 * for "name" property.
 *
 * @see qnext.external.services.file.common.data.search.lib.BaseSearchComparator
 */

public class FSSearchComparator implements BaseSearchComparator
{
    private static final boolean SEPARATE_KEYWORDS = false;
    
    /**
     * Keowords vector.
     */
    private Vector keywords = new Vector( 0, 1 );

    /**
     * Keywords string.
     */
    private String keywordsString = null;
    
    /**
     * Core search method.
     */
    private static Method methodCompareCore = null;

    /**
     * Core search params.
     */
    private static final Class[] params = { String.class, String.class };
    
    /**
     * Runs once per class; a null methodCompareCore afterwards selects the internal substring path
     * in every instance.
     */
    static
    {
        final Class commonApiClass = CommonAPI.class;
        /*         
         * Looks up the core search method by reflection.         
         */
        try
        {
            // getMethod finds only a public method whose parameters are exactly (String, String),
            // as listed in params.
            methodCompareCore = commonApiClass.getMethod( 
                    "performContentSearch", params );
        }
        catch ( NoSuchMethodException e )
        {
            /*
             * Internal keyword matching is used instead.             
             */
                qnext.external.services.debug.DebugTrace.traceErr( "Cannot use core search API", 
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false );
        }
    }
    
    // ********************* BaseSearchComparator interface methods ***********************
    
    /**
     * Sets a criterion.
     * 
     */
    public void setCriterion( BaseSearchCriterion newCriterion )
    {
        // Criteria on any other property are ignored and leave the keyword state unchanged.
        if ( 0 == "name".compareTo( newCriterion.getProperty() ) )
        {            
            this.keywordsString = ( String )newCriterion.getValue();
            
            // Each call appends another keyword, so two name criteria on one instance both stay in
            // the internal list, while the core path uses only the latest keywordsString.
            separateKeywords( keywordsString );
        }
    }
    
    /**
     * Adds the lower-cased search string as a keyword
     */
    private void separateKeywords( String enteredString )
    {
        // Lower-casing here, and on the resource text below, makes the internal match
        // case-insensitive.
        keywords.add( enteredString.toLowerCase() );
    }
        
    /**
     * Matches and KFS resoirce to criterion. 
     */
    public boolean matchesCriteria( KFSResource inputResource,
            CommonAPI core )
    {
        // search in core
        String name = ( String )inputResource.getProperty( "name" );
        
        /*
         * check for NSys
         */
        String nsysName = null;
        // Only virtual resources are read for the "nsys" name, so other resources are matched on
        // "name" alone.
        if(inputResource instanceof qnext.external.services.file.common.data.resource.KFSVirtualResource)
        {
            /*
             * retrieve it - will be used for search as well
             */
            nsysName = ( String )
                inputResource.getProperty( "nsys" );
        }
        
        Object[] coreResults = null;
        // The two-element String array fills both String parameters of the reflected call, and is
        // reused for the name and the nsys searches.
        String[] args = new String[2];
        
        // use core search
        if ( null != methodCompareCore )
        {
            if(null != name)
            {
                args[0] = name;
                args[1] = keywordsString;                
                try
                {
                    // Any non-empty Object array returned counts as a match. On a reflection
                    // exception the trace is printed, coreResults stays as it was, and the nsys
                    // check still runs.
                    coreResults = ( Object[] )methodCompareCore.
                    invoke( core, args );
                }
                catch ( IllegalAccessException e1 )
                {
                    e1.printStackTrace();
                }
                catch ( InvocationTargetException e1 )
                {
                    e1.printStackTrace();
                }
                
                if ( null != coreResults && 0 < coreResults.length )
                {
                    return true;
                }                
            }

            /*
             * NSys search
             */
            if(null != nsysName)
            {
                // coreResults is overwritten here, so an empty result from the name search does
                // not carry over.
                args[0] = nsysName;
                args[1] = keywordsString;
                try
                {
                    coreResults = ( Object[] )methodCompareCore.
                    invoke( core, args );
                }
                catch ( IllegalAccessException e1 )
                {
                    e1.printStackTrace();
                }
                catch ( InvocationTargetException e1 )
                {
                    e1.printStackTrace();
                }
                
                if ( null != coreResults && 0 < coreResults.length )
                {
                    return true;
                }                
            }
        }
        // just compare internally
        else
        {
            // Fallback when the core method could not be found at class load.
            if(null != name)
            {
                name = name.toLowerCase();
            }
            
            if(null != nsysName)
            {
                nsysName = nsysName.toLowerCase();
            }
            
            // Example: keyword "rep" and name "Report.txt" become "report.txt", and indexOf
            // returns 0, so the method returns true. An empty keyword list never matches.
            for ( int k = 0; k < keywords.size(); k++ )
            {
                if ( null != name && 0 <= name.indexOf(
                    ( String )keywords.elementAt( k )))
                {                
                    return true;
                }

                if ( null != nsysName && 0 <= nsysName.indexOf(
                        ( String )keywords.elementAt( k )))
                {
                    return true;
                }
            }
        }
                
        // Reached when no check matched, which includes the case where both name and nsysName are
        // null.
        return false;
    }
}
