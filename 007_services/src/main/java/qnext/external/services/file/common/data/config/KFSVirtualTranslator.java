/*
 * Maps virtual paths to system paths and back. It registers each virtual/system pair with the
 * inherited PathTranslator and casts the result of its translate call to the path type needed.
 */
package qnext.external.services.file.common.data.config;

import qnext.external.services.file.common.data.path.PathConverter;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.lib.external.util.path.FilePath;

class KFSVirtualTranslator extends qnext.external.services.file.common.data.path.PathTranslator implements PathConverter 
{
	boolean add (final VirtualPath pathVirtual, final FilePath pathSystem)
	{		
		return super.add (new qnext.external.services.file.common.data.path.PathTranslator.TranslationPair (pathVirtual, pathSystem));
	}
	
	public VirtualPath systemToVirtual (final FilePath pathSystem)
	{
		// Passing false selects system-to-virtual here, and passing true selects virtual-to-system
		// in the method below.
		return (VirtualPath) translate (pathSystem, false);
	}
	
	public FilePath virtualToSystem (final VirtualPath pathVirtual)
	{
		return (FilePath) translate (pathVirtual, true);
	}
}
