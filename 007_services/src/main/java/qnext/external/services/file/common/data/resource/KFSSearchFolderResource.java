/*
 * Holds the items of a search as a list rooted at VirtualPath.SEARCH, while itself being a
 * VirtualPath. One constructor converts raw PersistentFile entries into search items; the other
 * keeps only the search items already present in an existing list.
 */
package qnext.external.services.file.common.data.resource;

import java.util.Vector;

import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.io.PersistentFile;

public class KFSSearchFolderResource extends VirtualPath
  {
    private KFSListResource searchItems;
    
    /*-----------------------------------------------------------------*/
    public KFSSearchFolderResource (final Vector items)
      {
        this.searchItems = new KFSListResource(VirtualPath.SEARCH, items.size());
        
        for (int i = 0; i < items.size(); ++i)
          {    
            final Object elm = items.elementAt(i);
            
            // Nulls and objects of other types are skipped. Each kept entry becomes a search item
            // named by its virtual path and carrying its type, length and date.
            if ((null != elm) && (elm instanceof PersistentFile))
              {
                final PersistentFile pf = (PersistentFile) elm;
  
                this.searchItems.put(KFSResourceFactory.createSearchItem (
                    new VirtualPath(pf.getVirtualPath()),
                    pf.cloneType(), pf.length(), pf.lastModified()));
                              
              } // valid
          }
      }

    /*-----------------------------------------------------------------*/
    public KFSSearchFolderResource(KFSListResource list)
      {
        this.searchItems = new KFSListResource(VirtualPath.SEARCH, list.size());
        
        KFSResource res;
        
        for (int i = 0; i < list.size(); ++i)
          {    
            res = list.get(i);
            
            // Only KFSSearchItemResource entries are taken, and the same instances are added
            // rather than copies.
            if ((null != res) && (res instanceof KFSSearchItemResource))
              {
                final KFSSearchItemResource pf = (KFSSearchItemResource) res;
  
                this.searchItems.put(pf);                              
              } // valid
          }
      }

    /*-----------------------------------------------------------------*/
    public KFSListResource getSearchItems()
      {
        return this.searchItems;
      }

  }
