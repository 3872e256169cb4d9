package qnext.external.services.jukebox.client.gui.c;

import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceSlider;
import com.qnext.skin.InstanceTree;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.data.treemodel.NodeContainer;
import qnext.external.services.common.gui.skin.GuiListener;
import qnext.external.services.common.gui.skin.SkinLayoutBase;
import qnext.external.services.jukebox.client.a.PlaybackComponent;
import qnext.external.services.jukebox.client.gui.KJBClientGui;
import qnext.external.services.jukebox.client.gui.CategoryTreeNode;
import qnext.external.services.jukebox.client.gui.DotsMenu;
import qnext.external.services.jukebox.client.gui.properties.KJBPropertiesDialog;
import qnext.external.services.jukebox.common.f.a.Media;
import qnext.external.services.jukebox.common.f.CategoryType;

/**
 * Holds shuffle, repeat and sound state between calls; this state lives only here and is not read
 * back from the skin.
 */
public class ClientGuiActions implements GuiListener, CellEditorListener {
	
	private KJBClientGui clientGui;
	private KJBPropertiesDialog propertiesDialog;
	private boolean isShuffleSelected;
	private boolean isRepeatSelected;
	/**
	 * Now Playing index of the song that was playing when it was removed, or -1 when none is
	 * pending; it is consumed by the next offset step.
	 */
	private int nextSongIndexAfterDelete = -1;
	private boolean isSoundOn = true;

	public ClientGuiActions(KJBClientGui gui) {	
		clientGui = gui;
	}
	
	public void performDownloadMusic() {
		qnext.external.services.debug.DebugTrace.traceErr("Download feature is disabled.");
		throw new IllegalStateException("Download feature is disabled.");
	}

	/**
	 * The choice between playing the selection and toggling the loaded song depends on the
	 * playback state and the skin's SongExists property.
	 */
	public void performSongPlayPause() {
		// the playback component is either stopped, started or paused.
		
		PlaybackComponent pbComponent = clientGui.getPlaybackComponent();
		// no playback component yet, so play the current selection
		if(null == pbComponent) {
			performPlay ();
			
			
		} else {
			
			qnext.external.services.jukebox.client.data.PlaybackState state = pbComponent.getPlaybackState();
			
			if (qnext.external.services.jukebox.client.data.PlaybackState.STOPPED == state) {
			
				// play the selection if the skin reports an existing song,
				// otherwise toggle the song loaded in now playing
				
				SkinLayoutBase skin = (SkinLayoutBase) clientGui.getSkinLayout();
				String existsValue = skin.getInstanceProperty("SongExists");
				// Comparing in this order is null tolerant, so a missing property counts as false.
				if ("true".equals(existsValue)) {
					performPlay();
				} else {
					performSongPlayPauseNowPlaying();
				}
			
			
			} else {
				// we are in a paused or a started state,
				// toggle the song currently loaded
				
				performSongPlayPauseNowPlaying();
			}	
		}
		
		
	}
	
	
	/**
	 * play,pause the current song. The song playing can be any song, not 
	 * necessarily the one selected via user selection.
	 *
	 */
	public void performSongPlayPauseNowPlaying() {
		PlaybackComponent pbComponent = clientGui.getPlaybackComponent();

		if(null == pbComponent) return;
		qnext.external.services.jukebox.client.data.PlaybackState state = pbComponent.getPlaybackState();
		
		// Any state other than STARTED, including STOPPED, leads to startPlay.
		if(qnext.external.services.jukebox.client.data.PlaybackState.STARTED == state) {
			pbComponent.pausePlay();
		} else {
			pbComponent.startPlay();
		}
	}
	
	
	public void performSongStop () {
		
		PlaybackComponent pbComponent = clientGui.getPlaybackComponent();
		if(null == pbComponent) return;
		
		pbComponent.stopPlay();
		
		
	}
	
	
	public void performSongNext () {
		performPlaySongByOffset (1);

	}


	public void performSongPrevious () {
		performPlaySongByOffset (-1);
	}
	
	public void closePropertiesDialog() {
		if(null != propertiesDialog) {
			propertiesDialog.destroy();
			propertiesDialog = null;
		}
	}
	
	/**
	 * create a dialog for displaying song properties.
	 * any dialog already open is closed first.
	 *
	 */
	public void performSongProperties () {
		// Closing first keeps at most one properties dialog referenced by this object.
		closePropertiesDialog();
		// get selected song
		List listOfSongs = clientGui.getSelectedSongs ();
		// Only the first selected song is shown in the dialog.
		if (0 == listOfSongs.size()) return;
		
		Media song = (Media) listOfSongs.get(0);
		
		
		JukeboxSkin androidGuiLayout = (JukeboxSkin) clientGui.getSkinLayout();	
		propertiesDialog = (KJBPropertiesDialog)(KJBPropertiesDialog.createPropertiesDialog(
					androidGuiLayout,
					false,
					KJBPropertiesDialog.class));
		
		propertiesDialog.setMedia(song);
		propertiesDialog.setClientSkinLayout(androidGuiLayout);
		propertiesDialog.jbInit();
		propertiesDialog.showDialog();
		
	}

	
	
	/**
	 * change the state of the playback component and activate it.
	 * get the song node object based on the offset to the current
	 * play node. Offset should have a value of 1, 0 or -1 depending on 
	 * next, same and prev song respectively. Any other arbitrary offset
	 * is allowed as well. If repeat and shuffle are off and no node is found
	 * at the particular offset relative to the current song, return and do nothing.
	 */
	
	public void performPlaySongByOffset (final int offset) {
		
		// The now playing list and the tree must be read on the event dispatch thread, so calls
		// from other threads are re-posted asynchronously and return at once.
		if (false == SwingUtilities.isEventDispatchThread ()) {
			
			try {
				SwingUtilities.invokeLater(
						
						new Runnable() {
							
							public void run() {
							
								try {
									performPlaySongByOffset(offset);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
				);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return ;
		}
		qnext.external.services.jukebox.client.a.ClientNodesManager manager = clientGui.getClientNodesManager ();
		Duid curSong = clientGui.getCurrentlyPlayingSong();
		
		// get the now playing node.
		qnext.external.services.jukebox.common.f.a.Category nowPlayingRoot = manager.getNowPlayingNode ();
		
		// get child list which contains all the kjb songs.
		NodeContainer.ChildList list = nowPlayingRoot.getChildList();
		
		// A result of -1 means the current song is no longer in Now Playing, for example because
		// it was just removed.
		int selectedIndex = list.find (curSong);
		// if the current song is not in now playing (e.g. it was removed)
		if (-1 == selectedIndex) {
			int count = list.getCount();
			if (0 >= count) {
				qnext.external.services.debug.DebugTrace.traceErr("There is no songs in Now Playing. Stop playing.",
						qnext.external.services.debug.DebugTrace.TraceLevel.INFO, false);
				return ;
			} else {

				// Starts one before the removed song's old index so that an offset of 1 lands on
				// the song that moved into its slot. Example: removing index 3 from 6 songs leaves
				// 5 entries, 5-1 > 3 so selectedIndex becomes 2 and Next plays the new index 3.
				if(-1 != nextSongIndexAfterDelete) {
					if(count-1 > nextSongIndexAfterDelete) {
						selectedIndex = nextSongIndexAfterDelete - 1;
					} else {
						// If the removed song was at or near the end, the last remaining song is
						// chosen, so Next plays past the end and returns unless repeat is on; with
						// one song left this is -1, so Next plays index 0.
						selectedIndex = (count > 1)? count-2:-1;
					}
					nextSongIndexAfterDelete = -1;
				} else {
					// After this error selectedIndex stays -1, so Next then resolves to index 0.
					qnext.external.services.debug.DebugTrace.traceErr("There is no songs index after delete."
							, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
				}
			}	
		}		
		
		// if shuffle on choose another random lead song, 
		// and switch repeat on.
		
		boolean isRepeat = isRepeatSelected;
		int theOffset = offset;
		
		if(true == isShuffleSelected) {
			int curShuffleListSize = manager.getNowPlayingNode().getChildList().getCount();
			// The random offset lies between 0 and the list size inclusive; both ends are reduced
			// by the modulo below, for example size 4 gives offsets 0 to 4 and 4 % 4 is 0.
			theOffset = (int) Math.round(curShuffleListSize * Math.random());
			// Shuffle forces wrap-around so the random offset never falls off the list.
			isRepeat = true;
		}
		
		// find out whether repeat is on, and update the next song index accordingly.
		int playlistSize = nowPlayingRoot.getChildList().getCount();
		int newIndex = -1;
		
		
		if(true == isRepeat) {
			// wrap the index around the list, a negative
			// index is moved to the end of the list
			newIndex =  (selectedIndex + theOffset) % playlistSize;
			
			// Java's % keeps the sign of the dividend, so Previous from index 0 in a list of 5
			// gives -1, which is shifted to 4.
			if(newIndex < 0) newIndex = playlistSize + newIndex;
		} else {
			newIndex = selectedIndex + theOffset;
			
			// Without repeat, stepping past either end does nothing rather than wrapping.
			if(0 > newIndex || newIndex > playlistSize-1)
				return;
		}
		
		this.performPlaySingleSong(
				
				nowPlayingRoot.getChildList().getDuid(newIndex));
		
	}

	public void performQualityChange(qnext.external.services.jukebox.common.f.QualityLevel quality) {
		clientGui.setQualityLevel(quality);
	}
	

	public void performNewPlaylist() {
		clientGui.getClientNodesManager().createNewPlaylist();
		
	}

	public void performRenamePlaylist() {
		InstanceTree pageTree = clientGui.getCategoryTree();
		TreePath selectedPath = pageTree.getSelectionPath();
		CategoryType nodeType = clientGui.getSelectedTreeCategory();
		
		// return if the user is not allowed to rename the 
		// selected category type.
		if( CategoryType.PLAYLIST_INSTANCE != nodeType) return;
		
		// start editing the cell currently selected.
		pageTree.startEditingAtPath(selectedPath);
		// Editing starts only for playlist instances; the new name is applied in editingStopped.
		return ;
	}
	
	public void editingCanceled(ChangeEvent e) {
		
	}


	public void editingStopped(ChangeEvent e) {
		// get the modified node
		CategoryTreeNode selectedNode = clientGui.getSelectedTreeNode();
		InstanceTree pageTree = clientGui.getCategoryTree();
		// The editor value is assumed to be a String, and the node selected at the time editing
		// stops is the one renamed.
		String newName = ((String)pageTree.getCellEditor().getCellEditorValue());
		
		// notify manager about the change to name.
		clientGui.getClientNodesManager().renamePlaylist(
				selectedNode.getTypeDataPair().getDuid(), newName);
		
		// tell the model that the subject (modified node)
		// has been modified.
		((DefaultTreeModel)pageTree.getModel()).nodeChanged(selectedNode);
	}
	
	public void performDeletePlaylist() {
		Duid currentDuid;
		CategoryType nodeType = clientGui.getSelectedTreeCategory();
		currentDuid = clientGui.getSelectedTreeDuid();
		
		int selRows[] = clientGui.getCategoryTree().getSelectionRows();
		
		if( CategoryType.PLAYLIST_INSTANCE != nodeType) {
			qnext.external.services.debug.DebugTrace.traceErr("Error trying to delete something that is not a playlist.");
			return;
		}
		
	
		// Assumes a selected row exists and that a row lies above it; the row above a playlist is
		// expected to be a tree node of type CategoryTreeNode.
		TreePath prevPath = clientGui.getCategoryTree().getPathForRow(selRows[0]-1);
		CategoryTreeNode prevNode = (CategoryTreeNode)prevPath.getLastPathComponent();
		TreePath toSelect = prevPath;
		CategoryType type = CategoryType.getInstanceType(prevNode.getElement());
		// the row above is the playlist container, select the row below instead
		if( CategoryType.PLAYLIST_CONTAINER == type) {
			toSelect = clientGui.getCategoryTree().getPathForRow(selRows[0]+1);
		}
		
	
		// With no row below, the selection falls back to the row above.
		toSelect = (null == toSelect)? prevPath:toSelect;
		// The selection is moved before deletion so that it never points at a removed node.
		clientGui.setSelectedTreePath(toSelect);
		clientGui.getClientNodesManager().deletePlaylist(currentDuid);
	}

	public void performAddToDots(InstanceQuery query) {
		DotsMenu menu = new DotsMenu(clientGui);
		menu.setClientNodesManager(clientGui.getClientNodesManager());
		menu.updateEnable(menu.getMenuState());
		JComponent invoker = query.getBaseComponent();
		menu.show(invoker, 0, invoker.getHeight());
	}
	
	
	public void performAddToNewPlaylist (Duid categoryDuid) {
		qnext.external.services.jukebox.client.a.ClientNodesManager manager = clientGui.getClientNodesManager ();		
		manager.addCategoryTo (categoryDuid, manager.createNewPlaylist ());

	}
	
	public void performAddToNowPlaying (Duid categoryDuid) {
		qnext.external.services.jukebox.client.a.ClientNodesManager manager = clientGui.getClientNodesManager ();
		manager.addCategoryTo (categoryDuid, manager.getNowPlayingNode());
	}
	
	public void performAddToExistingPlaylist (Duid categoryDuid, Duid playlistDuid) {
		clientGui.getClientNodesManager ().addCategoryTo (categoryDuid, playlistDuid);
	}
	
	public void performAddToNewPlaylist (Collection songSet) {
		qnext.external.services.jukebox.client.a.ClientNodesManager manager = clientGui.getClientNodesManager ();
		manager.addSongsTo (songSet, manager.createNewPlaylist ());
	}
		
	public void performAddToNowPlaying (Collection songSet) {
		qnext.external.services.jukebox.client.a.ClientNodesManager manager = clientGui.getClientNodesManager ();
		manager.addSongsTo (songSet, manager.getNowPlayingNode());
	}
	
	public void performAddToExistingPlaylist (Collection songSet, Duid playlistDuid) {
		clientGui.getClientNodesManager ().addSongsTo (songSet, playlistDuid);
	}
	
	public void performAddSelectedSongsToNewPlaylist () {
		Collection selectedSongs = clientGui.getSelectedSongs();
		if(0 != selectedSongs.size()) {
			performAddToNewPlaylist(selectedSongs);
		} else {
			performAddSelectedCategoryToNewPlaylist();
		}
		
	}
	
	public void performAddSelectedSongsToNowPlaying () {
		Collection selectedSongs = clientGui.getSelectedSongs();
		if(0 != selectedSongs.size()) {
			performAddToNowPlaying(selectedSongs);
		} else {
			performAddSelectedCategoryToNowPlaying();
		}
	}
	
	public void performAddSelectedSongsToExistingPlaylist (Duid playlistDuid) {
		Collection selectedSongs = clientGui.getSelectedSongs();
		if(0 != selectedSongs.size()) {
			performAddToExistingPlaylist(selectedSongs, playlistDuid);
		} else {
			performAddSelectedCategoryToExistingPlaylist(playlistDuid);
		}
	}
	
	public void performAddSelectedCategoryToNewPlaylist () {
		performAddToNewPlaylist (clientGui.getSelectedTreeDuid());
	}
	
	public void performAddSelectedCategoryToNowPlaying () {
		Duid selectedCatDuid = clientGui.getSelectedTreeDuid();
		// Adding Now Playing to itself is skipped.
		if(true == selectedCatDuid.equals(clientGui.getClientNodesManager()
				.getNowPlayingNode().getDuid())) {
			
			return;
		}
		
		performAddToNowPlaying(selectedCatDuid);
	}
	
	public void performAddSelectedCategoryToExistingPlaylist (Duid playlistDuid) {
		performAddToExistingPlaylist (clientGui.getSelectedTreeDuid(), playlistDuid);
	}

	public void performAddToNowPlaying () {
		JComponent comp = clientGui.getActiveComponent();
		
		if(comp instanceof JTree) {
			performAddSelectedCategoryToNowPlaying();
		} else if (comp instanceof JTable) {
			performAddSelectedSongsToNowPlaying();
		}
	}

	public void performAddToNewPlaylist () {
		JComponent comp = clientGui.getActiveComponent();
		
		if(comp instanceof JTree) {
			performAddSelectedCategoryToNewPlaylist();
		} else if (comp instanceof JTable) {
			performAddSelectedSongsToNewPlaylist();
		}
	}

	public void performAddToExistingPlaylist (Duid playlistDuid) {
		
		JComponent comp = clientGui.getActiveComponent();
		if(comp instanceof JTree) {
			performAddSelectedCategoryToExistingPlaylist(playlistDuid);
		} else if (comp instanceof JTable) {
			performAddSelectedSongsToExistingPlaylist(playlistDuid);
		}
	}
	
	
	

	
	/**
	 * remove the selected song from the now playing/playlist
	 *
	 */
	public void performRemoveSelectedSongs() {
		// get active component
		JComponent comp = clientGui.getActiveComponent();
		
		// remove only if we are in the table.
		if(comp instanceof JTree) {
			return;
		}
		
		// pick the selected songs (lead/rest) from the table of songs.
		Collection selectedSongs = clientGui.getSelectedSongs();
		Duid selectedCatDuid = clientGui.getSelectedTreeDuid();
		
		if(0 == selectedSongs.size()) return;
		
		CategoryType categoryType = clientGui.getSelectedTreeCategory();
		
		if(CategoryType.PLAYLIST_INSTANCE != categoryType
				&& CategoryType.NOW_PLAYING != categoryType) return;
		
		// remove the selected songs from the currently selected
		// category (playlist) (now playing).
		qnext.external.services.jukebox.client.a.ClientNodesManager manager = clientGui.getClientNodesManager();
		qnext.external.services.jukebox.common.f.a.Category playlistNode = (qnext.external.services.jukebox.common.f.a.Category) manager.getNodeSet()
			.duidToNode(selectedCatDuid);
		
		
		if(true == playlistNode.isPlaylist()) {
			
			// The returned path is not used here.
			clientGui.getCurrentCategoryPathAsList();
			
			PlaybackComponent playbackc = clientGui.getPlaybackComponent();
			if(null != playbackc) {
				Duid pbDuid = playbackc.getSubTreeRootDuid();
				
				NodeContainer.ChildList childList = playlistNode.getChildList();
				
				// remember the index of the playing song if it is being removed
				for(Iterator it = selectedSongs.iterator(); it.hasNext(); ) {
					Object item = it.next();
					if(null != item && item instanceof Media) {
						Media kjbMedia = (Media) item;
						if(kjbMedia.getDuid().equals(pbDuid)) {
							// The index is recorded before removal, while the playing song is
							// still in the list; performPlaySongByOffset uses it to continue from
							// the same position.
							nextSongIndexAfterDelete = childList.find(pbDuid);
							break;
						}
					} else {
						qnext.external.services.debug.DebugTrace.traceErr("null KJBMedia object or worng object",
								qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
					}
				}
			}
		}
		
		// Subscribers are informed only after the songs have been removed, so they see the updated
		// list.
		manager.removeSongs(selectedSongs, playlistNode);
		
		playlistNode.getNodeSubscriptionList().inform();
	}

	
	
	public void performPlay(Collection songSet) {
		// Now Playing is replaced rather than appended to, and playback starts at the first song
		// in the set's iteration order.
		performClearNowPlaying();
		
		performAddToNowPlaying (songSet);
		
		// get the first song duid in the song set.
		Iterator it = songSet.iterator();
		if(true == it.hasNext()) {
			TypeDataPair pair = (TypeDataPair) it.next();
			performPlaySingleSong(pair.getDuid());
		}
	}
	
	
	
	
	
	public void performPlaySingleSong (Duid songDuid) {
		// load the song into the playback engine.
		clientGui.loadSong (songDuid);
		
		// emulate the play pause(play) pressed button				
		performSongPlayPauseNowPlaying();
	}


	public void performClearNowPlaying() {
		qnext.external.services.jukebox.client.a.ClientNodesManager nodesManager = clientGui.getClientNodesManager();
		nodesManager.clearPlaylist(nodesManager.getNowPlayingNode());
	}
	
	
	/**
	 * this is for playback of its subtree. if the duid is now playing,
	 * its first song is played. otherwise now playing is replaced by
	 * the playlist or category.
	 * @param categoryDuid playlist or category duid of the subtree.
	 */
	public void performPlay(Duid categoryDuid) {
		qnext.external.services.jukebox.client.a.ClientNodesManager nodesManager = clientGui.getClientNodesManager();
		qnext.external.services.jukebox.common.f.a.Category nowPlayingNode = nodesManager.getNowPlayingNode();
		
		// if it is now playing, than start playing a song from the 1st
		if(nowPlayingNode.getDuid().equals(categoryDuid)) {
			// Assumes Now Playing has at least one song.
			performPlaySingleSong(nowPlayingNode.getChildList().getDuid(0));
			return;
		}
		
		
		performClearNowPlaying();
		
		// Sets the category to be played before its songs are added to Now Playing.
		clientGui.setCategoryToBePlayed(categoryDuid);
		performAddToNowPlaying(categoryDuid);
		
	}
	
	/**
	 * if something is selected in the table, apply play on the selection.
	 * if no selection, than play the treeview selection.
	 */
	public void performPlaySelectedSongs () {
		// Now Playing is cleared here as well as inside the methods it calls, so it is cleared
		// twice on either branch.
		performClearNowPlaying();
		
		Collection selectedSongs = clientGui.getSelectedSongs();
		if(0 != selectedSongs.size()) {
			this.performPlay(selectedSongs);
		} else {
			performPlaySelectedCategory();
		}
	}
	
	/**
	 * play all the songs under the selected category.
	 *
	 */
	public void performPlaySelectedCategory() {
		performPlay(clientGui.getSelectedTreeDuid());
	}
	
	
	public void performPlay() {
		// get the active component.
		JComponent comp = clientGui.getActiveComponent ();
		
		if(comp instanceof JTree) {
			performPlaySelectedCategory();
		} else if (comp instanceof JTable) {
			Duid duid = clientGui.getSelectedTreeDuid();
			// When the table is showing Now Playing itself, the list is left untouched and only
			// the lead song is loaded.
			if(false == duid.equals(clientGui.getClientNodesManager()
					.getNowPlayingNode().getDuid())) {
				// clear now playing and add selected category subPlaylist
				// into now playing
				performClearNowPlaying();
				performAddSelectedCategoryToNowPlaying();
				
			}
			Duid songDuid = clientGui
					.getSelectedLeadSong();
			if(null != songDuid) {
				performPlaySingleSong(songDuid);
			}
		}
		
	}
	
	/**
	 * find the tree node for the corresponding duid and select it.
	 * @param categoryDuid duid of the tree node to select.
	 */
	public void performViewDuid(final Duid categoryDuid) {
		
		// Unlike the offset step, this waits for the dispatch thread to finish the selection
		// before returning.
		if(false == SwingUtilities.isEventDispatchThread ()) {
			
			try {
				SwingUtilities.invokeAndWait(
						
						new Runnable() {
							
							public void run() {
								try {
									performViewDuid(categoryDuid);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
				);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		
		
		CategoryTreeNode rootNode = (CategoryTreeNode)clientGui.getTreeModel().getRoot ();
		
		CategoryTreeNode curDescendant;
		for(Enumeration e = rootNode.breadthFirstEnumeration();e.hasMoreElements();) {
			curDescendant = (CategoryTreeNode) e.nextElement();
			// The search does not stop at the first match, so if a duid appears twice the last
			// match in breadth-first order stays selected.
			if(true == curDescendant.getTypeDataPair().getDuid().equals(categoryDuid)) {
				TreeNode[] nodePath = curDescendant.getPath();
				
				final TreePath[] selectionPath = new TreePath[1];
				
				selectionPath[0] = new TreePath (nodePath);
				
				clientGui.getCategoryTree().setSelectionPath(selectionPath[0]);
			}	
		}
	}
	
	public void performLocateArtist() {
		
		List selectedSongs = clientGui.getSelectedSongs();
		if(0 == selectedSongs.size()) return;
		
		Media kjbMedia = (Media) selectedSongs.get(0);
		
		String artistName = kjbMedia.getProperty().get ("Artist");
		if(null == artistName) return;
		
		// The path is a category type name followed by the value taken from the first selected
		// song; it is passed to setCategoryToLocate.
		List curPath = new LinkedList<String>();
		curPath.add ("Artist");
		curPath.add (artistName);
		
		performLocateCategory(curPath);
	}
	
	public void performLocateAlbum() {
		
		List selectedSongs = clientGui.getSelectedSongs();
		if(0 == selectedSongs.size()) return;
		
		Media kjbMedia = (Media) selectedSongs.get(0);
		
		String albumName = kjbMedia.getProperty().get ("Album");
		if(null == albumName) return;
		
		List curPath = new LinkedList<String>();
		curPath.add ("Album");
		curPath.add (albumName);
		
		performLocateCategory(curPath);
	}
	

	public void performLocateGenre() {
		
		List selectedSongs = clientGui.getSelectedSongs();
		if(0 == selectedSongs.size()) return;
		
		Media kjbMedia = (Media) selectedSongs.get(0);
		
		String genreName = kjbMedia.getProperty().get ("Genre");
		if(null == genreName) return;
		
		List curPath = new LinkedList<String>();
		curPath.add ("Genre");
		curPath.add (genreName);
		
		performLocateCategory(curPath);
	}
	
	public void performLocateCategory(List categoryPath) {
		clientGui.setCategoryToLocate (categoryPath);
		clientGui.stepCategoryToLocate ();
		
	}
	
	
	
	public void performSoundOn() {
		// The flag is set before the controller check so that enforceSoundVolume can apply it once
		// playback exists.
		isSoundOn = true;
		PlaybackComponent playbackController = clientGui.getPlaybackComponent();
		if(null == playbackController) return;
		
		InstanceSlider volumeSlider = ((JukeboxSkin)clientGui.getSkinLayout())
		.getVolumeSlider();
		
		int curValue = volumeSlider.getValue();
		int maxValue = volumeSlider.getMaximum();
		int minValue = volumeSlider.getMinimum();
		
		// Converts the slider position to a 0 to 1 fraction. Example: value 30 on a slider from 0
		// to 120 gives 0.25. A slider whose minimum equals its maximum divides by zero and gives
		// NaN.
		playbackController.setVolume(((double)curValue - minValue)/
				(maxValue - minValue));
		
				
	}
	
	public void performSoundOff() {
		isSoundOn = false;
		PlaybackComponent playbackController = clientGui.getPlaybackComponent();
		if(null == playbackController) return;
		
		playbackController.setVolume(0d);
	}
	
	/**
	 * Reapplies the remembered mute state, for example after a new playback component has been
	 * created.
	 */
	public void enforceSoundVolume() {
		if(true == isSoundOn) {
			performSoundOn();
		} else {
			performSoundOff();
		}
	}
	
	public void performShuffleOn() {
		isShuffleSelected = true;
	}
	
	public void performShuffleOff() {
		isShuffleSelected = false;
	}
	
	public void performRepeatOn() {
		isRepeatSelected = true;
	}


	public void performRepeatOff() {
		isRepeatSelected = false;
	}

	public boolean isRepeatSelected() {
		return isRepeatSelected;
	}

	public boolean isShuffleSelected() {
		return isShuffleSelected;
	}
	
}
