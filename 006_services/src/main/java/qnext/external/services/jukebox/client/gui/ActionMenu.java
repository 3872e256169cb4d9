/*
 * Builds the skinned context menu of song and playlist actions for the jukebox client. The fixed
 * id list feeds the AbstractSkinMenu callbacks. getMenuState picks a bitmask of enabled entries
 * from the category selected in the tree, and one shared listener turns clicks into
 * ClientGuiActions calls. The existing-playlist entry opens a PlayListMenu submenu that gets the
 * same ClientNodesManager. setClientNodesManager has to be called before the menu is used, because
 * it loads the list and both getMenuState and getSubMenu read the manager.
 */
package qnext.external.services.jukebox.client.gui;

import com.qnext.skin.InstanceMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qnext.external.services.common.gui.skin.AbstractSkinMenu;
import qnext.external.services.jukebox.client.a.ClientNodesManager;
import qnext.external.services.jukebox.client.gui.c.JukeboxSkinIds;
import qnext.external.services.jukebox.client.gui.c.ClientGuiActions;
import qnext.external.services.jukebox.common.f.CategoryType;

public class ActionMenu extends AbstractSkinMenu
{
    /**
     * Order matters here: each MENU_FLAG constant below has the bit whose position equals its id's
     * index in this array. For example, MENU_ID_PLAY at index 0 pairs with 0x01 and
     * MENU_ID_PROPERTIES at index 12 pairs with 0x1000.
     */
    private static final String[] LIST_MENU_ID =
    { JukeboxSkinIds.getInstance().MENU_ID_PLAY, JukeboxSkinIds.getInstance().MENU_ID_PLAYSELECTED, JukeboxSkinIds.getInstance().MENU_ID_ADD_TO_NOW_PLAYING, JukeboxSkinIds.getInstance().MENU_ID_PLAYLIST_SAVENEW, JukeboxSkinIds.getInstance().MENU_ID_PLAYLIST_RENAME,
            JukeboxSkinIds.getInstance().MENU_ID_PLAYLIST_DELETE,          
            
            JukeboxSkinIds.getInstance().MENU_ID_REMOVE_FROM_PLAYLIST,          
            JukeboxSkinIds.getInstance().MENU_ID_REMOVE_FROM_NOW_PLAYING,    
            JukeboxSkinIds.getInstance().MENU_ID_VIEW_ARTIST, JukeboxSkinIds.getInstance().MENU_ID_VIEW_ALBUM, JukeboxSkinIds.getInstance().MENU_ID_VIEW_GENRE,          
            
            JukeboxSkinIds.getInstance().MENU_ID_PLAYLIST_ADDEXIST,
            JukeboxSkinIds.getInstance().MENU_ID_PROPERTIES, };

    /**
     * Bit flags that getMenuState ORs together. If entries in LIST_MENU_ID are added, removed or
     * reordered, change these too so each bit still lines up with its id's position.
     */
    private static final int MENU_FLAG_PLAY = 0x01;
    private static final int MENU_FLAG_PLAYSELECTED = 0x02;
    private static final int MENU_FLAG_ADD_TO_NOW_PLAYING = 0x04;
    private static final int MENU_FLAG_PLAYLIST_SAVENEW = 0x08;
    private static final int MENU_FLAG_PLAYLIST_RENAME = 0x10;
    private static final int MENU_FLAG_PLAYLIST_DELETE = 0x20;
    
    private static final int MENU_FLAG_REMOVE_FROM_PLAYLIST = 0x40; 
    private static final int MENU_FLAG_REMOVE_FROM_NOW_PLAYING = 0x80; 
    private static final int MENU_FLAG_VIEW_ARTIST = 0x100;
    private static final int MENU_FLAG_VIEW_ALBUM = 0x200;
    private static final int MENU_FLAG_VIEW_GENRE = 0x400;
    
    private static final int MENU_FLAG_PLAYLSIT_ADDEXIST = 0x800;
    private static final int MENU_FLAG_PROPERTIES = 0x1000;
    

    /**
     * Created lazily by getListenerAt and shared by every item of this menu.
     */
    private MenuActionListener menuActionListener;
    /**
     * Null until setClientNodesManager runs. It is handed to each PlayListMenu submenu and asked
     * for the playlist count in getMenuState.
     */
    private ClientNodesManager clientNodesManager;
    private KJBClientGui clientGui;
    private JukeboxSkinIds myIDs;

    public ActionMenu(KJBClientGui clientGui)
    {
        super(clientGui.getSkinAPI(), false);
        this.clientGui = clientGui;
        myIDs = JukeboxSkinIds.getInstance();
    }

    public void setClientNodesManager(ClientNodesManager clientNodesManager)
    {
        // The manager is stored before loadListComponent so that any override called during the
        // load already sees it.
        this.clientNodesManager = clientNodesManager;
        super.loadListComponent();
    }

    @Override
    protected int getCount()
    {
        return LIST_MENU_ID.length;
    }

    @Override
    protected String getIdAt(int index)
    {
        return LIST_MENU_ID[index];
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean isSubMenu(String id)
    {
        // Ids are compared by reference, so the id must be the very string instance held by the JukeboxSkinIds
        // singleton and not an equal copy.
        if (myIDs.MENU_ID_PLAYLIST_ADDEXIST == id)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected AbstractSkinMenu getSubMenu(String id)
    {
        if (myIDs.MENU_ID_PLAYLIST_ADDEXIST == id)
        {
            PlayListMenu subMenu;

            subMenu = new PlayListMenu(clientGui);
            subMenu.setClientNodesManager(clientNodesManager);
            return subMenu;
        }
        else
        {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected int getMenuState(String id)
    {
        int flags;

        // The submenu entry skips the category mask and gets Integer.MAX_VALUE, which has every
        // bit except the sign bit set.
        if (myIDs.MENU_ID_PLAYLIST_ADDEXIST == id)
        {
            return Integer.MAX_VALUE;
        }

        flags = 0;
        // Any category not matched below, including null, leaves flags at zero, as
        // PLAYLIST_CONTAINER does explicitly. With zero flags the playlist-count check is skipped
        // and the manager is not read.
        CategoryType selectedTreeCategory = clientGui.getSelectedTreeCategory();

        if (CategoryType.NOW_PLAYING == selectedTreeCategory)
        {
            // all except PLAYSELECTED, ADD_TO_NOW_PLAYING, RENAME, DELETE, REMOVE_FROM_PLAYLIST
            flags = MENU_FLAG_PLAY | MENU_FLAG_PLAYLIST_SAVENEW | MENU_FLAG_REMOVE_FROM_NOW_PLAYING | MENU_FLAG_VIEW_ARTIST
                    | MENU_FLAG_VIEW_ALBUM | MENU_FLAG_VIEW_GENRE | MENU_FLAG_PLAYLSIT_ADDEXIST | MENU_FLAG_PROPERTIES;
        }
        else if (CategoryType.SEARCH_RESULTS == selectedTreeCategory)
        {
            // all except RENAME, DELETE, REMOVE_FROM_PLAYLIST, REMOVE_FROM_NOW_PLAYING
            flags = MENU_FLAG_PLAY | MENU_FLAG_PLAYSELECTED | MENU_FLAG_ADD_TO_NOW_PLAYING | MENU_FLAG_PLAYLIST_SAVENEW | MENU_FLAG_VIEW_ARTIST
                    | MENU_FLAG_VIEW_ALBUM | MENU_FLAG_VIEW_GENRE | MENU_FLAG_PLAYLSIT_ADDEXIST | MENU_FLAG_PROPERTIES;
        }
        else if (CategoryType.PLAYLIST_CONTAINER == selectedTreeCategory)
        {
            flags = 0x00;
        }
        else if (CategoryType.PLAYLIST_INSTANCE == selectedTreeCategory)
        {
            // all except SAVENEW, REMOVE_FROM_NOW_PLAYING
            flags = MENU_FLAG_PLAY | MENU_FLAG_PLAYSELECTED | MENU_FLAG_ADD_TO_NOW_PLAYING | MENU_FLAG_PLAYLIST_RENAME | MENU_FLAG_PLAYLIST_DELETE | MENU_FLAG_VIEW_ARTIST | MENU_FLAG_VIEW_ALBUM
                    | MENU_FLAG_VIEW_GENRE | MENU_FLAG_PLAYLSIT_ADDEXIST | MENU_FLAG_REMOVE_FROM_PLAYLIST | MENU_FLAG_PROPERTIES;
        }
        else if ((CategoryType.ALBUM_INSTANCE == selectedTreeCategory) || (CategoryType.ARTIST_INSTANCE == selectedTreeCategory) || (CategoryType.GENRE_INSTANCE == selectedTreeCategory))
        {
            // play, playselected, addtonp, savenewplaylist, addto existing
            // playlist, properties
            flags = MENU_FLAG_PLAY | MENU_FLAG_PLAYSELECTED | MENU_FLAG_ADD_TO_NOW_PLAYING | MENU_FLAG_PLAYLIST_SAVENEW | MENU_FLAG_PLAYLSIT_ADDEXIST | MENU_FLAG_PROPERTIES;
        }
        //drop add_to_existing_playlist when there is no other playlist to add to
        if (0 != (flags & MENU_FLAG_PLAYLSIT_ADDEXIST))
        {
            //case of no playlist available
            if (0 == clientNodesManager.getPlaylistsCount())
            {
                // Subtraction clears the bit only because the enclosing test proved it set. For
                // NOW_PLAYING the mask 0x1F89 minus 0x800 gives 0x1789.
                flags -= MENU_FLAG_PLAYLSIT_ADDEXIST;
            }
            //case of the current selected category inside the playlist and there is only one playlist available
            else
            {
                // Only reached when at least one playlist exists; the selected category is read
                // again here.
                CategoryType currentCategory = clientGui.getSelectedTreeCategory();
                // With a playlist instance selected and exactly one playlist, the playlist mask
                // 0x1F77 drops to 0x1777. With two or more playlists it stays 0x1F77.
                if ((null != currentCategory) && (CategoryType.PLAYLIST_INSTANCE == currentCategory) && (1 == clientNodesManager.getPlaylistsCount()))
                {
                    flags -= MENU_FLAG_PLAYLSIT_ADDEXIST;
                }
            }
        }
               
     
        return flags;
    }

    @Override
    protected ActionListener getListenerAt(int index)
    {
        // The index is ignored: every item gets the same listener, which dispatches on the item's
        // action command.
        if (null == menuActionListener)
        {
            menuActionListener = new MenuActionListener();
        }

        return menuActionListener;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean isAddSeparator(String id)
    {
        // Unlike the reference comparisons elsewhere, equals also matches an equal copy of an id.
        // A null id throws NullPointerException here.
        if ((id.equals(myIDs.MENU_ID_PLAYLIST_SAVENEW)) || (id.equals(myIDs.MENU_ID_PLAYLIST_DELETE)) || (id.equals(myIDs.MENU_ID_VIEW_GENRE)) || (id.equals(myIDs.MENU_ID_PLAYLIST_ADDEXIST))
                || (id.equals(myIDs.MENU_ID_REMOVE_FROM_NOW_PLAYING)))
        {
            return true;
        }

        return false;
    }

    private class MenuActionListener implements ActionListener
    {

        @SuppressWarnings("deprecation")
        public void actionPerformed(ActionEvent e)
        {
            String id;
            ClientGuiActions buttonListener;

            // The action command is compared by reference against the ids in JukeboxSkinIds, so items must
            // carry those exact instances.
            id = ((InstanceMenuItem) e.getSource()).getActionCommand();
            // The callback's gui listener must be a ClientGuiActions, or this cast throws ClassCastException.
            buttonListener = (ClientGuiActions) clientGui.getSkinLayout().getApplicationCallback().getGuiListener();

            // Ids with no branch below, such as the existing-playlist submenu entry, fall through
            // and do nothing.
            if (myIDs.MENU_ID_PLAYLIST_RENAME == id)
            {
                buttonListener.performRenamePlaylist();
            }
            else if (myIDs.MENU_ID_PLAYLIST_DELETE == id)
            {
                buttonListener.performDeletePlaylist();
            }
            else if (myIDs.MENU_ID_REMOVE_FROM_PLAYLIST == id || myIDs.MENU_ID_REMOVE_FROM_NOW_PLAYING == id)
            {
                // Both remove entries run the same action.
                buttonListener.performRemoveSelectedSongs();
            }
            else if (myIDs.MENU_ID_PLAYLIST_SAVENEW == id)
            {
                buttonListener.performAddToNewPlaylist();
            }
            else if (myIDs.MENU_ID_ADD_TO_NOW_PLAYING == id)
            {
                buttonListener.performAddToNowPlaying();
            }
            else if (myIDs.MENU_ID_PLAY == id)
            {
                buttonListener.performPlay();
            }
            else if (myIDs.MENU_ID_PLAYSELECTED == id)
            {
                buttonListener.performPlaySelectedSongs();
            }
            else if (myIDs.MENU_ID_VIEW_ARTIST == id)
            {
                buttonListener.performLocateArtist();
            }
            else if (myIDs.MENU_ID_VIEW_ALBUM == id)
            {
                buttonListener.performLocateAlbum();
            }
            else if (myIDs.MENU_ID_VIEW_GENRE == id)
            {
                buttonListener.performLocateGenre();
            }
            else if (myIDs.MENU_ID_PROPERTIES == id)
            {
                buttonListener.performSongProperties();
            }
        }
    }
}
