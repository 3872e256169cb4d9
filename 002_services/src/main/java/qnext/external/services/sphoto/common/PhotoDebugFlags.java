package qnext.external.services.sphoto.common;

import qnext.external.services.debug.DebugTrace;

/**
Setting any of these tags to <i>true</i> causes the corresponding peculiarity in a behavior of the Photos service. These tags are to be employed in the debugging mode only.
*/
public interface PhotoDebugFlags extends qnext.external.services.common.DebugTags {

	/**
	This tag enables selecting a region of interest in the Viewer.
	*/
	boolean DBG_VIEWER_SELECT_ROI = false;

	/**
	This flag provokes saving each image constructed in Viewer from tiles.
	*/
	boolean DBG_VIEWER_SAVE_CONSTRUCTED_IMAGE = false;

	/**
	This tag governs the trace of Viewer's threads loading tiles.
	*/
	boolean DBG_VIEWER_IMPROVING_TILES = DebugTrace.getTag("PrintImprovingTiles", false);

	/**
	This flag is set for using solid tiles instead of the ones transparent partly.
	*/
	boolean DBG_VIEWER_SOLID_TILES = DebugTrace.getTag("ViewSolidTiles", false);

	/**
	This string governs Drag And Drop facility.
	*/
	String DBG_DND = null;

	/**
	This string governs Viewr Mouse Wheel behaviour.
	*/
	String DBG_VIEW_PROC = null;

	/**
	This string controls input/output data system in the Photo service.
	*/
	String DBG_TRANSFER_DATA = null;

	/**
	This flag governs stopping removing unacknowledged assets from the cache when the service is stopped.
	*/
	boolean DBG_CLEAR_UNUSED_CACHED_ASSETS = false;
		
	/**
	This flag enables one to protect unwitting updating of albums item version.
	*/
	boolean DBG_UPDATE_ALBUM_ITEM_VERSION = false;

	/**
	This flag is set in order to save to a local file the image loaded to Main Stage.
	*/
	boolean DBG_IMAGE_SAVE = false;
}
