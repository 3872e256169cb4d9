/*
 * Builds and maintains the client-only part of the jukebox category tree: a now-playing category
 * and a playlists category under the root node, per-playlist categories under the latter, and an
 * optional search results node, all with reserved client-side DUIDs. Each playlist edit (create,
 * rename, add or remove songs, clear, delete) changes the tree node and applies the same edit to a
 * KJBPlayLists object. loadNodes rebuilds that object from the client cookie and stores it back
 * there. setRootChildrenCount must be called once the root's own child count is known; until then
 * searches are held back and replayed from it. AddToSynchronizer keeps child counts and insertion
 * offsets right for a target category while whole source categories are being copied into it.
 */
package qnext.external.services.jukebox.client.a;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.SubscriptionList;
import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.SubTreeInfo;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.DuidGenerator;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.jukebox.client.data.KJBClientCookie;
import qnext.external.services.jukebox.client.gui.KJBClientGui;
import qnext.external.services.jukebox.client.gui.ClientGuiService;
import qnext.services.api.SkinAPI;

public class ClientNodesManager
{
	/**
	 * Client-side category model: keeps the "now playing", playlists and search results nodes
	 * and mirrors playlist changes into the playlists kept in the client cookie.
	 */
	
	private static final byte CLIENT_SIDE_DUID_RESERVED_BYTE = (byte)0xCC; 

	/**
	 * Stays -1 until setRootChildrenCount runs; performSearch reads -1 as meaning the root is not
	 * laid out yet and defers the search.
	 */
	private int rootChildrenCount = -1;
	private qnext.external.services.common.data.c.NodeSet nodeSet;
	private KJBClientGui clientGui;

	private JukeboxCategory rootCategoryComponent;

	private String nowPlayingStr, playlistsStr;
	private String newPlaylistTemplateStr;
	private qnext.external.services.jukebox.common.f.a.Category nowPlayingNode, playlistsNode;

	/**
	 * Maps a target category DUID to the AddToSynchronizer tracking copies into it. An entry is
	 * created on the first addCategoryTo for that target and dropped by clearPlaylist.
	 */
	private Map addToSynchronizers = new HashMap();
	/**
	 * Playlist names and song DUIDs mirrored from the tree, keyed by each playlist node's Name
	 * property; loadNodes hands this object to the cookie.
	 */
	private qnext.external.services.jukebox.client.data.KJBPlayLists playLists = new qnext.external.services.jukebox.client.data.KJBPlayLists();

	private qnext.external.services.common.data.treemodel.SearchResultsNode searchResults;
	/**
	 * False until the first search creates the results node; after that, each search replaces the
	 * node under the same DUID.
	 */
	private boolean searchActivated;
	private String pendingSearchParam;
	private IDataCommandable pendingOutDataCommandable;
	private TypeDataPair searchResultsTdp;
	/**
	 * Set together with the two pending fields when a search arrives before the root child count
	 * is known.
	 */
	private boolean activateSearchPending;

	public ClientNodesManager(JukeboxCategory rootCategoryComponent, qnext.external.services.common.data.c.NodeSet nodeSet, 
		  KJBClientGui clientGui)
	{
		this.rootCategoryComponent = rootCategoryComponent;
		this.nodeSet = nodeSet;
		this.clientGui = clientGui;
		SkinAPI skinAPI = clientGui.getSkinAPI();
		nowPlayingStr = qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinAPI, qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_CATEGORY_NOW_PLAYING);
		playlistsStr = qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinAPI, qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_CATEGORY_PLAYLISTS);
		newPlaylistTemplateStr = qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinAPI, qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_CATEGORY_NEW_PLAYLIST);
		
		// Runs last because createNewPlaylist, called while loading, needs the playlist name
		// template read above.
		loadNodes();
	}
	
	public void cacheNodes()
	{
		;
	}
	
	/**
	 * Load playlists nodes from the client cookie.
	 */
	public void loadNodes()
	{
		KJBClientCookie cKJBClientCookie = clientGui.getClientCookie();
		qnext.external.services.jukebox.client.data.KJBPlayLists clt_playLists = cKJBClientCookie.getPlayLists();

		// Reserved DUID for the playlists category; its type-data pair is built outside the try so
		// the loop below can parent recreated playlists to it.
		Duid rootDuid = DuidGenerator.generateReserved(CLIENT_SIDE_DUID_RESERVED_BYTE); 
		DuidVersionPair duidVersionPair = new DuidVersionPair(rootDuid, qnext.external.services.common.data.DataVersion.getStart());
		TypeDataPair playlistsTdp = new TypeDataPair(qnext.external.services.jukebox.common.f.a.Category.TUID, duidVersionPair.getDuid(), duidVersionPair.getVersion());
		try
		{
			Duid duid = DuidGenerator.generateReserved(CLIENT_SIDE_DUID_RESERVED_BYTE);
			Duid nowPlayingDuid = duid;
			TypeDataPair nowPlayingTdp = new TypeDataPair(qnext.external.services.jukebox.common.f.a.Category.TUID, nowPlayingDuid, qnext.external.services.common.data.DataVersion.getStart());
			nowPlayingNode = (qnext.external.services.jukebox.common.f.a.Category)nodeSet.createNodeAs(nowPlayingTdp,
						qnext.external.services.common.data.treemodel.RootNode.DUID, 
						qnext.external.services.common.data.treemodel.NodeSide.RECEIVER_ONLY);
			nowPlayingNode.getProperty().update("Name", nowPlayingStr);
			nowPlayingNode.getProperty().update("CategoryName", "NowPlaying");
			nowPlayingNode.setInitialized(true);

			playlistsNode = (qnext.external.services.jukebox.common.f.a.Category)nodeSet.createNodeAs(playlistsTdp,
						qnext.external.services.common.data.treemodel.RootNode.DUID, 
						qnext.external.services.common.data.treemodel.NodeSide.RECEIVER_ONLY);
			playlistsNode.getProperty().update("Name", playlistsStr);
			playlistsNode.getProperty().update("CategoryName", "ListPlaylist");
	
			boolean allPlaylistsLoaded = true;
			try
			{
				// Recreate the playlists stored in the cookie
				List lstPlayLists = clt_playLists.getPlayLists();
				for(int uPlaylist = 0; uPlaylist < lstPlayLists.size(); uPlaylist++)
				{
					qnext.external.services.jukebox.client.data.PlayList playList = (qnext.external.services.jukebox.client.data.PlayList)lstPlayLists.get(uPlaylist);
					String playlistName = playList.getPlayListName();
					// Each stored playlist goes through createNewPlaylist, which adds a node and
					// an empty playLists entry under a generated name. The rename below then moves
					// both to the stored name, and addSongsTo fills the entry, so playLists is
					// rebuilt while the cookie's own copy is only read.
					Duid playlistDuid = createNewPlaylist();
					if (null == nodeSet.duidToNode(playlistDuid))
					{
						TypeDataPair playlistTdp = new TypeDataPair(qnext.external.services.jukebox.common.f.a.Media.TUID, playlistDuid, qnext.external.services.common.data.DataVersion.getStart());
						qnext.external.services.jukebox.common.f.a.Category playlistNode = (qnext.external.services.jukebox.common.f.a.Category)nodeSet.createNodeAs(
								playlistTdp, playlistsTdp.getDuid(), qnext.external.services.common.data.treemodel.NodeSide.RECEIVER_ONLY);
						Property playlistProperty = new Property();
						playlistProperty.update("Name", playlistName);
						playlistNode.setProperty(playlistProperty);
					}
					renamePlaylist(playlistDuid, playlistName);
					List listDuids = playList.getSongsDuids();
					if (null != listDuids)
					{
						List songsTdpList = new LinkedList();
						for (int iSong = 0; iSong < listDuids.size(); iSong++)
						{
							Duid songDuid = (Duid)listDuids.get(iSong);
							TypeDataPair songTdp = new TypeDataPair(qnext.external.services.jukebox.common.f.a.Media.TUID, songDuid, qnext.external.services.common.data.DataVersion.getStart());
							songsTdpList.add(songTdp);
						}
						// addSongsTo skips DUIDs already in the playlist, so duplicate song DUIDs
						// stored in the cookie end up as one entry.
						addSongsTo(songsTdpList, playlistDuid);
					}
				}
			}
			catch (Exception e)
			{
				// Any failure stops recreation of the remaining playlists; the flag makes the code
				// below carry those stored entries over.
				qnext.external.services.debug.DebugTrace.traceErr("Exception during playlist loading from cookie ", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR,true);
				allPlaylistsLoaded = false;
			}
			
			playlistsNode.setInitialized(true);
			// playLists was rebuilt through createNewPlaylist, renamePlaylist and addSongsTo
			// above, so the cookie is replaced by the rebuilt copy; stored playlists that were not
			// recreated are carried over into it as they were stored.
			if (false == allPlaylistsLoaded)
			{
				List storedPlayLists = clt_playLists.getPlayLists();
				for (int uPlaylist = 0; uPlaylist < storedPlayLists.size(); uPlaylist++)
				{
					qnext.external.services.jukebox.client.data.PlayList playList = (qnext.external.services.jukebox.client.data.PlayList)storedPlayLists.get(uPlaylist);
					// Matching is by name: a stored playlist is copied over only if no rebuilt
					// playlist already carries its name.
					if (false == playLists.existPlayList(playList.getPlayListName()))
					{
						playLists.getPlayLists().add(playList);
					}
				}
			}
			cKJBClientCookie.setPlayLists(playLists);
		}
		catch (Exception e)
		{
			// If node creation fails before setPlayLists, the cookie keeps its stored playlists
			// unchanged.
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends the client categories after the root's own children. With 3 root children, now
	 * playing gets index 3 and playlists index 4, each with 3 as the last argument.
	 */
	public void setRootChildrenCount(int rootCategoryCompCount)
	{
		rootChildrenCount = rootCategoryCompCount;
		qnext.external.services.common.data.c.PropertyPosition[] categoryCompArr = new qnext.external.services.common.data.c.PropertyPosition[2];
		categoryCompArr[0] = new qnext.external.services.common.data.c.PropertyPosition(nowPlayingNode.getProperty(), nowPlayingNode, rootCategoryCompCount, rootCategoryCompCount);
		categoryCompArr[1] = new qnext.external.services.common.data.c.PropertyPosition(playlistsNode.getProperty(), playlistsNode, rootCategoryCompCount + 1, rootCategoryCompCount);

		SubTreeInfo outDlist = new SubTreeInfo(qnext.external.services.common.data.treemodel.RootNode.DUID, categoryCompArr);
		rootCategoryComponent.getInUpdateList().updateList(new qnext.external.services.lib.a.a.a.TaskData(outDlist));
		// A replayed first search advertises the results node itself, so the else branch only
		// re-advertises an existing results node after the two client categories.
		if (true == activateSearchPending)
		{
			activateSearchPending = false;
			try
			{
				performSearch(pendingSearchParam, pendingOutDataCommandable);
			}
			catch (qnext.external.services.common.data.b.DataException e)
			{
				e.printStackTrace();
			}
		}
		else if (null != searchResults)
		{
			advertiseSearchResults();	
		}
	}

	/**
	 * For the root, the result is the sibling count plus now playing and playlists, plus one once
	 * a search has run: 3 siblings give 5, or 6 with search results. For a target with a
	 * synchronizer, it includes children still being copied in; otherwise it is the sibling count.
	 */
	public int getTotalChildrenCount(qnext.external.services.common.data.c.PropertyPosition categoryComp)
	{
		Duid duid = categoryComp.getTypeDataPair().getDuid();
		if (qnext.external.services.common.data.treemodel.RootNode.DUID.equals(duid))
		{
			/* Now Playing and PlayLists: */
			int res = categoryComp.getSiblingCount() + 2;
			/* Search Results */
			if (null != searchResults)
			{
				res++;
			}
			return res;
		}
		else
		{
			AddToSynchronizer synchronizer = (AddToSynchronizer)addToSynchronizers.get(duid);
			if (null != synchronizer)
			{
				return synchronizer.getTotalTargetChildren();
			}
			else
			{
				return categoryComp.getSiblingCount();
			}
		}
	}

	/**
	 * Counts Media children one level down: for each child category of the given node, its
	 * Media-typed children are summed, and children not found in the node set are skipped.
	 */
	public int getTotalRootSongCount(Duid rootDuid)
	{
		int songCount = 0;
		qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = ((qnext.external.services.jukebox.common.f.a.Category)nodeSet.duidToNode(rootDuid)).getChildList();
		int cnt = childList.getCount();
		for (int i = 0; i < cnt; i++)
		{
			Duid duid = childList.getDuid(i);
			qnext.external.services.jukebox.common.f.a.Category node = (qnext.external.services.jukebox.common.f.a.Category)nodeSet.duidToNode(duid);
			if(null != node)
			{
				songCount += node.getChildList().getCountOf(qnext.external.services.jukebox.common.f.a.Media.TUID);
			}
		}
		return songCount;
	}

	/**
	 * Adds songs to the playlist end.<br>
	 * Songs already in the playlist are skipped.
	 */
	public void addSongsTo(Collection categories, Duid parentDuid)
	{
		addSongsTo(categories,(qnext.external.services.jukebox.common.f.a.Category)nodeSet.duidToNode(parentDuid));
	}

	/**
	 * Elements must be TypeDataPair instances. Each new song is appended at position -1 and
	 * mirrored into playLists under the parent's Name, and the synchronizer, if any, learns how
	 * many were actually added. A parent whose Name is not a playlist in playLists is cached with
	 * cacheNode instead.
	 */
	public void addSongsTo(Collection categories, qnext.external.services.jukebox.common.f.a.Category parentNode)
	{
		qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = parentNode.getChildList();
		int songsAdded = 0;
		for (Iterator i = categories.iterator(); i.hasNext(); )
		{
			TypeDataPair category = (TypeDataPair)i.next();
			if (-1 != childList.find(category.getDuid()))
			{
				continue;
			}
			songsAdded++;
			childList.add(category, -1);

			playLists.addSongsTo(category.getDuid(),parentNode.getProperty().get("Name"));
		}
		AddToSynchronizer synchronizer = getAddToSynchronizer(parentNode.getDuid());
		if (null != synchronizer)
		{
			synchronizer.addSongsAtLast(songsAdded);
		}
		if (false == playLists.existPlayList(parentNode.getProperty().get("Name")))
		{
			parentNode.cacheNode();
		}
	}
	
	public void removeSongs(Collection categories, Duid parentDuid)
	{
		removeSongs(categories,(qnext.external.services.jukebox.common.f.a.Category)nodeSet.duidToNode(parentDuid));
	}

	/**
	 * Works like addSongsTo in reverse: DUIDs not present are skipped, and the playLists entry is
	 * updated by name before each child is removed. The synchronizer gets the negative count, so
	 * its counts shrink.
	 */
	public void removeSongs(Collection categories, qnext.external.services.jukebox.common.f.a.Category parentNode)
	{
		qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = parentNode.getChildList();
		int songsRemoved = 0;
		for (Iterator i = categories.iterator(); i.hasNext();)
		{
			TypeDataPair category = (TypeDataPair)i.next();
			final int duidPosition = childList.find(category.getDuid());
			if (-1 == duidPosition)
			{
				continue;
			}
			songsRemoved++;

			playLists.removeSong(category.getDuid(),parentNode.getProperty().get("Name"));
			// Removes at the position found for this DUID in the same iteration, so earlier
			// removals cannot shift it.
			childList.remove(duidPosition);
		}
		AddToSynchronizer synchronizer = getAddToSynchronizer(parentNode.getDuid());
		if (null != synchronizer)
		{
			synchronizer.addSongsAtLast(-songsRemoved);
		}
		if (false == playLists.existPlayList(parentNode.getProperty().get("Name")))
		{
		parentNode.cacheNode();
	}
	}
	
	/**
	 * Rejects a self-copy before the target DUID is resolved.
	 */
	public void addCategoryTo(Duid sourceDuid, Duid targetDuid)
	{
		if (true == sourceDuid.equals(targetDuid))
		{
			throw new IllegalArgumentException("Source and target DUIDs are the same: " + sourceDuid);
		}
		addCategoryTo(sourceDuid, (qnext.external.services.jukebox.common.f.a.Category)nodeSet.duidToNode(targetDuid));
	}

	/**
	 * Registers the source with the target's synchronizer, reserving copiedCount positions after
	 * earlier pending sources. It then connects a JukeboxCategory for the source to the GUI
	 * service, with a KJBAddItemContent listener bound to the target and synchronizer. The source
	 * node must be a NodeContainer.
	 */
	public void addCategoryTo(Duid sourceDuid, qnext.external.services.jukebox.common.f.a.Category targetNode)
	{
		if (true == sourceDuid.equals(targetNode.getDuid()))
		{
			throw new IllegalArgumentException("Source and target DUIDs are the same: " + sourceDuid);
		}
		qnext.external.services.common.data.treemodel.DataNode sourceNode = nodeSet.duidToNode(sourceDuid);
		qnext.external.services.common.data.treemodel.NodeContainer.ChildList srcChildList = ((qnext.external.services.common.data.treemodel.NodeContainer)sourceNode).getChildList();
		int copiedCount = srcChildList.getCount();
		if (0 == copiedCount)
		{
			return;
		}

		AddToSynchronizer synchronizer = (AddToSynchronizer)addToSynchronizers.get(targetNode.getDuid());
		if (null == synchronizer)
		{
			synchronizer = new AddToSynchronizer(targetNode);
			addToSynchronizers.put(targetNode.getDuid(), synchronizer);
		}
		// A source already pending for this target is neither registered nor connected a second
		// time.
		if (false == synchronizer.addSourceDuid(sourceDuid, copiedCount))
		{
			return;
		}
		KJBAddItemContent refreshNotificationListener;
		refreshNotificationListener = new KJBAddItemContent(targetNode, sourceDuid, synchronizer, clientGui);
		JukeboxCategory component = new JukeboxCategory(sourceDuid, refreshNotificationListener);
		component.setAddToSynchronizer(synchronizer);
		((ClientGuiService)clientGui.getGraphItem()).connectCategoryComponent(component);
		
		// Add Songs to PlayLists:
		
		String playListName = targetNode.getProperty().get("Name");
		// For a stored playlist target, the source's Media children are entered in playLists by
		// name right away; children of other types are left out.
		if (true == playLists.existPlayList(playListName))
		{
			// sourceNode is maybe a Categories song set or an another PlayList
			for (int iCurrCh = 0; iCurrCh < copiedCount; iCurrCh++)
			{
				// song from Categories
				if (srcChildList.getTuid(iCurrCh).equals(qnext.external.services.jukebox.common.f.a.Media.TUID))
				{
					Duid songDuid = srcChildList.getDuid(iCurrCh);
					playLists.addSongsTo(songDuid,playListName);
				}
			}
		}
	}

	public AddToSynchronizer getAddToSynchronizer(Duid parentDuid)
	{
		return (AddToSynchronizer)addToSynchronizers.get(parentDuid);
	}
	
	/**
	 * Picks the lowest ordinal from 1 up whose filled-in template is not an existing playlist
	 * name. With template "Playlist %0%" and names "Playlist 1" and "Playlist 3", ordinal 2 is
	 * chosen. replaceFirst takes a regular expression, and "%0%" has no special characters in one.
	 */
	public Duid createNewPlaylist()
	{
		qnext.external.services.common.data.c.PropertyPosition[] categories = getPlaylists();
		Set playlistNames = new HashSet();
		for (int i = 0; i < categories.length; i++)
		{
			Property property = categories[i].getProperty();
			playlistNames.add(property.get("Name"));
		}
		String name;
		int playlistOrdinal = 0;
		// Generate playlist name.
		do
		{
			playlistOrdinal++;
			name = newPlaylistTemplateStr.replaceFirst("%0%", Integer.toString(playlistOrdinal));
		}
		while (true == playlistNames.contains(name));

		qnext.external.services.jukebox.common.f.a.Category categoryCompNode;

		try
		{
			Duid playlistDuid = DuidGenerator.generateReserved(CLIENT_SIDE_DUID_RESERVED_BYTE);
			TypeDataPair categoryCompTdp = new TypeDataPair(qnext.external.services.jukebox.common.f.a.Category.TUID, playlistDuid, qnext.external.services.common.data.DataVersion.getStart());
			categoryCompNode = (qnext.external.services.jukebox.common.f.a.Category)nodeSet.createNodeAs(categoryCompTdp,
						playlistsNode.getDuid(), qnext.external.services.common.data.treemodel.NodeSide.RECEIVER_ONLY);
			categoryCompNode.getProperty().update("Name", name);
			categoryCompNode.getProperty().update("CategoryName", "Playlist");
			categoryCompNode.setInitialized(true);
			
			playLists.addEmptyPlayList(categoryCompNode.getProperty().get("Name"));
			
			playlistsNode.getNodeSubscriptionList().inform();
		}
		catch (qnext.external.services.common.data.b.DataException e)
		{
			// Returns null without adding a playLists entry or updating the playlist-exists state.
			e.printStackTrace();
			return null;
		}
		updatePlaylistExists();
		return categoryCompNode.getDuid();
	}

	/**
	 * The name used to drop the playLists entry is read from the node after it leaves the child
	 * list, so the node must still resolve in the node set. Subscribers are informed and the
	 * playlist-exists state refreshed afterwards.
	 */
	public void deletePlaylist(Duid playlistDuid)
	{
		final int duidPosition = playlistsNode.getChildList().find(playlistDuid);

		playlistsNode.getChildList().remove(duidPosition);

		qnext.external.services.jukebox.common.f.a.Category categoryCompNode = (qnext.external.services.jukebox.common.f.a.Category)nodeSet.duidToNode(playlistDuid);
		playLists.removePlayList(categoryCompNode.getProperty().get("Name"));
		
		playlistsNode.getNodeSubscriptionList().inform();
		updatePlaylistExists();
	}

	/**
	 * The old name is read before Name is updated because playLists is keyed by name and has to be
	 * renamed from the old key.
	 */
	public void renamePlaylist(Duid duid, String newName)
	{
		qnext.external.services.jukebox.common.f.a.Category categoryCompNode = (qnext.external.services.jukebox.common.f.a.Category)nodeSet.duidToNode(duid);
		Property categoryProperty = categoryCompNode.getProperty();
		
		String oldName = categoryCompNode.getProperty().get("Name");
		playLists.renamePlayList(oldName,newName);
		categoryProperty.update("Name", newName);
	}

	/**
	 * Tells the skin whether any playlist exists; it is called after each create and delete, so it
	 * reflects the current child list.
	 */
	private void updatePlaylistExists()
	{
		((qnext.external.services.jukebox.client.gui.c.JukeboxSkin)clientGui.getSkinLayout()).
				performPlaylistExistsStateAction(getPlaylistsCount() > 0);
	}

	public int getPlaylistsCount()
	{
		qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = playlistsNode.getChildList();
		return childList.getCount();
	}
    
	/**
	 * Returns one PropertyPosition per playlist child, with its index and the total count; each
	 * child DUID must resolve to a PropertyHolder for the cast.
	 */
	public qnext.external.services.common.data.c.PropertyPosition[] getPlaylists()
	{
		qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = playlistsNode.getChildList();
		int cnt = childList.getCount();

		qnext.external.services.common.data.c.PropertyPosition[] categories = new qnext.external.services.common.data.c.PropertyPosition[cnt];
		int added = 0;
		for (int i = 0; i < cnt; i++)
		{
			Duid duid = childList.getDuid(i);
			qnext.external.services.common.data.treemodel.DataNode categoryNode = nodeSet.duidToNode(duid);
			Property categoryProperty = ((qnext.external.services.common.data.interf.PropertyHolder)categoryNode).getProperty();
			categories[added] = new qnext.external.services.common.data.c.PropertyPosition(categoryProperty, categoryNode, added, cnt);
			added++;
		}
		return categories;
	}

	public qnext.external.services.jukebox.common.f.a.Category getPlaylistsNode()
	{
		return playlistsNode;
	} 

	public qnext.external.services.jukebox.common.f.a.Category getNowPlayingNode()
	{
		return nowPlayingNode;
	}
	
	/**
	 * Only playlist categories are cleared. Children are removed from the end so the remaining
	 * indices stay valid, then the playLists entry is emptied and subscribers are informed. Any
	 * synchronizer for the node is dropped, so a later addCategoryTo starts counting from the now
	 * empty child list.
	 */
	public void clearPlaylist(qnext.external.services.jukebox.common.f.a.Category node)
	{
		if (false == node.isPlaylist())
		{
			qnext.external.services.debug.DebugTrace.traceErr("Error trying to clear category: " + node);
			return;
		}

		qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = node.getChildList();
		for (int iChild = childList.getCount() - 1; iChild >= 0; iChild--)
		{
			childList.remove(iChild);
		}
		
		playLists.clearPlayList(node.getProperty().get("Name"));
		node.getNodeSubscriptionList().inform();
		AddToSynchronizer synchronizer = (AddToSynchronizer)addToSynchronizers.remove(node.getDuid());
	}

	/**
	 * Until setRootChildrenCount has run, the request is only stored, to be replayed from there.
	 * The first search makes a results node with a new reserved DUID and advertises it under the
	 * root. Each later search keeps that DUID, raises its version by 1, replaces the node and
	 * moves the old node's subscriptions onto the new one. The view then switches to the results
	 * node and a SearchCommand carrying the parameter is sent through outDataCommandable.
	 */
	public void performSearch(String searchParam, IDataCommandable outDataCommandable) throws qnext.external.services.common.data.b.DataException
	{
		SubscriptionList nodeSubscriptionList = null;		
		if (-1 == rootChildrenCount)
		{
			activateSearchPending = true;
			pendingSearchParam = searchParam;
			pendingOutDataCommandable = outDataCommandable;
			return;
		}
		if (false == searchActivated)
		{
			Duid duid = DuidGenerator.generateReserved(CLIENT_SIDE_DUID_RESERVED_BYTE);
			searchResultsTdp = new TypeDataPair(qnext.external.services.common.data.treemodel.SearchResultsNode.TUID,
					duid, qnext.external.services.common.data.DataVersion.getStart());
		}
		else
		{
			searchResultsTdp = new TypeDataPair(qnext.external.services.common.data.treemodel.SearchResultsNode.TUID,
					searchResultsTdp.getDuid(), searchResultsTdp.getVersion().getIncreasedVersion(1)); 
			nodeSet.removeNode(searchResultsTdp.getDuid());
			// The field still refers to the removed node here, so its subscription list can be
			// applied to the replacement below.
			nodeSubscriptionList = searchResults.getNodeSubscriptionList();
		}
		searchResults = (qnext.external.services.common.data.treemodel.SearchResultsNode)nodeSet.createNodeAs(searchResultsTdp,
					qnext.external.services.common.data.treemodel.RootNode.DUID,
					qnext.external.services.common.data.treemodel.NodeSide.RECEIVER_ONLY);
		if (false == searchActivated)
		{
			advertiseSearchResults();
			searchActivated = true;
		}
		else
		{
			searchResults.getNodeSubscriptionList().apply(nodeSubscriptionList);
		}
		((qnext.external.services.jukebox.client.gui.c.ClientGuiActions)clientGui.getSkinLayout().getGuiListener()).
			performViewDuid(searchResultsTdp.getDuid());
		qnext.external.services.common.data.d.SearchCommand param = new qnext.external.services.common.data.d.SearchCommand();
		param.setSearchParam(searchParam);
		outDataCommandable.setDataCommand(new TypeDataPair(searchResults), param);
	}

	/**
	 * Places the results entry after now playing and playlists, at index rootChildrenCount + 2;
	 * with 3 root children it goes to index 5. Its name is a fixed string, not a skin resource.
	 */
	private void advertiseSearchResults()
	{
		Property searchResultsProperty = new Property();
		searchResultsProperty.update("Name", "Search Results");
		qnext.external.services.common.data.c.PropertyPosition[] categoryCompArr = new qnext.external.services.common.data.c.PropertyPosition[1];
		categoryCompArr[0] = new qnext.external.services.common.data.c.PropertyPosition(searchResultsProperty, searchResultsTdp,
				rootChildrenCount + 2, rootChildrenCount);

		SubTreeInfo outputDlist= new SubTreeInfo(qnext.external.services.common.data.treemodel.RootNode.DUID, categoryCompArr);
		rootCategoryComponent.getInUpdateList().updateList(new qnext.external.services.lib.a.a.a.TaskData(outputDlist));
	}
	
	public qnext.external.services.common.data.c.NodeSet getNodeSet()
	{
		return nodeSet;
	}
	
	/**
	 * Tracks one target while several source categories are copied into it.
	 * initialTargetChildrenCount holds children settled before the pending sources, and duidOrder
	 * lists pending sources in registration order. For each source, the maps hold items processed,
	 * items rejected as duplicates and the declared total. Songs added directly while sources are
	 * pending go to lastChildrenCount and are folded in when the last source finishes.
	 */
	public static class AddToSynchronizer
	{
		private Map duidToRejectedChildrenCountMap = new HashMap(); 
		private Map duidToAddedChildrenCountMap = new HashMap();
		private Map duidToTotalChildrenCountMap = new HashMap();
		private List duidOrder = new LinkedList();
		private int initialTargetChildrenCount;
		private int lastChildrenCount;
		private qnext.external.services.jukebox.common.f.a.Category targetNode;

		/**
		 * Private, so only the enclosing manager creates synchronizers; the starting count is the
		 * target's child count at creation.
		 */
		private AddToSynchronizer(qnext.external.services.jukebox.common.f.a.Category targetNode)
		{
			this.targetNode = targetNode;
			initialTargetChildrenCount = targetNode.getChildList().getCount();
		}

		private boolean addSourceDuid(Duid duid, int totalChildrenCount)
		{
			if (true == duidOrder.contains(duid))
			{
				return false;
			}
			duidOrder.add(duid);
			duidToAddedChildrenCountMap.put(duid, new Integer(0));
			duidToRejectedChildrenCountMap.put(duid, new Integer(0));
			duidToTotalChildrenCountMap.put(duid, new Integer(totalChildrenCount));
			return true;
		}

		/**
		 * Moves a finished source's accepted items into the settled count: a source of 4 with 1
		 * duplicate adds 3. When no source is left, the deferred direct additions are folded in
		 * too and the target node is cached.
		 */
		private void onFinishCategory(Duid duid, int totalChildrenCount)
		{
			duidOrder.remove(duid);
			duidToAddedChildrenCountMap.remove(duid);
			duidToTotalChildrenCountMap.remove(duid);
			Integer rejectedChildrenCount = (Integer)duidToRejectedChildrenCountMap.remove(duid);
			initialTargetChildrenCount += totalChildrenCount - rejectedChildrenCount.intValue();

			if (0 == duidOrder.size())
			{
				initialTargetChildrenCount += lastChildrenCount;
				lastChildrenCount = 0;
				targetNode.cacheNode();
			}
		}

		/**
		 * Counts one processed item, whether accepted or rejected. The source must be registered,
		 * since both map values are unboxed without a null check.
		 */
		public void addItem(Duid duid)
		{
			Integer childrenAdded = (Integer)duidToAddedChildrenCountMap.get(duid);
			Integer childrenTotal = (Integer)duidToTotalChildrenCountMap.get(duid);
			int newAdded = childrenAdded.intValue() + 1;
			// The source finishes on its last accepted or rejected item. Sources declared with 0
			// children are never added.
			if (newAdded == childrenTotal.intValue())
			{
				onFinishCategory(duid, newAdded);
			}
			else
			{
				duidToAddedChildrenCountMap.put(duid, new Integer(newAdded));
			}
		}

		public void rejectDuplicateItem(Duid duid)
		{
			int rejectedChildrenCount = ((Integer)duidToRejectedChildrenCountMap.get(duid)).intValue();
			duidToRejectedChildrenCountMap.put(duid, new Integer(rejectedChildrenCount + 1));
			addItem(duid);
		}

		/**
		 * Offsets stack in registration order using declared totals, duplicates included: with 5
		 * settled children and pending sources A of 3 and B of 4, A starts at 5 and B at 8. A DUID
		 * that is not pending, including one already finished, throws IllegalStateException.
		 */
		public int getStartIndexFor(Duid duid)
		{
			int startIndex = initialTargetChildrenCount;
			for (Iterator i = duidOrder.iterator(); i.hasNext(); )
			{
				Duid currDuid = (Duid)i.next();
				if (currDuid.equals(duid))
				{
					return startIndex;
				}
				startIndex += ((Integer)duidToTotalChildrenCountMap.get(currDuid)).intValue();
			}
			throw new IllegalStateException("This parentDuid is not added: " + duid);
		}
		
		/**
		 * Adds settled children, each pending source's total minus its rejections so far, and
		 * deferred direct additions: 5 settled, A of 3 with 1 rejected, B of 4 and 2 deferred give
		 * 5 + 2 + 4 + 2 = 13.
		 */
		public int getTotalTargetChildren()
		{
			int targetChildren = initialTargetChildrenCount;
			for (Iterator i = duidToTotalChildrenCountMap.entrySet().iterator(); i.hasNext(); )
			{
				Map.Entry currEntry = (Map.Entry)i.next();
				Duid currDuid = (Duid)currEntry.getKey();
				Integer childrenTotal = (Integer)currEntry.getValue();
				Integer rejectedChildrenCount = (Integer)duidToRejectedChildrenCountMap.get(currDuid);
				targetChildren += (childrenTotal.intValue() - rejectedChildrenCount.intValue());
			}
			return targetChildren + lastChildrenCount;
		}
		
		/**
		 * While sources are pending, direct additions or removals (negative counts) are held back,
		 * so getStartIndexFor offsets are not shifted. Otherwise they go straight into the settled
		 * count and the target is cached.
		 */
		public void addSongsAtLast(int songCountToAdd)
		{
			if (0 < duidOrder.size())
			{
				lastChildrenCount += songCountToAdd;
			}
			else
			{
				initialTargetChildrenCount += songCountToAdd;
				targetNode.cacheNode();
			}
		}
		
		public int getInitialTargetChildrenCount()
		{
			return initialTargetChildrenCount;
		}

		public qnext.external.services.jukebox.common.f.a.Category getTargetNode()
		{
			return targetNode;
		}
	}
}
