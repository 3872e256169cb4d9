package qnext.external.services.lib.data.c.a;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

import qnext.external.services.lib.b.BidirectionalEnumeration;
import qnext.external.services.lib.external.util.OsUtil;
import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.lib.external.util.path.TagPath;

/**
 * Is used to abstract data paths, that map physical paths. Allows free fse of names without taking in account
 * that directory and file paths must be unique. Uniqueness is added as tags, used in the contrary to the
 * names.
 * Entire aims are to translate physical objects and paths into path that are easy to
 * manipulate, being built on guid.
 *
 */
public class PathTranslator extends qnext.external.services.lib.external.util.path.PathRelations
{
	private final static boolean toCHECK_EXTRA = false;

	/** Use substitute char on the improper names used */
	private final static char REPLACE_CHAR_INVALID = 0;

	//-- the root of the entire path, no reason to meet root of the physical systems, because that is root occurs so often, **on disparate systems**, thus useless
	private final TagPath pathRoot;

	public PathTranslator( Object pathRoot )
	{
    	//-- root, it's the name of the file, not just root of the full path
		this.pathRoot = new TagPath( pathRoot );
	}


	/**
	 * Essentially it requires a full and correct physical path with correct objects, that exists
	 * right at the system.
	 * Adds a relation by creating a path to abstract to physical path
	 */
	public final boolean addRelation( File item )
	{
		// Relative paths are rejected because the abstract path is built from the full parent
		// chain.
		if( false == item.isAbsolute() )
		{
			throw new IllegalArgumentException( "Path should be absolute: " + item.getPath() );
		}

		final TagPath abstr = createSystem( item );

		// Round-trips the path to log cases where the rebuilt physical path does not exist; the
		// relation is added anyway.
		final File item_bwd = createSystem( abstr );
		if( false == item_bwd.exists() )
		{
			qnext.external.services.debug.DebugTrace.traceErr( "Backward existing check failed: path=" + abstr + "; item=" + item_bwd.getPath(),
						qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true );
		}

		return super.addRelation(
				abstr,
				createUniqueAbstract( ( String ) abstr.getLastPathComponent() ) );
	}


	public boolean removeRelation( File item )
	{
		return super.removeRelation( createSystem( item ), /*remove from dct too*/false );
	}


	/**
	 * Create a unique abstract path.
	 */
	private TagPath createUniqueAbstract( String name )
	{
		TagPath abstr = null;
		// Starts at -1 and rises each pass, so the name is varied until no existing relation uses
		// it.
		int i = -1;
		do
		{
		    name = FileUtils.createNameValid( name, i, -1, REPLACE_CHAR_INVALID );
		    abstr = new TagPath( this.pathRoot, name );
		    // Caps the search; after about 200 names already taken, the method throws instead of
		    // looping forever.
		    if( ++i > 200 )
		    {
		        throw new IllegalStateException( "Cannot create a valid name after 200 iterations: " + name );
		    }
		}
		while( null != super.findRelation( abstr, true ) );

		return abstr;
	}


	/**
	 * @param abstr - an abstract path mapped to an object that should exist in a file system
	 * @return the finite physical path, including just module name of a finite system part, without any intermediate objects.
	 */
	public final File abstractToSystem( TagPath abstr )
	{
		// Case-sensitive lookup, while systemToAbstract and isExistAbstract ignore case.
		final TagPath physical = super.translate( abstr, /*do not ignore case*/false );

		if( null == physical ) return null;
		return createSystem( physical );
	}


	public final TagPath systemToAbstract( File file )
	{
		return super.translate( createSystem( file ), /*do ignore case*/true );
	}


	public final boolean isExistAbstract( TagPath abstri )
	{
		return super.contains( abstri, /*to ignore case*/true );
	}


	private final static File createSystem( TagPath abstr )
	{
		StringBuffer sb = new StringBuffer();
		BidirectionalEnumeration pathEnum = abstr.getPathEnum();

		// A separator follows every component, including the last, so the rebuilt path ends with a
		// separator.
		for( ; pathEnum.hasMoreElements( BidirectionalEnumeration.DIR_FORWARD ); sb.append( /*SLASH!!*/OsUtil.fileSeparChar ) )
		{
			sb.append( pathEnum.nextElement() );
		}

		return new File( sb.toString() );
	}


	private final static TagPath createSystem( File file )
	{
		return createRecursive( null, file );
	}


	private final static TagPath createRecursive( TagPath addTo, File file )
	{
		final File parent = file.getParentFile();

		// Recurses to the top parent first, so components are added from the root down.
		if( null != parent ) addTo = createRecursive( addTo, file.getParentFile() );

		//-- Roots keep their full path, other components only their name.
		if( parent == null || true == FileSystemView.getFileSystemView().isFileSystemRoot( file ) )
		{
   			// A root keeps its full path, e.g. a drive root, since its name alone may be empty.
   			return new TagPath( addTo, file.getPath() );
		}
		else return new TagPath( addTo, file.getName() );
	}



  /**
   * Checks for mapping between a guid resource and a physical object.
   * An object does not have to be here to be worked upon
   * but if it is here then it is served by this traslator.
   */
  public boolean contains( TagPath guidPath )
  {
	    // Lookup ignores case.
	    return ( null != findRelation( guidPath, true ) );
  }


  /**
   * @return representation of this guidMapping
   */
  public String toString()
  {
  	return "Root path: " + pathRoot + "\n"	+ super.toString();
  }

}
