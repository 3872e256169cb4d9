package qnext.external.services.lib.data.c;

/**
 * All the resource related traces are collected here, so they can be switched
 * on/off all at once.
 */
public final class DataDebug
{

    /**
	 * Trace the exports of the persistence resources in the save format (temporary).
	 */
    public static final boolean toTRACE_RES_EXPORT = false;

    /**
	 * Trace reading resources from input stream, trying to convert it.
	 */
    public static final boolean toTRACE_RES_IMPORT = false;

    /**
	 * Trace creation of a resource.
	 */
    public static final boolean toTRACE_RES_CREATE = false;

    /**
	 * Trace updating of a resource.
	 */
    public static final boolean toTRACE_RES_UPDATE = false;

    /**
	 * Trace deleting of a resource.
	 */
    public static final boolean toTRACE_RES_DELETE = false;

    /**
	 * Trace getting of a resource.
	 */
    public static final boolean toTRACE_RES_GET = false;


    /**
     * Set once by initDbg and never cleared, so later calls return at once.
     */
    private static volatile boolean isInit = false;

    /**
	 * Data resources general info.
	 */
    public static final String DBG_STREAM_RESOURCE = "DBGRES";

    //-- to init dbg if not initinitialized yet
    static { initDbg(); }

    /**
	 * Marks the debug settings as initialized, only once.
	 */
    public static final void initDbg()
    {
    	if( false != isInit ) return;
    	isInit = true;
    }

}
