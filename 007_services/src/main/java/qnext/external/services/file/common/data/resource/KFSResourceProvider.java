package qnext.external.services.file.common.data.resource;

import qnext.external.services.file.common.data.path.f;

/**
 * Supplies resources and their children for virtual paths.
 */
public interface KFSResourceProvider 
  {
	/** Get information about a given virtual path */
    public KFSResource 	getResource (final f path);
    
    /** Fills the given list with children of a given virtual path */    
    public boolean getChildren(final KFSListResource list);
    
  }
