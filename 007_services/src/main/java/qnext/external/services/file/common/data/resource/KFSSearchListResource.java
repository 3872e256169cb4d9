package qnext.external.services.file.common.data.resource;

import qnext.external.services.file.common.data.path.f;

/**
 * A list that shares the entries of another list and records the search path it came from.
 */
public class KFSSearchListResource extends KFSListResource
  {
    private f searchPath;
    
    /*-----------------------------------------------------------------*/
    public KFSSearchListResource (final KFSListResource list, final f searchPath)
    {
      super (list);
      
      this.searchPath = searchPath;
      
    }

    public f getSearchPath()
    {
      return this.searchPath;
    }
    
  }
