/*
 * Stores a file's name, size, modification date and traversable flag as properties of a Resource.
 * There are two ways to fill it. The File constructor reads the file system and fails with
 * ERR_NO_EXIST if the file is missing. The uid-only constructor creates an empty resource, which
 * initFromXml then fills from element attributes. The getters cast stored properties, so one of
 * these two paths must have run before they are called.
 */
package qnext.external.services.lib.data.c.a;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import qnext.external.services.lib.b.ResourceUid;
import qnext.external.services.lib.data.c.DataException;
import qnext.external.services.lib.data.c.Resource;
import qnext.external.services.lib.data.simple.KBitmaskInt;

/**
 * Specified resource for file manipulations.
 *
 */
public class FileResource extends Resource
{
	/**
	 * One shared zero value, used for absent or zero size and date so that no new Long is
	 * allocated for them.
	 */
	private static final Long EMPTY_LONG = new Long( 0 );

	/**
	 * These masks are also the values of the XML type attribute; an absent attribute means not
	 * traversable.
	 */
	private static final int MASK_NOT_TRAVERSABLE = 0;
	private static final int MASK_TRAVERSABLE = 1;

	//-- to save the space
	private final static KBitmaskInt TYPE_NOT_TRAVERSABLE = new KBitmaskInt();
	/**
	 * fillType hands out only these two shared instances, so every resource points at one of the
	 * two instead of owning its own.
	 */
	private final static KBitmaskInt TYPE_TRAVERSABLE = new KBitmaskInt( MASK_TRAVERSABLE );

    /**
     * Keys come from the shared FileTags instance: "date", "name", "size" and "type".
     */
    private static final FileTags tags = FileTags.getTagsFile();

    private static final String TAG_NAME = tags.TAG_NAME;
    private static final String TAG_DATE = tags.TAG_DATE;
    private static final String TAG_SIZE = tags.TAG_SIZE;
    private static final String TAG_TYPE = tags.TAG_TYPE;

    private static final FileSystemView fsv = FileSystemView.getFileSystemView();


	protected FileResource( ResourceUid uid )
	{
		super( uid );
	}


	protected FileResource( ResourceUid uid, File file ) throws DataException
	{
		super( uid );
		extractProperties( file );
	}


	/**
	 ** Initializes the uid and the file properties from the element attributes.
	 */
	public void initFromXml( Element src ) throws IllegalArgumentException
	{
		// The uid is read first; the property attributes are then read one tag at a time by the
		// typed setters below.
		super.initFromXml( src );

		NamedNodeMap listAttr = src.getAttributes();

		// A null default makes the name mandatory: a missing name throws IllegalArgumentException,
		// which FileResourceFactory.createResource(Element) turns into DataException
		// ERR_INVALID_INIT.
		setPropertyString( listAttr, TAG_NAME, null );
		// Size and date may be absent (stored as 0) but must not be negative.
		setPropertyLong( listAttr, TAG_SIZE );
		setPropertyLong( listAttr, TAG_DATE );

		final KBitmaskInt type = fillType( allero.util.KXmlBuilder.getInt( listAttr, TAG_TYPE, MASK_NOT_TRAVERSABLE ) );
		try
		{
		    // setProperty stores the value before it reports a duplicate key, so a repeated load
		    // still replaces the type; the error is only traced.
		    setProperty( TAG_TYPE, type );
		}
		catch( DataException de )
		{
		    qnext.external.services.debug.DebugTrace.traceErr( de, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR );
		}
	}

	/**
	 * @param defaultValue - used when the attribute is absent
	 * @throws IllegalArgumentException - if no value is available
	 */
	protected void setPropertyString( NamedNodeMap listAttr, String tag, String defaultValue ) throws IllegalArgumentException
	{
		final String val = allero.util.KXmlBuilder.getString( listAttr, tag, defaultValue );

		if( null != val )
		{
		    try
		    {
		        // Interning lets many resources with the same name share one String instance.
		        super.setProperty( tag, val.intern() );
		    }
		    catch( DataException de )
		    {
		        qnext.external.services.debug.DebugTrace.traceErr( de, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR );
		    }
		}
		else
		{
			throw new IllegalArgumentException( "Property is obligatory: " + tag );
		}
	}


	/**
	 * For example, an attribute of 12 returns Long 12, a missing attribute returns EMPTY_LONG, and
	 * -1 throws IllegalArgumentException.
	 */
	protected static final Long getLongNonNegative( NamedNodeMap listAttr, String tag )
	{
		final long numValue = allero.util.KXmlBuilder.getLong( listAttr, tag, 0L );
		if( 0 == numValue ) return EMPTY_LONG;
		else if( 0 > numValue )
		{
			throw new IllegalArgumentException( "Negative parse value: " + numValue );
		}
		else return new Long( numValue );
	}


	protected void setPropertyLong( NamedNodeMap listAttr, String tag )
	{
		final long numValue = allero.util.KXmlBuilder.getLong( listAttr, tag, 0L );
		// A value of -5 throws here before anything is stored; 0, or an absent attribute, is
		// stored as EMPTY_LONG.
		if( 0 > numValue )
		{
			throw new IllegalArgumentException( "Negative parse value: " + numValue );
		}

		final Long objValue = ( 0 == numValue ? EMPTY_LONG : new Long( numValue ) );

		try
		{
		    setProperty( tag, objValue );
		}
		catch( DataException de )
		{
		    qnext.external.services.debug.DebugTrace.traceErr( de, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR );
		}
	}


	private KBitmaskInt getType()
	{
		return ( KBitmaskInt ) getPropertyValue( TAG_TYPE );
	}


	public boolean isTraversable()
	{
		// This requires the type property to be set; without it getType returns null and this call
		// throws NullPointerException.
		return getType().isBitSet( MASK_TRAVERSABLE );
	}


	public long getSize()
	{
		// Size and date are unboxed directly, so they also require a completed initialization.
		return ( ( Long ) getPropertyValue( TAG_SIZE ) ).longValue();
	}


	public long getDate()
	{
		return ( ( Long ) getPropertyValue( TAG_DATE ) ).longValue();
	}


	public static final KBitmaskInt getTraversableType()
	{
		return TYPE_TRAVERSABLE;
	}


//========================================================================================================================


	/**
	 * @exception DataException file does not exist.
	 */
	private final void extractProperties( File file ) throws DataException
	{
		Long date = EMPTY_LONG;
		Long size = EMPTY_LONG;
		Integer type = null;

		// Date and size are read only for file-system entries that are neither floppy drives nor
		// drives; a drive root therefore keeps 0 for both.
		if( true == qnext.external.services.lib.external.util.path.FilePath.isFileSystem( file ) &&
				false == qnext.external.services.lib.external.util.path.FilePath.isFloppyDrive( file ) && false == qnext.external.services.lib.external.util.path.FilePath.isDrive( file ) )
		{
			date = new Long( file.lastModified() );
			size = new Long( file.length() );
		}

		final String name = file.getName();

		// The Boolean from FileSystemView is mapped to a mask and then to one of the two shared
		// type instances.
		final KBitmaskInt ktype = fillType(
												fsv.isTraversable( file ).booleanValue() ?
														FileResource.MASK_TRAVERSABLE
														: FileResource.MASK_NOT_TRAVERSABLE );


		// The existence check comes after the reads, but nothing has been stored yet, so a missing
		// file leaves the map empty and only the exception is thrown.
		if( false == file.exists() )
		{
			throw new DataException( DataException.ERR_NO_EXIST );
		}

		fillProperties( name, size, date, ktype );
	}


    private KBitmaskInt fillType( int mask )
    {
		// Known masks map straight to the shared constants; any other value, such as 5, logs a
		// warning and is treated as not traversable.
		if( mask == MASK_TRAVERSABLE ) //--less callings convertion here
		{
		    return TYPE_TRAVERSABLE;
		}
		else if( mask == MASK_NOT_TRAVERSABLE )
		{
		    return TYPE_NOT_TRAVERSABLE;
		}
		else
		{
		    qnext.external.services.debug.DebugTrace.traceErr( "Unexpected type mask: " + mask, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true );
		    return TYPE_NOT_TRAVERSABLE;
		}
    }


	/**
	 * The data could be put in any order.
	 *
	 */
	private final void fillProperties( String name, Long size, Long date, KBitmaskInt type ) throws DataException
	{
	    // Called only from the File constructor on a fresh map, so none of these keys can already
	    // be present.
	    super.setProperty( TAG_NAME, name );
	    super.setProperty( TAG_SIZE, size );
	    super.setProperty( TAG_DATE, date );
	    super.setProperty( TAG_TYPE, type );
	}

}
