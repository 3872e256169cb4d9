package qnext.external.services.file.common.data.config;

import qnext.external.services.file.common.data.path.d;
import qnext.external.services.file.common.data.path.f;
import qnext.external.services.lib.external.util.path.b;

/**
 * Holds two-way mappings between virtual and system paths. The boolean passed to translate selects
 * the direction.
 */
class KFSVirtualTranslator extends qnext.external.services.file.common.data.path.b implements d 
{
	boolean add (final f pathVirtual, final b pathSystem)
	{		
		return super.add (new qnext.external.services.file.common.data.path.b.a (pathVirtual, pathSystem));
	}
	
	public f systemToVirtual (final b pathSystem)
	{
		return (f) translate (pathSystem, false);
	}
	
	public b virtualToSystem (final f pathVirtual)
	{
		return (b) translate (pathVirtual, true);
	}
}
