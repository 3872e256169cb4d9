/*
 * A file resource found by search: its own path is just the item name, while the full virtual path
 * is kept beside it for locating the result.
 */
package qnext.external.services.file.common.data.resource;

import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.lib.data.simple.KBitmaskInt;
import qnext.external.services.lib.external.util.path.KPath;

public class KFSSearchItemResource extends KFSFileResource
  {
    private VirtualPath fullName;
    
    /*-----------------------------------------------------------------*/
    KFSSearchItemResource(final VirtualPath fullName, KBitmaskInt type, long length, long lastModified)
      {
        super(new KPath(fullName.getItemName()), type, length, lastModified);
        
        // Stores a clone of the path, not the caller's instance.
        this.fullName = (VirtualPath) fullName.clone();
      }

    /*-----------------------------------------------------------------*/
    public VirtualPath getFullName()
    {
      return this.fullName;
    }
    
    /*-----------------------------------------------------------------*/
    public Object clone()
    {
      // Builds a new search item, so the copy keeps this subclass and its full path.
      return new KFSSearchItemResource(this.fullName, this.cloneType(), this.length(), this.lastModified());
    }
    
  }
