/*
 * Holds jukebox debug switches and media-library timing constants. SHOW_TREE_MEDIA_LIBRARY and
 * TIME_MEDIA_LIBRARY_CACHE_EXPIRATION are read from DebugTrace tags once, at class load, and stay
 * fixed after that.
 */
package qnext.external.services.jukebox.common;

import qnext.external.services.debug.DebugTrace;

public class FeatureFlags implements qnext.external.services.common.DebugTags {
	//some debug switches

	//debug tag
	public static final boolean SHOW_TREE_MEDIA_LIBRARY=DebugTrace.getTag("ShowTreeMediaLibrary",false);

	public static final boolean toTRACE_REG=false;

	public static final boolean toMEAS_TASKS=false;

	public static final String DBG_STREAM_TASKS=null;

	public static final boolean toTRACE_MEDIA_LIB_UPDATE=false;

	public static final long DELAY_MEDIA_LIBRARY_GC = 2 * 60 *1000; //2 min, in ms
	
	public static final long TIME_MEDIA_LIBRARY_HDD_SCAN_INIT = 20 * 1000; //20 s, in ms
	
	/**
	 * 5 * 24 * 60 * 60 * 1000 = 432,000,000, which still fits in an int, so the int product does
	 * not overflow before widening to long.
	 */
	public static final long DEFAULT_TIME_MEDIA_LIBRARY_CACHE_EXPIRATION = 5 * 24 * 60 * 60 * 1000; //5 days in ms

	/**
	 * When the tag is not set, the five-day default is used.
	 */
	public static final long TIME_MEDIA_LIBRARY_CACHE_EXPIRATION=DebugTrace.getTag("TimeMediaLibraryCacheExpiration",DEFAULT_TIME_MEDIA_LIBRARY_CACHE_EXPIRATION);

}
