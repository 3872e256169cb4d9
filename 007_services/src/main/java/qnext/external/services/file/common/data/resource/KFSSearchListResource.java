/*
 * Pairs an existing resource list with the virtual path the search ran on. The copy constructor
 * shares the source list's Vector, so entries are not duplicated.
 */
package qnext.external.services.file.common.data.resource;

import qnext.external.services.file.common.data.path.VirtualPath;

public class KFSSearchListResource extends KFSListResource
  {
    private VirtualPath searchPath;
    
    /*-----------------------------------------------------------------*/
    public KFSSearchListResource (final KFSListResource list, final VirtualPath searchPath)
    {
      super (list);
      
      this.searchPath = searchPath;
      
    }

    public VirtualPath getSearchPath()
    {
      return this.searchPath;
    }
    
  }
