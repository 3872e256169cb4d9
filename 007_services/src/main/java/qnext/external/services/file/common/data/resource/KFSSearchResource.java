/*
 * The directory resource that stands for a whole search, named after the search path's item name.
 * It carries a KFSSearchFolderResource built from the found entries, or null when created empty,
 * so callers must check getSearchFolder for null.
 */
package qnext.external.services.file.common.data.resource;

import java.util.Vector;

import qnext.external.services.file.common.data.path.VirtualPath;

public class KFSSearchResource extends KFSFileResource
  {
    private KFSSearchFolderResource searchFolder;
    
   /*-----------------------------------------------------------------*/
    KFSSearchResource()
      {
        super(VirtualPath.SEARCH.getItemName());
        
        this.searchFolder = null;
      }
    
    /*-----------------------------------------------------------------*/
    KFSSearchResource(final Vector vItems)
      {
        super(VirtualPath.SEARCH.getItemName());
        
        this.searchFolder = new KFSSearchFolderResource(vItems);
      }
    
    /*-----------------------------------------------------------------*/
    public KFSSearchFolderResource getSearchFolder()
      {
        return this.searchFolder;
      }
    
  }
