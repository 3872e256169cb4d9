/*
 * Holds one configured virtual folder: its virtual path, the file-system folder it exposes and its
 * permission. It also holds two derived values, a physical hash-root path and the system path of
 * an enclosing folder, which the folder manager computes and stores through the setters. Static
 * checks test a name, a system path and a permission set before a folder is built. They run in
 * that order and stop at the first failure. The derived values are transient, so a deserialized
 * instance carries null for both until they are set again.
 */
package qnext.external.services.file.common.data.config;

import java.io.File;
import java.io.Serializable;

import qnext.external.services.file.common.data.path.HashRootPath;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.permission.KFSPermission;
import qnext.external.services.lib.external.util.path.FilePath;

public class KFSFolderVirtual implements Serializable
{
	/**
	 * Serialized state that identifies the folder and its access rights; the transient fields
	 * below are recomputed from these by the manager.
	 */
	private VirtualPath pathVirtual;
	private FilePath pathSystem;
	private KFSPermission permission;
	
	// transient
	private transient HashRootPath pathPhysical = null;
	/**
	 * System path of the outermost configured folder that contains this one, or null when none
	 * does; the manager sets it, and fillList reads it to flag nested folders.
	 */
	private transient FilePath pathSystemParent = null;
	
	/** 
	 * @param pathVirtual - virtual path of the folder
	 * @param pathSystem - file system path of the folder 
	 */
	KFSFolderVirtual (final VirtualPath pathVirtual, final FilePath pathSystem, final KFSPermission permission)
	{
		super ();
		
		// No argument is checked here; the manager's add runs canBeValid before it calls this
		// constructor.
		this.pathVirtual = pathVirtual;
		this.pathSystem = pathSystem;
		this.permission = permission;
	}
  
	/**
	 * Creates a folder named after the given file, with download permission.
	 * @param pathSystem
	 */
	public KFSFolderVirtual (final File pathSystem)
	{
		// The virtual name comes from the file's display name passed through createValidName, and
		// the system path is the absolute path, so a relative File is resolved against the working
		// directory.
		this (new VirtualPath (getName (pathSystem)), new FilePath (pathSystem.getAbsolutePath ()),
			KFSPermission.createDownload ());
	} 
	
	// giver file, return valid name
	private final static String getName (final File file)
	{
		// The name is made valid on its own and is not compared with other folders' names; the
		// manager's getValidName is what produces a name not already in use.
		String name = FilePath.getDisplayName (file);
		name = VirtualPath.createValidName (name, -1);
		return name;
	} 
	
	public void setPermission (final KFSPermission permission)
	{
		this.permission = permission;
	}
	
	public void setPathVirtual (final VirtualPath pathVirtual)
	{
		this.pathVirtual = pathVirtual;
	}
	
	public VirtualPath getPathVirtual ()
	{
		return pathVirtual;
	}
	
	public FilePath getPathSystem ()
	{
		return pathSystem;
	}
	
	public void setPathSystem (final FilePath pathSystem)
	{
		this.pathSystem = pathSystem;
	}
	
	public KFSPermission getPermission ()
	{
		return permission;
	}
	
	public void setPathParentSystem (FilePath pathSystemParent)
	{
		this.pathSystemParent = pathSystemParent;
	}
	
	public FilePath getPathParentSystem ()
	{
		return pathSystemParent;
	}
	
	public void setPathPhysical (final HashRootPath pathPhysical)
	{
		this.pathPhysical = pathPhysical;
	}
	
	public HashRootPath getPathPhysical ()
	{
		return pathPhysical;
	}
	
	public String toString ()
	{
		String result;
		// A full dump of all fields, transient ones included, is built only when either debug
		// stream is set; otherwise the default Object form is returned.
		if (null != qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA
			|| null != qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF)
			result = new StringBuffer ()
				.append ("virtual=")
				.append (pathVirtual)
				.append ("; pathSystem=")
				.append (pathSystem)
				.append ("; pathPhysical=")
				.append (pathPhysical)
				.append ("; pathSystemParent=")
				.append (pathSystemParent)
				.append ("; permissions=")
				.append (permission)
				.toString ()
				;
		else
			result = super.toString ();
		
		return result;		
	} // To String
	
	/*
	 * *****************************************************************************
	 * 
	 *   Static methods
	 * 
	 * *****************************************************************************
	 */
	
	public final static boolean canBeValidPathVirtual (final String path)
	{
		return VirtualPath.canBeValid (path);
	}
	
	public final static boolean canBeValidPathSystem (final String path)
	{
		final FilePath pathFS = new FilePath (path);
	  // A system path qualifies only when canPerform(1) passes, the path exists and isFileSystem
	  // reports true; evaluation stops at the first false.
	  final boolean canBeValid = pathFS.canPerform (1) 
	  	&& pathFS.isExist () && pathFS.isFileSystem ()
	  	;
	  return canBeValid;
	}
	
	public final static boolean canBeValidPermission (final boolean list,
		final boolean download, final boolean upload, final boolean overwrite)
	{
		return KFSPermission.canBeValid (list, download, upload, overwrite);
	}
	
	public final static boolean canBeValid (
		final String pathVirtual, final String pathSystem,
		final boolean list, final boolean download, final boolean upload, final boolean overwrite
		)
	{
		// Checks run name, then system path, then permissions, and a failure skips the later
		// checks. Example: an invalid name with a valid path returns false without touching the
		// file system. When DATA_CHECKS_FULL is set, the failing check is traced.
		boolean canBeValid = canBeValidPathVirtual (pathVirtual);
		if (true == canBeValid)
		{
			canBeValid = canBeValidPathSystem (pathSystem);
			if (true == canBeValid)
			{
				canBeValid = canBeValidPermission (list, download, upload, overwrite);
			  	
				if (false == canBeValid)
				{
					if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL)
						qnext.external.services.debug.DebugTrace.traceErr (new StringBuffer ()
						.append ("Cannot add virtual folder (invalid permissions): name=")
						.append (pathVirtual)
						.append ("; path=")
						.append (pathSystem)
						.append ("L").append (list)
						.append ("D").append (download)
						.append ("U").append (upload)
						.append ("O").append (overwrite)
						.toString ()
						, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
				}
			}
			else
			{
				if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL)
					qnext.external.services.debug.DebugTrace.traceErr (new StringBuffer ()
					.append ("Cannot add virtual folder (invalid path): name=")
					.append (pathVirtual)
					.append ("; path=")
					.append (pathSystem)
					.toString ()
					, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			}
		}
		else
		{
			if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL)
				qnext.external.services.debug.DebugTrace.traceErr (new StringBuffer ()
				.append ("Cannot add virtual folder (invalid name): name=")
				.append (pathVirtual)
				.append ("; path=")
				.append (pathSystem)
				.toString ()
				, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
		}

		return canBeValid;
	}
} // class KFSFolderVirtual
