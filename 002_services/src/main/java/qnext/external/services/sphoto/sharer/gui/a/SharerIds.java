/*
 * Holds the skin ids that the sharer frame looks up. Each id is the frame id, a dot, then a fixed
 * name, so with a frame id of X the album list is X.AlbumList. The frame id comes from
 * PhotoConstants when the class is loaded. The ids are instance fields, but they are built from
 * static values.
 */
package qnext.external.services.sphoto.sharer.gui.a;

import qnext.external.services.sphoto.common.PhotoConstants;
import qnext.external.services.sphoto.common.gui.b.PhotoSkinIds;

/**
 * sharer ids constants
 *
 */
public class SharerIds extends PhotoSkinIds {
	/**
	 * Also returned by SharerFrame.getFrameID and SharerActionFrame.getFrameToken, so the frame
	 * and its actions share one id.
	 */
	public static final String FRAME_ID = PhotoConstants.getConstants().getConfigIdentification();
	/**
	 * Must stay below FRAME_ID. Static fields initialise in order, so moving this line up would
	 * read FRAME_ID as null and build prefixes starting with "null.".
	 */
	private static final String ID_PREFFIX = SharerIds.FRAME_ID + ".";

	/**
	 * This and each id below are set when a SharerIds is constructed, after the static prefix
	 * already exists.
	 */
	public final String FILE_SYSTEM_NAVIGATION_PANEL = ID_PREFFIX
			+ "FileSystemNavigationComponentPanel";

	public final String THUMBNAIL_FRAME_SHARED_IMAGE = ID_PREFFIX + "thumbnailframeshared";
	public final String THUMBNAIL_FRAME_SHARED_SELECTED_IMAGE = ID_PREFFIX
			+ "thumbnailframesharedselected";

	public final String NEW_ALBUM_TEXT_FIELD = ID_PREFFIX + "NewAlbumTextEdit";
	public final String ALBUM_LIST = ID_PREFFIX + "AlbumList";

	public final String LOCAL_SHARED_SPLITTER = ID_PREFFIX + "LocalSharedSplitter";
	public final String MAIN_SPLITTER = ID_PREFFIX + "MainSplitter";
	public final String NAVIGATION_SPLITTER = ID_PREFFIX + "NavigationSplitter";
    // photo view
	public final String LOCAL_THUMBNAIL_VIEW_SCROLL_PANE = ID_PREFFIX
			+ "LocalThumbnailViewScrollPane";
	public final String LOCAL_DETAILS_VIEW_TABLE = ID_PREFFIX	+ "LocalDetailsViewTable";
	public final String SHARED_THUMBNAIL_VIEW_SCROLL_PANE = ID_PREFFIX	+ "SharedThumbnailViewScrollPane";
	public final String SHARED_DETAILS_VIEW_TABLE = ID_PREFFIX + "SharedDetailsViewTable";

	public final String DIRECTORY_SELECTED_LABEL = ID_PREFFIX + "DirectorySelectedLabel";
	
	public final String ALBUM_CREATE = ID_PREFFIX + "albumcreate";
	public final String ALBUM_OPEN = ID_PREFFIX + "albumopen";
	public final String ALBUM_DELETE = ID_PREFFIX + "albumdelete";
	
	public final String LOCAL_TITLE_BACKGROUND = ID_PREFFIX + "localTitleImage";
    public final String SHARED_TITLE_BACKGROUND = ID_PREFFIX + "sharedTitleImage";
    
    public final String PREPROCESS_DIALOG_IMAGE =  ID_PREFFIX + "PreprocessImage";
	/**
	 * public constructor 
	 */
	public SharerIds()	{
		
	}
	
	/**
	 * Gives PhotoSkinIds the same prefix these ids use.
	 */
	protected String getPreffixId() {
		return ID_PREFFIX;
	}
}
