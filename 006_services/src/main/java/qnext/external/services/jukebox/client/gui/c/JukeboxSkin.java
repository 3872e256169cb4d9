package qnext.external.services.jukebox.client.gui.c;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceSlider;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.InstanceTree;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinSliderUI;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;

import qnext.external.services.common.gui.SkinProgressBar;
import qnext.external.services.common.gui.skin.SliderDelegateUI;
import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;
import qnext.external.services.jukebox.client.data.PlaybackState;
import qnext.external.services.jukebox.common.f.CategoryType;
import qnext.external.services.jukebox.common.f.QualityLevel;

/**
 * Jukebox client skin: skin components, icons and skin state updates.
 */

public class JukeboxSkin
extends SkinIdentifiedLayout {

	private InstanceTree				categoryTree;

	private InstanceTable			songTable;

	private InstanceSlider	 		seekSlider;

	private InstanceSlider			volumeSlider;

	private InstanceLabel			statusLabel;
	
	private InstancePanel			statusProgressPanel;

	private SkinProgressBar		progressBar;
	
	private InstanceLabel			timeLabel;

	private ImageIcon				treeAlbumIcon;

	private ImageIcon				treeArtistIcon;

	private ImageIcon				treeGenreIcon;

	private ImageIcon				treePlayingNowIcon;

	private ImageIcon				treePlaylistIcon;
	
	private ImageIcon				treeSearchIcon;

	private ImageIcon				extOggIcon;

	private ImageIcon				extMp3Icon;

	private ImageIcon				songIcon;

	/** shortcut to skin IDs, for accessing the IDs without casting */
	private JukeboxSkinIds myIDs;
	
	private boolean isAllowDownloads = false;

	/**
	 * @see qnext.external.services.common.gui.skin.SkinIdentifiedLayout#createSkinIDs()
	 */
	@Override
	protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
		return new JukeboxSkinIds();
	}
	
	/**
	 * find the skin components and load the icons.
	 */
	@Override
	protected void initComponents() {
		super.initComponents();

		// The ids field holds the object made by createSkinIDs, so this cast holds as long as that
		// method returns a JukeboxSkinIds.
		myIDs = (JukeboxSkinIds) ids;

		categoryTree = (InstanceTree) findComponent(myIDs.CATEGORY_TREE);

		songTable = (InstanceTable) findComponent(myIDs.SONG_TABLE);

		seekSlider = (InstanceSlider) findComponent(myIDs.SEEKBAR_SLIDER);
		// The slider UI is wrapped in k, keeping the skin UI that was already installed; the
		// slider must be found before this, or getUI fails.
		SliderDelegateUI skinSliderUI = new SliderDelegateUI(seekSlider, (SkinSliderUI)seekSlider.getUI());
		seekSlider.setUI(skinSliderUI);

		volumeSlider = (InstanceSlider) findComponent(myIDs.VOLUME_SLIDER);
		skinSliderUI = new SliderDelegateUI(volumeSlider, (SkinSliderUI)volumeSlider.getUI());
		volumeSlider.setUI(skinSliderUI);
		
		timeLabel = (InstanceLabel) findComponent(myIDs.TIME_LABEL);

		statusLabel = (InstanceLabel) findComponent(myIDs.STATUS_LABEL);

		statusProgressPanel = (InstancePanel) findComponent(myIDs.STATUS_PROGRESS_PANEL);
		// The progress bar is built here, not loaded from the skin, and is added to the skin's
		// status panel with a horizontal BoxLayout.
		progressBar = new SkinProgressBar(getSkinApi());
		progressBar.setStringPainted(true);
		
		// Text colour and font come from the skin defaults, so the bar text matches the other
		// skinned labels.
		progressBar.setColorString(qnext.external.services.common.gui.skin.SkinDefaults.getColorDefault(getSkinApi().getSkin()));
		progressBar.setFont(qnext.external.services.common.gui.skin.SkinDefaults.getFontDefault(getSkinApi().getSkin()));
		
		statusProgressPanel.setLayout(new BoxLayout( statusProgressPanel,  BoxLayout.X_AXIS ));
		statusProgressPanel.add(progressBar);
		
		

		treeAlbumIcon = Skin.findImage( myIDs.ALBUM_TREE_IMAGE);

		treeArtistIcon = Skin.findImage(myIDs.ARTIST_TREE_IMAGE);

		treeGenreIcon = Skin.findImage(myIDs.GENRE_TREE_IMAGE);

		treePlayingNowIcon = Skin.findImage(myIDs.PLAYING_NOW_TREE_IMAGE);

		treePlaylistIcon = Skin.findImage(myIDs.PLAYLIST_TREE_IMAGE);
		
		// The search icon is looked up by a menu image name instead of a JukeboxSkinIds constant.
		treeSearchIcon = Skin.findImage("Menu.Main.Tools.Search");

		extOggIcon = Skin.findImage(myIDs.EXT_OGG_IMAGE);

		extMp3Icon = Skin.findImage(myIDs.EXT_MP3_IMAGE);

		songIcon = Skin.findImage(myIDs.SONG_IMAGE);
	}

	/** @return tree of categories and songs */
	public InstanceTree getCategoryTree() {
		return categoryTree;
	}

	/** @return table with list of songs */
	public InstanceTable getSongTable() {
		return songTable;
	}

	/** @return Song seek slider */
	public InstanceSlider getSeekSlider() {
		return seekSlider;
	}

	/** @return Song volume slider */
	public InstanceSlider getVolumeSlider() {
		return volumeSlider;
	}

	/** @return Song time label */
	public InstanceLabel getTimeLabel() {
		return timeLabel;
	}
	
	/** @return Status label */
	public InstanceLabel getStatusLabel() {
		return statusLabel;
	}
	
	/** @return Progress bar*/
	public SkinProgressBar getProgressBar() {
		return progressBar;
	}
	
	/**
	 * Album tree icon
	 * IMPORTANT:
	 * to reflect icon change on the tree, it's neccessary to update the model 
	 * 
	 *  @return album tree image
	 */
	public ImageIcon getTreeAlbumIcon() {
		return treeAlbumIcon;
	}

	/**
	 * Artist tree icon
	 * IMPORTANT:
	 * to reflect icon change on the tree, it's neccessary to update the model 
	 * 
	 * @return artist tree image
	 */
	public ImageIcon getTreeArtistIcon() {
		return treeArtistIcon;
	}

	/**
	 * Genre tree icon
	 * IMPORTANT:
	 * to reflect icon change on the tree, it's neccessary to update the model 
	 * 
	 * @return genre tree image
	 */
	public ImageIcon getTreeGenreIcon() {
		return treeGenreIcon;
	}

	/**
	 * PlayingNow tree icon
	 * IMPORTANT:
	 * to reflect icon change on the tree, it's neccessary to update the model 
	 * 
	 * @return playingNow tree image
	 */
	public ImageIcon getTreePlayingNowIcon() {
		return treePlayingNowIcon;
	}

	/**
	 * Playlist tree icon
	 * IMPORTANT:
	 * to reflect icon change on the tree, it's neccessary to update the model 
	 * 
	 * @return playlist tree image
	 */
	public ImageIcon getTreePlaylistIcon() {
		return treePlaylistIcon;
	}
	
	/**
	 * Search tree icon
	 * IMPORTANT:
	 * to reflect icon change on the tree, it's neccessary to update the model 
	 * 
	 * @return list of found songs image
	 */
	public ImageIcon getTreeSearchIcon() {
		return treeSearchIcon;
	}
	
	/**
	 * Ogg Vorbis file icon
	 * IMPORTANT:
	 * it's neccessary to update the table and model
	 * 
	 * @return oggvorbis image
	 */
	public ImageIcon getExtOggIcon() {
		return extOggIcon;
	}

	/**
	 * 
	 * MP3 file icon
	 * IMPORTANT:
	 * it's neccessary to update the table and model
	 * 
	 * @return mp3 image
	 */
	public ImageIcon getExtMp3Icon() {
		return extMp3Icon;
	}

	/**
	 * Song icon
	 * IMPORTANT:
	 * it's neccessary to update the table and model
	 * 
	 * @return song image
	 */
	public ImageIcon getSongIcon() {
		return songIcon;
	}

	/**
	 * Update Quality state
	 * @param state - new state
	 */
    public void performQualityStateAction(QualityLevel state){

		// Unlike the other state actions, quality always calls updateGui, even when the property
		// did not change.
		updateInstanceProperty(myIDs.PROPERTY_QUALITY,
				state.getDescription());
		updateGui();
    }
    
	/**
	 * Update Playback state
	 * @param state - new state
	 */
    public void performPlaybackStateAction(PlaybackState state){
    	// A state other than STARTED, STOPPED or PAUSED leaves newState null, and the property is
    	// then updated with null.
    	String newState = null;
    	
    	if (PlaybackState.STARTED == state){
    		newState = JukeboxSkinIds.PLAYBACK_STATE_STARTED;
    	}else if (PlaybackState.STOPPED == state){
    		newState = JukeboxSkinIds.PLAYBACK_STATE_STOPPED;
    	} else if (PlaybackState.PAUSED == state) {
    		newState = JukeboxSkinIds.PLAYBACK_STATE_PAUSED;
    	}

		// updateGui runs only when updateInstanceProperty returns true; the same pattern follows
		// in the methods below.
		if (true == updateInstanceProperty(myIDs.PROPERTY_PLAYBACK_STATE, newState)) {
			updateGui();
		}
    }

	/**
	 * Update Player state
	 * @param state - new state
	 */
	public void performPlayerStateAction(String state) {

		if (true == updateInstanceProperty(myIDs.PROPERTY_PLAYER_STATE, state)) {
			updateGui();
		}
	}

	/**
	 * Update Song position state
	 * @param state - new state
	 */
	public void performSeekPositionStateAction(String state) {

		if (true == updateInstanceProperty(myIDs.PROPERTY_SEEK_STATE, state)) {
			updateGui();
		}
	}

	/**
	 * Update tree selection state
	 * @param state - new state
	 */
	public void performTreeSelectionStateAction(CategoryType state) {
		// Every b_2 value not listed below, including null, maps to the NONE selection state.
		String value = null;

		if (CategoryType.ALBUM_INSTANCE == state) {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_ALBUM;
		} else if (CategoryType.ALBUM_CONTAINER == state) {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_LIST_ALBUM;
		} else if (CategoryType.ARTIST_INSTANCE == state) {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_ARTIST;
		} else if (CategoryType.ARTIST_CONTAINER == state) {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_LIST_ARTIST;
		} else if (CategoryType.GENRE_INSTANCE == state) {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_GENRE;
		} else if (CategoryType.GENRE_CONTAINER == state) {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_LIST_GENRE;
		} else if (CategoryType.PLAYLIST_INSTANCE == state) {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_PLAYLIST;
		} else if (CategoryType.PLAYLIST_CONTAINER == state) {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_LIST_PLAYLIST;
		} else if (CategoryType.NOW_PLAYING == state) {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_NOW_PLAYING;
		} else if (CategoryType.SEARCH_RESULTS == state) {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_SEARCH_RESULTS;
		} else {
			value = JukeboxSkinIds.TREE_SELECTION_STATE_NONE;
		}

		if (true == updateInstanceProperty(myIDs.PROPERTY_TREE_SELECTION,
				String.valueOf(value))) {
			updateGui();
		}
	}

	/**
	 * Update table selection state
	 * @param state - new state
	 */
    public void performTableSelectionStateAction(boolean state){

		if (true == updateInstanceProperty(myIDs.PROPERTY_TABLE_SELECTION_EXISTS,
				String.valueOf(state))) {
			updateGui();
		}
    }
	
    /** Update song exists state
     *
     * @param state - new state
     */
    public void performSongExistsStateAction(boolean state){

		if (true == updateInstanceProperty(myIDs.PROPERTY_SONG_EXISTS,
				String.valueOf(state))) {
			updateGui();
		}
    }

    /**
	 * Update playlist exist state
	 * @param state - new state
	 */
    public void performPlaylistExistsStateAction(boolean state){

		(getSkinApi().getSkin()).performStateAction(getSkinFrame(), myIDs.PLAYLIST_EXISTS_STATE_ACTION+"="+state);
    }

    /**
	 * Update active component state
	 * @param state - new state
	 */
    public void performActiveComponentStateAction(JComponent state){
    	// A component that is neither a JTree nor a JTable leaves value null.
    	String value = null;

    	if (state instanceof JTree){
    		value = JukeboxSkinIds.ACTIVE_COMPONENT_STATE_TREE;
    	}else if (state instanceof JTable){
    		value = JukeboxSkinIds.ACTIVE_COMPONENT_STATE_TABLE;
    	}

		if (true == updateInstanceProperty(myIDs.PROPERTY_ACTIVE_COMPONENT,
				value)) {
			updateGui();
		}
    }

    /**
	 * Update progress bar visibility
	 * @param state - new state
	 */
    public void performStatusBarProgressStateAction(boolean state){
		if (true == updateInstanceProperty(myIDs.PROPERTY_STATUS_BAR_PROGRESS,
				String.valueOf(state))) {
			updateGui();
		}
    }

    /**
	 * Update quality menu state
	 * @param quality - quality level
	 * @param state - new state
	 */
    public void performQualityEnableStateAction(QualityLevel quality, boolean state){

    	// Only LOW and BEST have an enable property; for any other quality the property name stays
    	// null.
    	String skinProperty = null;

    	if (QualityLevel.LOW == quality) {
    		skinProperty = myIDs.PROPERTY_REDUCED_QUALITY_ENABLED;
    	}else if (QualityLevel.BEST == quality){
    		skinProperty = myIDs.PROPERTY_BEST_QUALITY_ENABLED;
    	}

    	// No updateGui call follows, so this change shows only at the next GUI update.
    	updateInstanceProperty(skinProperty, String.valueOf(state));
    }

    /**
	 * Update download action state
	 * @param state - new state
	 */
    public void performDownloadEnableStateAction(boolean state){
    	
    	// While isAllowDownloads is false, which is its initial value and is never set in this
    	// class, every call logs a warning and returns.
    	if (false == isAllowDownloads) {
    		qnext.external.services.debug.DebugTrace.traceErr("This feature is disabled!",
    				qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
    		return;
    	}
    	
    	// Enabling logs the same warning; disabling does nothing more.
    	if (state) {
    		qnext.external.services.debug.DebugTrace.traceErr("This feature is disabled!",
    				qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
    		return;
    	}
    }
}
