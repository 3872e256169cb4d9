/*
 * Keeps resources in two trees: a virtual tree for the root and the first two levels, and a
 * physical tree keyed by HashRootPath. Each call is routed by the path type that getTypePath reads
 * from the path's shape. Before the physical tree is touched, a path is mapped through the virtual
 * tree's getPhysicalPath, so every deeper path depends on that mapping. getChildren falls back to
 * the extractor when a tree reports DS_ERR_NOT_FILL. Errors are returned as DS_ codes and also
 * written to DebugTrace, and the type checks run only when DebugFlags.DATA_CHECKS_FULL is set.
 */
package qnext.external.services.file.common.data.a;

import java.util.Enumeration;

import org.w3c.dom.Element;

import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.data.resource.KFSResource;

/**
 * storage for all types of resources
 */
public class ResourceStorage implements allero.util.IXmlBuild
{
    /** Here group all content results errors */
    public static final int DS_SUCCESS = 0;
    /**
     * Error codes are negative and DS_SUCCESS is 0; getChildren runs its type checks only when a
     * tree returns a positive result.
     */
    public static final int DS_ERR_INVALID_PATH = -1;
    /**
     * Returned when a tree holds the node but not its children; getChildren then tries the
     * extractor, except for the root.
     */
    public static final int DS_ERR_NOT_FILL = -2;
    public static final int DS_ERR_INVALID_RESOURCE = -3;
    
    /**
     * Path kinds: INVALID for null, VIRTUAL_ROOT for the root, VIRTUAL for a count of two or less,
     * and PHYSICAL for a count above two.
     */
    public static final int INVALID = 0;
    public static final int VIRTUAL = 1;
    public static final int PHYSICAL = 2;
    public static final int VIRTUAL_ROOT = 3;
    
    /** containers for resources */
    private VirtualRootStorage containerVirtual;
    /**
     * Declared as ResourceTree but built as a PhysicalRootStorage; it holds everything below the
     * virtual levels, keyed by HashRootPath.
     */
    private ResourceTree containerPhysical;
    
    /** Extractor */
    private qnext.external.services.file.common.data.resource.KFSResourceProvider extractor;

    /**
     * Constructor
     */
    public ResourceStorage()
    {
        // Both trees start empty, and the extractor stays null until setExtractor is called, so
        // getChildren has no fallback until then.
        containerPhysical = new PhysicalRootStorage();
        containerVirtual = new VirtualRootStorage();
    }
    
    /**
     * Returns resource by path
     * @param path - null path is invalid, null is returned then
     */
    public KFSResource get(qnext.external.services.file.common.data.path.VirtualPath path)
    {
        // A null path gives INVALID here, so it is traced and null is returned.
        int resourceType = getTypePath(path);
        if( INVALID == resourceType )
        {
            qnext.external.services.debug.DebugTrace.traceErr(
                    "Cannot find the path: "+path, 
                        qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, 
                        false);
            return null;
        }
        
        KFSResource res = null;
        if( VIRTUAL == resourceType ||
            VIRTUAL_ROOT == resourceType )
        {
            // The root and one- or two-element paths are read straight from the virtual tree.
            res = containerVirtual.get(path);
        }
        else
        {
            //find physical path
            qnext.external.services.file.common.data.path.HashRootPath phPath = getPhysicalPath(path);
            // If the virtual tree cannot map the path, getPhysicalPath has already traced the miss
            // and null is returned.
            if( null != phPath )
            {
                res = containerPhysical.get(phPath);
            }
        }
        
        //check resource type
        if( qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL ) checkType(res, resourceType);
        
        return res;
    }
    
    /**
     * Fills the list resource with its children from container
     * or from extractor if the container list is not filled
     * @return result code
     */
    public int getChildren(KFSListResource parent)
    {
        qnext.external.services.file.common.data.path.VirtualPath pathVirtual = parent.getPathVirtual();
        int type = getTypePath(pathVirtual);
        if( INVALID == type )
        {
            return DS_ERR_INVALID_PATH;
        }
        
        qnext.external.services.file.common.data.path.SplitPath contPath = null; //search container path
        ResourceTree cont = null;
        
        int result = DS_ERR_INVALID_PATH;
        
        // Only the root is listed from the virtual tree. A one- or two-element VIRTUAL path is
        // mapped and listed from the physical tree, the same as a PHYSICAL path.
        if( VIRTUAL_ROOT == type )
        {
            contPath = pathVirtual;
            cont = containerVirtual;
        }
        else
        {
            // A failed mapping leaves contPath null, so the tree is skipped and
            // DS_ERR_INVALID_PATH is returned and traced.
            contPath = getPhysicalPath(pathVirtual);
            cont = containerPhysical;
        }
        
        //perform the most general container getChildren
        if( null != contPath )
        {
            result = cont.getChildren(contPath, parent);
            // NOT_FILL from the root is returned as it is. For any other path with an extractor
            // set, the extractor fills the parent, and the method returns 0 on success or -1,
            // skipping the checks below. With no extractor, NOT_FILL falls through and is returned
            // without a trace.
            if( DS_ERR_NOT_FILL == result )
            {
                //check if path is virtual root - error this
                if( VIRTUAL_ROOT == type )
                    return DS_ERR_NOT_FILL;

                if( null != extractor )
                {
                    // Emptied first so the extractor starts from an empty list, with nothing left
                    // from the tree's partial fill.
                    if( 0 < parent.size() ) parent.removeAllElements();
                    return (true == extractor.getChildren(parent))?0:-1;
                }
            }
        }
        
        // A positive result gets type checks. Results of 0 and NOT_FILL pass quietly, and any
        // other code is traced as an invalid path.
        if( result > 0 )
        {
            //check type of resource
            if( qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL )
                checkType(parent, type);
        }
        else
        {
            if( DS_ERR_NOT_FILL != result && DS_SUCCESS != result )
                qnext.external.services.debug.DebugTrace.traceErr(
                    "Invalid requested path: "+pathVirtual, 
                    qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, 
                    false);
        }
        
        return result;
    }

    /**
     * Adds resource to storage
     * @param path - path to add resource to
     * @param add  - pointer to being added resource
     */
    int addResource(qnext.external.services.file.common.data.path.VirtualPath path, KFSResource add, boolean overwrite)
    {
        // Null and root paths are refused. One- or two-element VIRTUAL paths are accepted and
        // stored through their physical mapping.
        int resourceType = getTypePath(path);
        if( INVALID == resourceType ||
            VIRTUAL_ROOT == resourceType )
        {
            qnext.external.services.debug.DebugTrace.traceErr(
                    "Path to add is invalid: "+path, 
                    qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, 
                    true);
            return DS_ERR_INVALID_PATH;
        }
        
        //check resource type
        if( qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL ) checkType(add, resourceType);
        
        qnext.external.services.file.common.data.path.HashRootPath phPath = getPhysicalPath(path);
        if( null == phPath )
        {
            return DS_ERR_INVALID_PATH;
        }

        //add only if enough memory is free, otherwise invalidate parent node
        int res = DS_SUCCESS;
        // When the largest free memory in MB is below ObjectUtils' minimum threshold, the resource
        // is not stored. The parent node is invalidated instead, and DS_SUCCESS is still returned.
        // For example, with 20 MB free and a threshold of 32, only invalidateNodeParent runs.
        if( qnext.external.services.lib.external.util.e.ObjectUtils.getMaxFreeMemMB()
                >= qnext.external.services.lib.external.util.e.ObjectUtils.getMinMemoryThreshold() )
        {
            res = containerPhysical.addResource(phPath, add, overwrite);
        }
        else
        {
            containerPhysical.invalidateNodeParent(phPath, add);
        }
        
        return res;
    }
    
    /**
     * Adds list resource
     */
    private int addListResourceVirtual(KFSListResource list)
    {
        // The check requires each entry to be a KFSVirtualResource. The add is called with false
        // as its third argument, and its boolean result becomes 0 on success or -1 on failure.
        qnext.external.services.file.common.data.path.VirtualPath path = list.getPathVirtual();
        
        if( qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL ) checkType(list, VIRTUAL_ROOT);
        
        //add virtual root resource
        return (false != (containerVirtual.add(path, list, false)))?0:-1;
    }
    
    /**
     * Adds list resource
     */
    private int addListResourcePhysical(KFSListResource list)
    {
        qnext.external.services.file.common.data.path.VirtualPath path = list.getPathVirtual();
        qnext.external.services.file.common.data.path.HashRootPath phPath = null;
        // A list with a null virtual path is placed at HashRootPath.ROOT.
        if( null != path )
        {
            phPath = getPhysicalPath(path);
            if( null == phPath )
            {
                qnext.external.services.debug.DebugTrace.traceErr(
                        "Cannot find corresponded physical path of: "+path, 
                        qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, 
                        true);
                return DS_ERR_INVALID_PATH;
            }
        }
        else
            phPath = qnext.external.services.file.common.data.path.HashRootPath.ROOT;
        
        // bChild is true for every non-root physical path and is passed as add's third argument,
        // so only the physical root is added with false.
        boolean bChild = false == phPath.isRoot();
        
        //check resource type
        if( qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL ) checkType(list, PHYSICAL);
        
        // The tree's boolean result becomes 0 on success or -1 on failure.
        int result = ( false !=  (containerPhysical.add(phPath, list, bChild))) ? 0 : -1;
        
        return result;
    }
    
    /**
     * Adds list resource
     */
    public int addListResource(KFSListResource list)
    {
        int result = DS_SUCCESS;
        qnext.external.services.file.common.data.path.VirtualPath path = list.getPathVirtual();
        
        if( null == path )
        {
            qnext.external.services.debug.DebugTrace.traceErr(
                    "Null virtual path for add", 
                    qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, 
                    false);
            return DS_ERR_INVALID_PATH;
        }
        
        // For the root path, the list is first stored in the virtual tree. Only if that succeeds
        // are its physical-root entries turned into physical roots, named by item name, and stored
        // together as one list in the physical tree.
        if( path.isRoot() )
        {
            result = addListResourceVirtual(list);
            if( DS_SUCCESS == result )
            {
                KFSResource res;
                //add physical roots
                Enumeration e = list.getEnumResValues();
                // Built even when no entry is a physical root, so an empty list is still added to
                // the physical tree.
                KFSListResource physRoots = new KFSListResource(null);
                while( e.hasMoreElements() )
                {
                    res = (KFSResource) e.nextElement();
                    
                    // Every entry of the root list must be a KFSVirtualResource, or this cast
                    // throws ClassCastException.
                    if( true == ((qnext.external.services.file.common.data.resource.KFSVirtualResource)res).isPhysicalRoot() )
                    {
                        //add corresponding of physical root
                        physRoots.put(qnext.external.services.file.common.data.resource.KFSResourceFactory.createPhysicalRoot(res.getPath().getItemName()));
                        
                    }
                }
                
                // The final code comes from the physical add; a virtual failure returns before
                // this point.
                result = addListResourcePhysical(physRoots);
            }
        }
        else
            result = addListResourcePhysical(list);
            
        return result;
    }
    
    /**
     * Writes the content to provided dom tree
     */
    public void buildXml(Element root)
    {
        // Writes nothing unless DS_BUILD_XML is set; the virtual tree's output goes in before the
        // physical tree's.
        if( true == qnext.external.services.file.common.a.DebugFlags.DS_BUILD_XML )
        {
            containerVirtual.buildXml(root);
            containerPhysical.buildXml(root);
        }
    }

    /**
     * expensive method
     * @return type of path resource available in storage now
     */
    final int checkPath(qnext.external.services.file.common.data.path.VirtualPath path, boolean doCheckExistanceNow)
    {
        // Unlike getTypePath, this resolves the path: a non-root path that the virtual tree cannot
        // map gives INVALID.
        qnext.external.services.file.common.data.path.PathElements vPath = null;
        int type = INVALID;
        
        if( null == path )
            return type; //null instead of root
        if( path.isRoot() )
            type = VIRTUAL_ROOT;
        else
        {
            //on-fly search for requested path in containers
            vPath = path.getAll();
            qnext.external.services.file.common.data.path.HashRootPath ph = containerVirtual.getPhysicalPath(vPath);
            if( null == ph )
            {
                return type;
            }
            else
            {
                // With doCheckExistanceNow false, the node must also be found by
                // containerPhysical.enumByPath, or INVALID is returned. With true, that search is
                // skipped.
                if( false == doCheckExistanceNow )
                {
                    //make physical search
                    qnext.external.services.file.common.data.path.PathElements phv = ph.getAll();
                    if( false == (containerPhysical.enumByPath(phv) != null) )
                        return type;
                }

                // Uses the same count rule as getTypePath, so a three-element path that passes the
                // lookups gives PHYSICAL.
                type = (2>=path.getCount())?VIRTUAL:PHYSICAL;
            }
        }
        return type;
    }
    /**
     * cheap method
     * @return type of path known at virtual index level
     */
    public final int getTypePath(qnext.external.services.file.common.data.path.VirtualPath path)
    {
        // Reads only the path's shape and never the trees. For example, the root gives
        // VIRTUAL_ROOT, two elements give VIRTUAL and four give PHYSICAL, even if nothing is
        // stored there.
        int type = INVALID;
        if( null != path )
        {
            if( path.isRoot() )
                type = VIRTUAL_ROOT;
            else
                type = (2>=path.getCount())?VIRTUAL:PHYSICAL;
        }
        return type;
    }
    
    /**
     * Delete resource from storage
     * @param path f - path to delete
     * @return success or fail
     */
    public final int deleteResource(qnext.external.services.file.common.data.path.VirtualPath path, boolean bIgnoreVirtual)
    {
        // Null and root paths can never be deleted, and a one- or two-element path can be deleted
        // only when bIgnoreVirtual is true.
        int ptype = getTypePath(path);
        if( INVALID == ptype ||
            VIRTUAL_ROOT == ptype )
        {
            qnext.external.services.debug.DebugTrace.traceErr(
                    "Invalid path for delete: "+path,
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR,
                    true);
            return DS_ERR_INVALID_PATH;
        }
        else if( VIRTUAL == ptype &&
                 false == bIgnoreVirtual )
        {
            qnext.external.services.debug.DebugTrace.traceErr(
                    "Cannot delete pure virtual resource: "+path,
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR,
                    true);
            return DS_ERR_INVALID_PATH;
        }
        
        //go to physical
        boolean res = false;
        // bIgnoreVirtual is passed on to the physical tree. An unmapped path and a false delete
        // both give DS_ERR_INVALID_PATH.
        qnext.external.services.file.common.data.path.HashRootPath phPath = getPhysicalPath(path);
        if( null != phPath )
        {
            res = containerPhysical.delete(phPath, bIgnoreVirtual);
        }
        return (true == res)? DS_SUCCESS : DS_ERR_INVALID_PATH;
    }
    
    /**
     * method to handle rename of physical resource
     */
    protected int rename(qnext.external.services.file.common.data.path.VirtualPath path, KFSResource resource)
    {
        // Only PHYSICAL paths are renamed. DS_SUCCESS is returned for every PHYSICAL path, even
        // when the path does not map and nothing is renamed.
        int ptype = getTypePath(path);
        
        //just for physical
        if( PHYSICAL != ptype )
            return DS_ERR_INVALID_PATH;
        
        //convert path if needed
        qnext.external.services.file.common.data.path.HashRootPath physicalPath = getPhysicalPath(path);
        if( null != physicalPath )
        {
            containerPhysical.renameResource(physicalPath, resource);
        }

        return DS_SUCCESS;
    }
    
    /**
     * @return physical path for virtual path arg, null if not found
     */
    private qnext.external.services.file.common.data.path.HashRootPath getPhysicalPath(qnext.external.services.file.common.data.path.VirtualPath path)
    {
        // A null path or a failed lookup gives null along with a WARNING trace.
        qnext.external.services.file.common.data.path.HashRootPath result = null;
        if( null != path )
        {
            qnext.external.services.file.common.data.path.PathElements vPath = path.getAll();
            result = containerVirtual.getPhysicalPath(vPath);
        }
        
        if( null == result )
        {
            qnext.external.services.debug.DebugTrace.traceErr(
                    "Cannot find corresponded physical path of: "+path, 
                    qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, 
                    true);
        }
        
        return result;
    }
    
    //checks type of every resource in the list
    private final static void checkType(KFSListResource list, int type)
    {
        if( qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL )
        {
            // Empty lists are skipped. The INVALID type only traces a warning. Otherwise the
            // entries that pass the per-object check are counted and the shortfall is traced; for
            // example, 5 entries with 3 passing trace "There are invalid 2".
            if( list.size() > 0 )
            {
                if( INVALID == type )
                {
                    qnext.external.services.debug.DebugTrace.traceErr(
                            "Invalid resource type id for path: "+list.getPathVirtual(), 
                            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, 
                            true);
                }
                else
                {
                    int i = 0;
                    Enumeration e = list.getEnumResValues();
                    while( e.hasMoreElements() )
                    {
                        i += (true == checkType(e.nextElement(), type)) ? 1 : 0;
                    }
                    
                    if( i != list.size() )
                    {
                        qnext.external.services.debug.DebugTrace.traceErr(
                                "There are invalid "+(list.size() - i)+" resources for list: "+list.getPathVirtual(), 
                                qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, 
                                true);
                    }
                }//if
            }//if
        }
    }
    
    private final static boolean checkType(Object o, int type)
    {
        boolean bResult = true;
        
        if( qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL )
        {
            // Only VIRTUAL_ROOT and PHYSICAL require a class. VIRTUAL and INVALID always pass
            // here, so the entries of a VIRTUAL list are never rejected.
            if( VIRTUAL_ROOT == type )
            {
                bResult = (true == (o instanceof qnext.external.services.file.common.data.resource.KFSVirtualResource));
            }
            else if( PHYSICAL == type )
            {
                bResult = (true == (o instanceof qnext.external.services.file.common.data.resource.KFSPhysicalResource));
            }
            
            if( false == bResult )
            {
                qnext.external.services.debug.DebugTrace.traceErr(
                        "Resource"+o+" is not valid type: "+type,
                        qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,
                        false);
            }
        }//if
        return bResult;
    }

    public void setExtractor(qnext.external.services.file.common.data.resource.KFSResourceProvider extractor)
    {
        // getChildren reads this field on every call, so it can be set at any time, and setting it
        // to null removes the fallback.
        this.extractor = extractor;
    }
    
}//ResourceStorage
