/*
 * Gathers the constructors for every resource kind behind static methods, so callers outside the
 * package get physical, virtual, search and plain file resources without the package-private
 * constructors. Search results pass through two levels. createSearch and createSearchFolders wrap
 * a Vector of PersistentFile entries in a KFSSearchResource. That resource's folder turns each
 * entry into a KFSSearchItemResource through createSearchItem. The class cannot be instantiated.
 */
package qnext.external.services.file.common.data.resource;

import java.io.File;
import java.util.Vector;

import qnext.external.services.file.common.data.path.HashRootPath;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.permission.KFSPermission;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.data.simple.KBitmaskInt;
import qnext.external.services.lib.external.util.path.KPath;

public final class KFSResourceFactory 
  {
    private KFSResourceFactory () {}
    
  	/*-----------------------------------------------------------------*/
    public final static KFSResource createPhysicalRoot (final String path)
      {
        // The string becomes the resource name, and the result is a directory with zero length and
        // date.
        return new KFSPhysicalResource(path);
      }

    /*-----------------------------------------------------------------*/
    public final static KFSResource createFolderTemp (final KPath path)
	{
	  // Marked as a directory and stamped with the current time as its date.
	  return new KFSPhysicalResource (path);
	}	
    
    /*-----------------------------------------------------------------*/
    public final static KFSResource createPhysical (final File physicalRoot, int percent)
      {
        // Length is scaled to percent of the file's size, and the date is set to now.
        return new KFSPhysicalResource (physicalRoot, percent);
      }    
    
    /*-----------------------------------------------------------------*/
    public final static KFSResource createPhysical (final File physicalRoot)
      {
        return new KFSPhysicalResource (physicalRoot);
      }
    
    /*-----------------------------------------------------------------*/
    public final static KFSResource createVirtual (
    		final String 		virtualRoot,
    		final KFSPermission perm,
    		final HashRootPath       physicalRoot,
    		final String 		systemName,
    		final KBitmaskInt 			type)
      {
        return new KFSVirtualResource (virtualRoot, 
            perm,
            physicalRoot,
            systemName,
            type);
      }
    
    /*-----------------------------------------------------------------*/
    public final static KFSResource createVirtual (
    		final String 		virtualRoot,
    		final KFSPermission perm)
      {
        // Defaults are an empty HashRootPath, no system name, and a type marked abstract only; the
        // constructor then adds the directory bit.
        return new KFSVirtualResource (virtualRoot, 
            perm,
            new HashRootPath(),
            null,
            KFSVirtualResource.createType(true/*ABS*/, 
            								false/*nested*/, 
            								false, 
            								false));
      }
    
    /*-----------------------------------------------------------------*/
    public final static KFSResource createSearchResult ()
      {
        // A search result is an abstract directory named after the search path's item name,
        // carrying download permission.
        return new KFSVirtualResource (VirtualPath.SEARCH.getItemName(), 
            KFSPermission.createDownload(),
            new HashRootPath(),
            null,
            KFSVirtualResource.createType(true/*ABS*/, 
            								false/*nested*/, 
            								false, 
            								false));
      }
    
    /*-----------------------------------------------------------------*/
    public final static KFSFileResource createBase (final KPath path,
    											   	KBitmaskInt type,
    											   	long length,
    											   	long lastModified)
    {
      // The constructor clones type, so the caller may reuse its mask.
      return new KFSFileResource(path, type, length, lastModified);
      
    }
    
  	/*-----------------------------------------------------------------*/
    public final static KFSFileResource createSearchItem (final VirtualPath path,
    		KBitmaskInt type,
    		long length,
    		long lastModified)
    {
      // A null path yields null rather than an item.
      if (null != path)
        {
          return new KFSSearchItemResource(path, type, length, lastModified);
        }
      
      return null;
      
    }
 
  	/*-----------------------------------------------------------------*/
    public final static KFSFileResource createSearchItem (
    		final VirtualPath path,
    		KFSFileResource res)
    {
      if (null != res)
        {
          // Rebuilds the item from res's type, length and date under the new path. A null res
          // yields null, and so does a null path through the other overload.
          return createSearchItem (path, res.cloneType(), res.length(), res.lastModified());
        }
      
      return null;
    }
    
    /*-----------------------------------------------------------------*/
    public final static KFSFileResource createSearch (final Vector v)
    {
      // Each PersistentFile in v becomes a search item inside the resource's folder.
      return new KFSSearchResource(v);
    }
    
    /*-----------------------------------------------------------------*/
    public final static KFSFileResource createSearchFolders (final Vector v)
    {      
      final Vector vResult = new Vector (v.size());
      PersistentFile pf;
      
      // Every element must be a PersistentFile, and only directories are kept, so a Vector of
      // three entries with one directory gives a folder of one item.
      for (int i = 0; i < v.size(); ++i)
        {
          pf = (PersistentFile) v.elementAt(i);
          
          if (true == pf.isDirectory())
            {
              vResult.add(pf);
            }
        }
      
      return new KFSSearchResource(vResult);
    }
    
    /*-----------------------------------------------------------------*/
    public final static KFSFileResource createSearchEmpty ()
    {
      // The search folder of this resource stays null.
      return new KFSSearchResource();
    }
    
  } // KFSResourceFactory
