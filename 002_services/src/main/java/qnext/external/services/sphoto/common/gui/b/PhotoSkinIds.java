package qnext.external.services.sphoto.common.gui.b;

/**
 * Skin ID constants for the photo panels. Most IDs are built from the prefix a subclass returns
 * from getPreffixId(), so each subclass gets its own set of IDs. Borders use the fixed "PHOTO."
 * prefix and menu items use "Photo.MenuItem.", so those are the same in every subclass.
 */
public abstract class PhotoSkinIds extends qnext.external.services.common.gui.skin.SkinIds
{
	/**
	 * Shared prefix for the thumbnail border IDs, so every subclass resolves the same border
	 * skins.
	 */
	private static final String PHOTO_COMMON_ID = "PHOTO.";

	/**
	 * This initializer runs during the super constructor chain, before any subclass field
	 * initializers. getPreffixId() must therefore return a value that does not depend on subclass
	 * instance fields, or those fields will still be null or zero here.
	 */
	private String ID_PREFFIX = getPreffixId();

	/** large album creator panel 'Increase Thumbnail size' button skin ID */
	public final String INCREASETHUMBS = ID_PREFFIX + "increasethumbs";

	/** large album creator panel 'Decrease Thumbnail size' button skin ID */
	public final String DECREASETHUMBS = ID_PREFFIX + "decreasethumbs";

	/** large album creator panel 'Slide Show' button skin ID */
	public final String SLIDESHOW = ID_PREFFIX + "slideshow";

	/** photos large album and uploaded content panel ("Photos" section in NavX)
	 */
	public final String PHOTO_ICON = ID_PREFFIX + "photoIconImage";

	/** shared photos large album and uploaded content panel ("Shared Photos"
	 * section in NavX) */
	public final String PHOTO_ICON_SHARED = ID_PREFFIX + "photoIconSharedImage";

	/** standard album thumbnail view border */
	public final String THUMBNAIL_BORDER = PHOTO_COMMON_ID + "thumbnail";

	/** standard album thumbnail view border for the selected items */
	public final String THUMBNAIL_SELECTED_BORDER = PHOTO_COMMON_ID
			+ "thumbnailSelected";

	/** shared photos thumbnail view border */
	public final String THUMBNAIL_SHARED_BORDER = PHOTO_COMMON_ID
			+ "thumbnailShared";

	/** shared photos thumbnail view border for the selected items */
	public final String THUMBNAIL_SHARED_SELECTED_BORDER = PHOTO_COMMON_ID
			+ "thumbnailSharedSelected";

	/** standard video album thumbnail view border */
	public final String MOVIE_THUMBNAIL_BORDER = PHOTO_COMMON_ID
			+ "movieThumbnail";

	/** standard video album thumbnail view border for the selected items */
	public final String MOVIE_THUMBNAIL_SELECTED_BORDER = PHOTO_COMMON_ID
			+ "movieThumbnailSelected";

	/** shared video photos thumbnail view border */
	public final String MOVIE_THUMBNAIL_SHARED_BORDER = PHOTO_COMMON_ID
			+ "movieThumbnailShared";

	/** shared video photos thumbnail view border for the selected items */
	public final String MOVIE_THUMBNAIL_SHARED_SELECTED_BORDER = PHOTO_COMMON_ID
			+ "movieThumbnailSharedSelected";

	/** large album panel list view active background image */
	public final String ACTIVE_BACKGROUND_IMAGE = ID_PREFFIX
			+ "activeBackgroundImage";

	/** large album panel list view inactive background image */
	public final String INACTIVE_BACKGROUND_IMAGE = ID_PREFFIX
			+ "inactiveBackgroundImage";
	/**
	 * Shared photos thumbnail view scroll pane.
	 */
	public final String SHARED_THUMBNAIL_VIEW_SCROLL_PANE = ID_PREFFIX
			+ "SharedThumbnailViewScrollPane";

	/** shared details view table rectangle */
	public final String SHARED_DETAILS_VIEW_TABLE = ID_PREFFIX
			+ "SharedDetailsViewTable";

	/** shared photos panel title label */
	public final String SHARED_ALBUM_LABEL = ID_PREFFIX + "SharedAlbumLabel";

	/** shared photos panel combo with the list of shared albums */
	public final String ALBUM_LIST_COMBO = ID_PREFFIX + "SharedAlbumsCombo";

	/** large album content pane check all checkbox */
	public final String CHECK_ALL = ID_PREFFIX + "CheckAll";

	/** large album content pane un check all checkbox */
	public final String UNCHECK_ALL = ID_PREFFIX + "UnCheckAll";

	/** rotate button image skinID */
	public final String ROTATE = ID_PREFFIX + "rotate";

	/** image album frame [right click] popup menu component' skinIDs */

	/* common menu prefix */
	public final String MI_PREFIX = "Photo.MenuItem.";

	/**
	 * Menu item IDs repeat the MI_PREFIX text inline rather than concatenating it, so changing
	 * MI_PREFIX alone does not rename them.
	 */
	public final String MI_SMALL_TH = "Photo.MenuItem.SmallThumbnails";

	/**
	 * Like MI_SMALL_TH, these are per-instance fields with fixed text, so every subclass instance
	 * holds identical values whatever getPreffixId() returns.
	 */
	public final String MI_MEDIUM_TH = "Photo.MenuItem.MediumThumbnails";

	public final String MI_LARGE_TH = "Photo.MenuItem.LargeThumbnails";

	public final String MI_HUGE_TH = "Photo.MenuItem.HugeThumbnails";

	/**
	 * The key text is "DetailsView"; the field name is not part of the ID, so renaming the field
	 * changes nothing in the skin.
	 */
	public final String MI_DETAILV_VIEW = "Photo.MenuItem.DetailsView";

	public final String MI_OPEN_ALBUM = "Photo.MenuItem.OpenAlbum";

	public final String MI_RENAME_ALBUM = "Photo.MenuItem.RenameAlbum";

	public final String MI_DELETE_ALBUM = "Photo.MenuItem.DeleteAlbum";

	public final String MI_ADD_TO_ALBUM = "Photo.MenuItem.AddToAlbum";

	public final String MI_FULL_VIEW = "Photo.MenuItem.FullView";

	public final String MI_PROPERTIES = "Photo.MenuItem.Properties";

	public final String MI_REMOVE_FROM_ALBUM = "Photo.MenuItem.RemoveFromAlbum";

	public final String MI_TOGGLE_SELECTED = "Photo.MenuItem.ToggleSelected";

	/**
	 * Rotate menu keys are the same in every subclass, unlike the prefixed ROTATE button ID, so
	 * all subclasses share one pair of rotate menu skins.
	 */
	public final String MI_ROTATE_CLOCKWISE = "Photo.MenuItem.RotateClockwise";

	public final String MI_ROTATE_COUNTER_CLOCKWISE = "Photo.MenuItem.RotateCounterClockwise";

	public final String MI_DOWNLOAD_ORIGINALS = "Photo.MenuItem.DownloadOriginals";

	public final String MI_SELECT_ALL = "Photo.MenuItem.SelectAll";

	public final String MI_BEST_FIT = "Photo.MenuItem.BestFit";

	/**
	 * Each fixed zoom level has its own key, separate from the relative MI_ZOOM_IN and MI_ZOOM_OUT
	 * items.
	 */
	public final String MI_ZOOM_50 = "Photo.MenuItem.Zoom50";

	public final String MI_ZOOM_100 = "Photo.MenuItem.Zoom100";

	public final String MI_ZOOM_200 = "Photo.MenuItem.Zoom200";

	public final String MI_ZOOM_IN = "Photo.MenuItem.ZoomIn";

	public final String MI_ZOOM_OUT = "Photo.MenuItem.ZoomOut";

  public final String MI_SAVE_VIEW = "Photo.MenuItem.SaveView";

	/**
	 * Differs from MI_DOWNLOAD_ORIGINALS only by the final "s"; the two are separate keys, so each
	 * needs its own skin entry.
	 */
	public final String MI_DOWNLOAD_ORIGINAL = "Photo.MenuItem.DownloadOriginal";

  /**
   * The skin key is "Photo.MenuItem.ViewImage", not ZoomView; lookups use the string value, so
   * skins must define ViewImage for this item.
   */
  public final String MI_ZOOM_VIEW = "Photo.MenuItem.ViewImage";

	/**
	 * This fixed menu key is independent of SLIDESHOW, which carries the subclass prefix;
	 * restyling one never affects the other.
	 */
	public final String MI_SLIDE_SHOW = "Photo.MenuItem.SlideShow";

	/** photos details view table file icons skin IDs */

	public static final String FILE_ICON_BMP_IMAGE = "Photo.FileIcon.Bmp";

	/**
	 * File icon IDs are static and shared by all subclasses. The properties dialog picks among
	 * these types by the image's encoding.
	 */
	public static final String FILE_ICON_GIF_IMAGE = "Photo.FileIcon.Gif";

	/**
	 * Static, so these resolve without an instance and never depend on getPreffixId(); a subclass
	 * cannot give them its own prefix.
	 */
	public static final String FILE_ICON_JPG_IMAGE = "Photo.FileIcon.Jpg";

	public static final String FILE_ICON_PNG_IMAGE = "Photo.FileIcon.Png";

	public static final String FILE_ICON_TGA_IMAGE = "Photo.FileIcon.Tga";

	public static final String FILE_ICON_TIF_IMAGE = "Photo.FileIcon.Tif";

	/**
	 * Movie files share this single icon key; this class has no per-format video keys.
	 */
	public static final String FILE_ICON_MOVIE_IMAGE = "Photo.FileIcon.Movie";

	/**
	 * Called from a field initializer while the object is still being constructed. Whatever it
	 * returns is prepended to the per-subclass IDs, e.g. a prefix "X." gives "X.rotate".
	 */
	protected abstract String getPreffixId();

}
