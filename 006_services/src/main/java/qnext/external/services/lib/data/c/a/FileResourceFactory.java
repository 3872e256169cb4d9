package qnext.external.services.lib.data.c.a;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Element;

import qnext.external.services.lib.b.ResourceUid;
import qnext.external.services.lib.data.c.DataDebug;
import qnext.external.services.lib.data.c.DataException;
import qnext.external.services.lib.data.c.Resource;
import qnext.external.services.lib.data.c.ResourceFactory;
import qnext.external.services.lib.data.c.UidGenerator;

/**
 * Creates file resources and checks them for updates.
 */
public class FileResourceFactory implements ResourceFactory
{
	/**
	 * Forces DataDebug to initialize before any factory is used.
	 */
	static
	{
		DataDebug.initDbg();
	}

	private final static FileSystemView fsv = FileSystemView.getFileSystemView();

	protected final UidGenerator generatorUid;

	protected final PathTranslator translator;


    public FileResourceFactory( PathTranslator translator, UidGenerator generatorUid )
    {
		this.generatorUid = generatorUid;
		this.translator = translator;
    }

//-----------------------------------------------------------------------------------------------------------------------
// INTERCAES ResourceFactory
//-----------------------------------------------------------------------------------------------------------------------

    public Resource createResourceRoot()
    {
    	// A root resource comes from the generator's root uid, not a fresh uid.
    	return createResourceRoot( generatorUid.generateUidRoot() );
    }


    public Resource createResourceRoot( Element src ) throws DataException
    {
    	return createResourceRoot( generatorUid.createFromXml( src ) );
    }


    /**
     ** Creates an explicit root
     */
    private final Resource createResourceRoot( ResourceUid uid )
    {
    	return new RootResource( uid );
    }


	/**
	 * @param sample - a file to build the resource from
	 * @throws ClassCastException - if not a file.
	 */
	public final Resource createResource( Object sample ) throws DataException
	{
    	File file = ( File ) sample;
    	return createResource( generatorUid.generateUid(), file );
	}


	/**
	 * @param uid - the uid of the new resource
	 * @param file - the file to build the resource from
	 */
	protected Resource createResource( ResourceUid uid, File file ) throws DataException
	{
		return new FileResource( uid, file );
	}


	/**
	 * @param src - the element holding the uid and the properties
	 * @throws DataException - if the resource cannot be initialized.
	 */
	public final Resource createResource( Element src ) throws DataException
	{
    	try
    	{
        	// A fresh resource is filled from XML, then checked; an IllegalArgumentException at
        	// any step becomes ERR_INVALID_INIT.
        	Resource res = createResourceEmpty( src );
        	res.initFromXml( src );

        	validateResource( res );
        	return res;
    	}
    	catch( IllegalArgumentException ie )
    	{
    		qnext.external.services.debug.DebugTrace.traceErr( ie, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING );
    		throw new DataException( DataException.ERR_INVALID_INIT, src );
    	}
	}


	/**
	 ** Create an empty resource. By default it creates a resource without initializing it.
	 ** But it can create different resources based on the values of some properties, like size
	 ** so may make more complicated actions
	 ** @param src
	 */
	protected Resource createResourceEmpty( Element src )
	{
    	ResourceUid uid = generatorUid.createFromXml( src );
    	return new FileResource( uid );
	}


	/**
	 * By default do not check, but more complicated resources could
	 */
	protected void validateResource( Resource res ) throws DataException
	{
		// Hook for subclasses; the default accepts every resource.
		return;
	}


	/**
	 * @param res - with the path name as TagTemplate
	 * @param sample - with path name, provided by TagTemplate
	 * @throws ClassCastException - if not a file resource.
	 */
	public int checkUpdate( Resource res, Object sample ) throws ClassCastException
	{
		final File file = ( File ) sample;
		final FileResource fres = ( FileResource ) res;

		// Order matters: deletion first, then a file/directory kind change (treated as a new
		// resource), then size or time changes.
		if( 	false == file.exists() ) return UPDATE_DELETE;
		// XOR is true when exactly one side is traversable, i.e. the kind of entry changed.
		if( 	fres.isTraversable() ^ fsv.isTraversable( file ) ) return UPDATE_CREATE;
		if( 	fres.getSize() != file.length() ||
				fres.getDate() != file.lastModified() ) return UPDATE_REPLACE;

		return UPDATE_NO;
	}


	public Object getTag( Object data )
	{
		if( data instanceof File )
		{
			qnext.external.services.lib.external.util.path.TagPath abstr = translator.systemToAbstract( ( File ) data );
			if( null == abstr )
			{
				throw new IllegalArgumentException( "Cannot translate path: " + data );
			}

			return abstr.getLastPathComponent();
		}
		else if( data instanceof String && ( ( String ) data ).trim().length() > 0 )
		{
			return data;
		}
		else throw new IllegalArgumentException( "Tag can be File or String only not " + data );
	}


//-----------------------------------------------------------------------------------------------------------------------
// PRIVATE INTERNAL CLASS RootResource
//-----------------------------------------------------------------------------------------------------------------------

	private static class RootResource extends Resource
	{
		RootResource( ResourceUid uid )
		{
			super( uid );
		}

		public void initFromXml( Element src )
		{
	    	// Roots come only from a uid; filling one from XML is refused.
	    	throw new IllegalStateException( "Root resource should be static instance" );
		}


	    public boolean equals( Object o )
	    {
	    	// Only a root can equal a root, so a file resource with the same uid is not equal to
	    	// it.
	    	if( o instanceof RootResource ) return super.equals( o );
	    	return false;
	    }
	}


}
