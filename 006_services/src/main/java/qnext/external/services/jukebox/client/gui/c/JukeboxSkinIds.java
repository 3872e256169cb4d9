/*
 * Holds the string keys the jukebox skin code uses: component IDs, image keys, menu IDs, action
 * names, instance property names and the values those properties take. Non-static fields are
 * computed per object from getIdPrefix() or getMiIdPrefix(), so they only exist once an instance
 * is built and must be read through it, as JukeboxSkin does through myIDs. Static fields are fixed
 * literals, reachable even through that instance reference. JukeboxSkin pairs each PROPERTY_* name
 * with a matching value constant when it calls updateInstanceProperty, so renaming a value here
 * changes what the skin receives.
 */
package qnext.external.services.jukebox.client.gui.c;

import qnext.external.services.common.ServiceBase;

/**
 * IDs of skin components and constants used internally for Skin data: available
 * variables, etc.
 */

public class JukeboxSkinIds extends qnext.external.services.common.gui.skin.FrameSkinIDs {
    /**
     * Component IDs are prefixed and looked up by JukeboxSkin.initComponents, which casts each
     * result to a specific skin type (tree, table, slider, label, panel); a skin entry of another
     * type throws ClassCastException there.
     */
    public final String CATEGORY_TREE = getIdPrefix() + "Jukebox.Client.TreePanel.Tree.CategoryTree";

    public final String SONG_TABLE = getIdPrefix() + "Jukebox.Client.SongTablePanel.Table.Songs";

    public final String SEEKBAR_SLIDER = getIdPrefix() + "Jukebox.Client.Controls1.Slider.SeekBar";

    public final String VOLUME_SLIDER = getIdPrefix() + "Jukebox.Client.VolumePanel.Slider.Volume";

    public final String TIME_LABEL = getIdPrefix() + "Jukebox.Client.StatusPanel.Label.Time";

    public final String STATUS_LABEL = getIdPrefix() + "Jukebox.Client.StatusPanel.Label.Status";
    
    public final String STATUS_PROGRESS_PANEL = getIdPrefix() + "Jukebox.Client.StatusPanel.Label.StatusProgressPanel";

    /**
     * Column width keys carry no prefix, unlike the component IDs above.
     */
    public final String SONG_TABLE_COLUMN_WIDTH_0 = "ColumnWidth0";

    public final String SONG_TABLE_COLUMN_WIDTH_1 = "ColumnWidth1";

    public final String SONG_TABLE_COLUMN_WIDTH_2 = "ColumnWidth2";

    public final String SONG_TABLE_COLUMN_WIDTH_3 = "ColumnWidth3";

    public final String SONG_TABLE_COLUMN_WIDTH_4 = "ColumnWidth4";

    /**
     * Image keys are passed unprefixed to Skin.findImage; the search icon is looked up by
     * JukeboxSkin with a literal key that has no constant here.
     */
    public final static String ALBUM_TREE_IMAGE = "Jukebox.TreeIcon.Album";

    public final static String ARTIST_TREE_IMAGE = "Jukebox.TreeIcon.Artist";

    public final static String GENRE_TREE_IMAGE = "Jukebox.TreeIcon.Genre";

    public final static String PLAYING_NOW_TREE_IMAGE = "Jukebox.TreeIcon.PlayingNow";

    public final static String PLAYLIST_TREE_IMAGE = "Jukebox.TreeIcon.Playlists";

    public final static String EXT_OGG_IMAGE = "Jukebox.FileIcon.Ogg";

    public final static String EXT_MP3_IMAGE = "Jukebox.FileIcon.Mp3";

    public final static String SONG_IMAGE = "Jukebox.Song";

    // menu IDs
    public final String MENU_ID_PLAY = getMiIdPrefix() + "PlaySong";

    /**
     * Menu IDs use getMiIdPrefix(), a different prefix from the component and state action IDs.
     */
    public final String MENU_ID_PLAYSELECTED = getMiIdPrefix() + "PlaySelected";

    public final String MENU_ID_ADD_TO_NOW_PLAYING = getMiIdPrefix() + "PlayingNow";

    public final String MENU_ID_PLAYLIST_NEW = getMiIdPrefix() + "PlaylistNew";

    public final String MENU_ID_PLAYLIST_SAVENEW = getMiIdPrefix() + "PlaylistSaveNew";

    public final String MENU_ID_PLAYLIST_RENAME = getMiIdPrefix() + "PlaylistRename";

    public final String MENU_ID_PLAYLIST_DELETE = getMiIdPrefix() + "PlaylistDelete";

    public final String MENU_ID_REMOVE_FROM_PLAYLIST = getMiIdPrefix() + "RemoveFromPlaylist";

    public final String MENU_ID_REMOVE_FROM_NOW_PLAYING = getMiIdPrefix() + "RemoveFromNowPlaying";

    public final String MENU_ID_PLAYLIST_ADDEXIST = getMiIdPrefix() + "PlaylistAddTo";

    public final String MENU_ID_VIEW_ARTIST = getMiIdPrefix() + "ArtistView";

    public final String MENU_ID_VIEW_ALBUM = getMiIdPrefix() + "AlbumView";

    public final String MENU_ID_VIEW_GENRE = getMiIdPrefix() + "GenreView";

    public final String MENU_ID_PROPERTIES = getMiIdPrefix() + "Properties";

    public final String MENU_ID_DOTS_NOW_PLAYING = getMiIdPrefix() + "DotsNowPlaying";

    public final String MENU_ID_DOTS_NEW_PLAYLIST = getMiIdPrefix() + "DotsNewPlaylist";

    public final String MENU_ID_DOTS_EXISTING_PLAYLIST = getMiIdPrefix() + "DotsExistingPlaylist";

    public final String MENU_ID_PLAYLIST_ITEM = getMiIdPrefix() + "PlaylistItem";

    // SkinAction names for menu IDs

    /** Action for downloading music */
    public final static String DOWNLOAD_MUSIC_ACTION = "DownloadMusic";

    /** Song play/pause action command */
    public final static String SONG_PLAY_PAUSE_ACTION = "PlayPause";

    /** Song stop action command */
    public final static String SONG_STOP_ACTION = "Stop";

    /** Song previous action command */
    public final static String SONG_PREVIOUS_ACTION = "Previous";

    /** Song next action command */
    public final static String SONG_NEXT_ACTION = "Next";

    /** Quality low action */
    public final static String QUALITY_LOW_ACTION = "QualityLow";

    /** Quality medium action */
    public final static String QUALITY_MEDIUM_ACTION = "QualityMedium";

    /** Quality high action */
    public final static String QUALITY_HIGH_ACTION = "QualityHigh";

    /** Quality best action */
    public final static String QUALITY_BEST_ACTION = "QualityBest";

    /** new playlist dialog */
    public final static String NEW_PLAYLIST_ACTION = "NewPlaylist";

    /** rename playlist dialog */
    public final static String RENAME_PLAYLIST_ACTION = "RenamePlaylist";

    /** delete playlist dialog */
    public final static String DELETE_PLAYLIST_ACTION = "DeletePlaylist";

    /** Add to menu from '...' */
    public final static String ADD_TO_DOTS_ACTION = "AddToDots";

    /** Play song(s) */
    public final static String PLAY_ACTION = "Play";

    public final static String REMOVE_SONGS_ACTION = "RemoveSongs";

    /** Turn sound on */
	public final static String SOUND_ON_ACTION = "SoundOn";
	
	/** Turn sound off */
	public final static String SOUND_OFF_ACTION = "SoundOff";

	/** Turn shuffle on */
	public final static String SHUFFLE_ON_ACTION = "ShuffleOn";
	
	/** Turn shuffle off */
	public final static String SHUFFLE_OFF_ACTION = "ShuffleOff";
	
	/** Turn repeat on */
	public final static String REPEAT_ON_ACTION = "RepeatOn";

	/** Turn repeat off */
	public final static String REPEAT_OFF_ACTION = "RepeatOff";
	
    // Properties for instance
    public final static String PROPERTY_QUALITY = "Quality";

    /**
     * The player state property takes whatever string the caller passes; PLAYER_STATE_LOADED and
     * PLAYER_STATE_UNLOADED are the values defined here.
     */
    public final static String PROPERTY_PLAYER_STATE = "PlayerState";

    /**
     * JukeboxSkin maps PlaybackState STARTED, STOPPED and PAUSED to the three PLAYBACK_STATE_*
     * values; any other state leaves the value null before it is sent.
     */
    public final static String PROPERTY_PLAYBACK_STATE = "PlaybackState";

    public final static String PROPERTY_SEEK_STATE = "SeekState";

    /**
     * Boolean properties such as this one, SongExists and StatusBarProgress receive
     * String.valueOf(state), so the skin sees "true" or "false".
     */
    public final static String PROPERTY_TABLE_SELECTION_EXISTS = "TableSelectionExists";

    /**
     * song exists - different than table selection
     */
    public final static String PROPERTY_SONG_EXISTS = "SongExists";

    public final static String PROPERTY_TREE_SELECTION = "TreeSelection";

    /**
     * Set for QualityLevel.LOW, while the best-quality property is set for QualityLevel.BEST; for
     * any other level JukeboxSkin leaves the property name null.
     */
    public final static String PROPERTY_REDUCED_QUALITY_ENABLED = "ReducedQualityEnabled";

    public final static String PROPERTY_BEST_QUALITY_ENABLED = "BestQualityEnabled";

    public final static String PROPERTY_STATUS_BAR_PROGRESS = "StatusBarProgress";

    /**
     * Receives "Tree" when the component is a JTree, "Table" when it is a JTable, and null
     * otherwise.
     */
    public final static String PROPERTY_ACTIVE_COMPONENT = "ActiveComponent";

    // State action name IDs

    public final String QUALITY_STATE_ACTION = getIdPrefix() + "Quality";

    /**
     * State action names are prefixed; the paired static strings below are the values each action
     * can carry.
     */
    public final String PLAYBACK_STATE_ACTION = getIdPrefix() + "PlaybackState";

    public final static String PLAYBACK_STATE_STARTED = "Started";

    public final static String PLAYBACK_STATE_STOPPED = "Stopped";

    public final static String PLAYBACK_STATE_PAUSED = "Paused";

    public final String PLAYER_STATE_ACTION = getIdPrefix() + "PlayerState";

    public final static String PLAYER_STATE_UNLOADED = "Unloaded";

    public final static String PLAYER_STATE_LOADED = "Loaded";

    public final String TREE_SELECTION_STATE_ACTION = getIdPrefix() + "TreeSelection";

    public final static String TREE_SELECTION_STATE_NONE = "None";

    public final static String TREE_SELECTION_STATE_ALBUM = "AlbumI";

    public final static String TREE_SELECTION_STATE_LIST_ALBUM = "AlbumC";

    public final static String TREE_SELECTION_STATE_ARTIST = "ArtistI";

    public final static String TREE_SELECTION_STATE_LIST_ARTIST = "ArtistC";

    public final static String TREE_SELECTION_STATE_GENRE = "GenreI";

    public final static String TREE_SELECTION_STATE_LIST_GENRE = "GenreC";

    public final static String TREE_SELECTION_STATE_PLAYLIST = "PlaylistI";

    public final static String TREE_SELECTION_STATE_LIST_PLAYLIST = "PlaylistC";

    public final static String TREE_SELECTION_STATE_NOW_PLAYING = "NowPlaying";
    
    public final static String TREE_SELECTION_STATE_SEARCH_RESULTS = "SearchResults";

    public final String TABLE_SELECTION_EXISTS_STATE_ACTION = getIdPrefix() + "TableSelectionExists";

    /**
     * The only state action name used by JukeboxSkin directly: it builds the string name + "=" +
     * state, for example ending in "=true", and hands it to the skin's performStateAction instead
     * of updating an instance property.
     */
    public final String PLAYLIST_EXISTS_STATE_ACTION = getIdPrefix() + "PlaylistExists";

    public final String ACTIVE_COMPONENT_STATE_ACTION = getIdPrefix() + "ActiveComponent";

    public final static String ACTIVE_COMPONENT_STATE_TREE = "Tree";

    public final static String ACTIVE_COMPONENT_STATE_TABLE = "Table";

    /**
     * SeekPos values start, middle and end; JukeboxSkin's seek update forwards its string
     * unchanged to the SeekState property.
     */
    public final String SEEK_POS_STATE_ACTION = getIdPrefix() + "SeekPos";

    public final static String SEEK_POS_STATE_START = "Start";

    public final static String SEEK_POS_STATE_MIDDLE = "Middle";

    public final static String SEEK_POS_STATE_END = "End";

    public final String STATUS_BAR_PROGRESS_STATE_ACTION = getIdPrefix() + "StatusBarProgress";

    // quality states
    public final String QUALITY_LOW_ENABLE_STATE_ACTION = getIdPrefix() + "QualityLowEnable";

    /**
     * Quality enable actions exist for all four levels, while JukeboxSkin updates enable
     * properties only for LOW and BEST.
     */
    public final String QUALITY_MEDIUM_ENABLE_STATE_ACTION = getIdPrefix() + "QualityMediumEnable";

    public final String QUALITY_HIGH_ENABLE_STATE_ACTION = getIdPrefix() + "QualityHighEnable";

    public final String QUALITY_BEST_ENABLE_STATE_ACTION = getIdPrefix() + "QualityBestEnable";

    // download music states
    public final String DOWNLOAD_MUSIC_ENABLE_STATE_ACTION = getIdPrefix() + "DownloadMusicEnable";

    /**
     * Filled lazily by getInstance; JukeboxSkin.createSkinIDs builds its own object with new
     * instead.
     */
    private static JukeboxSkinIds instance;

	/** initialize - ID prefix, and constants */
	protected JukeboxSkinIds() {
        // The prefixed field initializers above run after this call returns, in declaration order,
        // so getIdPrefix() and getMiIdPrefix() read state the base constructor has already set.
        super(TYPE_CLIENT_IDS);
    }
	
	/**
	 * Creates the shared object on the first call and returns that same object on later calls.
	 */
	public static JukeboxSkinIds getInstance() {
		if (null == instance) {
			instance = new JukeboxSkinIds();
		}
		return instance;
	}

    /**
     * @return jukebox constants
     */
    protected ServiceBase getConstants() {
        // Supplies the jukebox service's constants object as this ID set's ServiceBase.
        return qnext.external.services.jukebox.common.JukeboxConstants.getConstants();
    }
}
