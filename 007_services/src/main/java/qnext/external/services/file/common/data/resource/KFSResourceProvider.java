package qnext.external.services.file.common.data.resource;

import qnext.external.services.file.common.data.path.VirtualPath;

/**
 * Supplies resources and their children for virtual paths.
 */
public interface KFSResourceProvider 
  {
	/** Get information about a given virtual path */
    public KFSResource 	getResource (final VirtualPath path);
    
    /** Fills the given list with children of a given virtual path */    
    public boolean getChildren(final KFSListResource list);
    
  }
