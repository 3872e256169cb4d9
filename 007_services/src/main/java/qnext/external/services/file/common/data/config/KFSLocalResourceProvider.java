/*
 * Serves resources for the local file system. A virtual path is turned into a system path by the
 * PathConverter given at construction, and the file or folder there is wrapped as a resource.
 * Folder listings fill a KFSListResource with one resource per entry. Entries that fail the
 * canPerform(1) check, or whose creation throws, are left out rather than failing the whole call.
 */
package qnext.external.services.file.common.data.config;

import java.io.File;

import qnext.external.services.file.common.data.path.PathConverter;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.file.common.data.resource.KFSResourceProvider;
import qnext.external.services.lib.external.util.path.FilePath;

public class KFSLocalResourceProvider implements KFSResourceProvider
{
	private PathConverter translator;
	
	public KFSLocalResourceProvider (final PathConverter translator)
	{
		super ();
		this.translator = translator;
	}
	
	/**
	 * Create new KFSResource from file.
	 */
	private final static KFSResource createLocal (final File file)
	{
		// Returns null when canPerform(1) fails or the factory throws; any Throwable is traced and
		// swallowed, so callers see only the null.
		KFSResource resource = null;
		try
		{
			if (true == FilePath.canPerform (file, 1))
			{
				resource = qnext.external.services.file.common.data.resource.KFSResourceFactory.createPhysical (file);
			}
		}
		catch (final Throwable error)
		{
			qnext.external.services.debug.DebugTrace.traceErr (error, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
		}

		return resource;
	}

	public final boolean getChildren (final KFSListResource list)
	{
		final VirtualPath pathVirtual = list.getPathVirtual ();
		// The result is false when the list's virtual path has no system mapping, the folder does
		// not exist, canPerform(1) fails or the listing fails.
		final FilePath pathPhysical = translator.virtualToSystem (pathVirtual);
		
		boolean success = false;
		if (null != pathPhysical && pathPhysical.isExist ())
		{
			success = pathPhysical.canPerform (1);
			
			if (true == success)
			{
				success = getChildrenResources (pathPhysical.getFile (), list);
			}
		}
		
		return success;
	}
	
	public final KFSResource getResource (final VirtualPath pathVirtual)
	{
		final FilePath pathPhysical = translator.virtualToSystem (pathVirtual);
		
		KFSResource resource = null;
		if (null != pathPhysical && true == pathPhysical.isExist ())
		{
			resource = createLocal (pathPhysical.getFile ());
		}
		
		return resource;
	}
	
	/**
	 * @param pathSystem system folder only
	 */
	public final KFSResource getResource (final FilePath pathSystem)
	{
		// Unlike the virtual-path overload, this one does not check that the path exists before
		// creating the resource.
		return createLocal (pathSystem.getFile ());
	}
	
	/** 
	 * @param list will be filled
	 * @return true if success 
	 */
	public final static boolean getChildrenResources (
		final File pathUnderVirtual, final KFSListResource list)
	{
	  	final File[] file = qnext.external.services.lib.c.b.FileSystemUtils.listFiles (pathUnderVirtual);
	    // A null listing counts as failure. An empty array returns true with nothing added, and
	    // entries that yield no resource are skipped while the result stays true.
	    if (null == file) return false;
	  
		final int fileNbr = 0;
	    for (int i=0; i < file.length; i ++)
	    {
	    	final KFSResource dir = createLocal (file[i]);
	    	if (null != dir) list.put (dir);
	    } 

		return true;
	}
}
