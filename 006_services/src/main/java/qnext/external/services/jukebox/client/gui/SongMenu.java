/*
 * Builds the song context menu from a fixed list of seven skin ids and decides, for each id,
 * whether its entry is enabled based on the category selected in the client tree. getMenuState
 * returns a bit mask whose flag values 1 to 64 line up with the positions of the ids in
 * LIST_MENU_ID. It drops the add-to-existing flag when the ClientNodesManager reports no
 * playlists. The add-to-existing entry is a submenu backed by a new PlayListMenu that shares the
 * same manager, and one shared listener routes the other entries to ClientGuiActions calls.
 * setClientNodesManager must run before menu state is read, because it stores the manager and only
 * then loads the list component.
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

/**
 * The <CODE>Song</CODE> Menu.
 */
public class SongMenu extends AbstractSkinMenu {
    /**
     * Order matters: the entry at index i pairs with flag value 1 shifted left by i, from
     * MENU_FLAG_PLAY at index 0 to the add-to-existing flag at index 6.
     */
    private static final String[] LIST_MENU_ID =
    { JukeboxSkinIds.getInstance().MENU_ID_PLAY, JukeboxSkinIds.getInstance().MENU_ID_ADD_TO_NOW_PLAYING,
      JukeboxSkinIds.getInstance().MENU_ID_PLAYLIST_NEW, JukeboxSkinIds.getInstance().MENU_ID_PLAYLIST_SAVENEW,
      JukeboxSkinIds.getInstance().MENU_ID_PLAYLIST_RENAME, JukeboxSkinIds.getInstance().MENU_ID_PLAYLIST_DELETE,
      JukeboxSkinIds.getInstance().MENU_ID_PLAYLIST_ADDEXIST};
    
    private static final int MENU_FLAG_PLAY = 1;
    private static final int MENU_FLAG_ADD_TO_NOW_PLAYING = 2;
    private static final int MENU_FLAG_PLAYLIST_NEW = 4;
    private static final int MENU_FLAG_PLAYLIST_SAVENEW = 8;
    private static final int MENU_FLAG_PLAYLIST_RENAME = 16;
    private static final int MENU_FLAG_PLAYLIST_DELETE = 32;
    private static final int MENU_FLAG_PLAYLSIT_ADDEXIST = 64;
    
    private MenuActionListener menuActionListener;
    private ClientNodesManager clientNodesManager;
    private KJBClientGui clientGui;
    private JukeboxSkinIds myIDs;

    /**
     * The skin API comes from the client GUI; clientNodesManager stays null until
     * setClientNodesManager is called.
     */
    public SongMenu(KJBClientGui clientGui) {
        super(clientGui.getSkinAPI(), false);
        
        this.clientGui = clientGui;
        myIDs = JukeboxSkinIds.getInstance();
    }
    
    public void setClientNodesManager(ClientNodesManager clientNodesManager) {
        this.clientNodesManager = clientNodesManager;
        // Loading happens only after the manager is stored, because both getMenuState and
        // getSubMenu read it.
        super.loadListComponent();
    }
    
    protected int getCount() {
        return LIST_MENU_ID.length;
    }

    protected String getIdAt(int index) {
        return LIST_MENU_ID[index];
    }

    protected boolean isSubMenu(String id) {
        if (myIDs.MENU_ID_PLAYLIST_ADDEXIST == id) {
            return true;
        }
        return false;
    }
    
    /**
     * Each call builds a fresh PlayListMenu and hands it this menu's current manager; any other id
     * has no submenu and gets null.
     */
    protected AbstractSkinMenu getSubMenu(String id) {
        if (myIDs.MENU_ID_PLAYLIST_ADDEXIST == id) {
            PlayListMenu subMenu = new PlayListMenu(clientGui);
            subMenu.setClientNodesManager(clientNodesManager);
            return subMenu;
        }
        return null;
    }
    
    protected int getMenuState(String id) {
        
        // The submenu entry ignores the selected category: Integer.MAX_VALUE has all seven flag
        // bits set.
        if (myIDs.MENU_ID_PLAYLIST_ADDEXIST == id) {
            return Integer.MAX_VALUE;
        }
        
        int menuFlags = 0;
        // A null or unlisted category leaves the mask at 0; for example, SEARCH_RESULTS gives 64 |
        // 8 | 2 | 1 = 75.
        CategoryType category = clientGui.getSelectedTreeCategory();
        
        if (CategoryType.NOW_PLAYING == category) {
            menuFlags = MENU_FLAG_PLAY | MENU_FLAG_PLAYLIST_SAVENEW;
        }
        else
        if (CategoryType.SEARCH_RESULTS == category) {
            menuFlags = MENU_FLAG_PLAYLSIT_ADDEXIST | MENU_FLAG_PLAYLIST_SAVENEW |
                        MENU_FLAG_ADD_TO_NOW_PLAYING | MENU_FLAG_PLAY;
        }
        else
        if (CategoryType.PLAYLIST_CONTAINER == category) {
            
            menuFlags = MENU_FLAG_PLAYLIST_NEW;
        }
        else
        if (CategoryType.PLAYLIST_INSTANCE == category) {
            menuFlags = MENU_FLAG_PLAY |
                        MENU_FLAG_ADD_TO_NOW_PLAYING |
                        MENU_FLAG_PLAYLIST_RENAME   |
                        MENU_FLAG_PLAYLIST_DELETE;
        }
        else
        if (CategoryType.ALBUM_INSTANCE == category || CategoryType.ARTIST_INSTANCE == category ||
            CategoryType.GENRE_INSTANCE == category) {
            
            menuFlags = MENU_FLAG_PLAYLSIT_ADDEXIST | MENU_FLAG_PLAYLIST_SAVENEW |
                        MENU_FLAG_ADD_TO_NOW_PLAYING | MENU_FLAG_PLAY;
        }
        
        // The subtraction runs only when the bit is set, so it clears just that bit: with no
        // playlists, 75 becomes 11.
        if (0 != (menuFlags & MENU_FLAG_PLAYLSIT_ADDEXIST)) {
            if (0 == clientNodesManager.getPlaylistsCount()) {
                menuFlags = (menuFlags - MENU_FLAG_PLAYLSIT_ADDEXIST);
            }
        }
        return menuFlags;
    }
    
    protected ActionListener getListenerAt(int index) {
        // One listener instance is created on first request and returned for every index, since
        // actionPerformed tells entries apart by their action command.
        if (null == menuActionListener) {
            menuActionListener = new MenuActionListener();
        }
        return menuActionListener;
    }
    
    protected boolean isAddSeparator(String id) {
        if (id.equals(myIDs.MENU_ID_PLAYLIST_SAVENEW)) {
            return true;
        }
        return false;
    }
    
    // -------------------- inner class -----------------------------------------------
    private class MenuActionListener implements ActionListener {
        
        public void actionPerformed(ActionEvent event) {
            
            // The event source must be an InstanceMenuItem, or this cast throws; its action
            // command is the skin id of the chosen entry.
            InstanceMenuItem shell = (InstanceMenuItem)event.getSource();  
            String id = shell.getActionCommand();
            // The handler is fetched through the skin layout's application callback on each click
            // rather than kept in a field.
            ClientGuiActions guiListener = (ClientGuiActions)clientGui.getSkinLayout().
                                                getApplicationCallback().getGuiListener();
            
            // The add-to-existing id and any unknown id have no branch here, so this listener does
            // nothing for them.
            if (myIDs.MENU_ID_PLAYLIST_NEW == id) {
                guiListener.performNewPlaylist();
            }
            else
            if (myIDs.MENU_ID_PLAYLIST_RENAME == id) {
                guiListener.performRenamePlaylist();
            }
            else
            if (myIDs.MENU_ID_PLAYLIST_DELETE == id) {
                guiListener.performDeletePlaylist();
            }
            else
            if (myIDs.MENU_ID_PLAYLIST_SAVENEW == id) {
                guiListener.performAddSelectedCategoryToNewPlaylist();
            }
            else
            if (myIDs.MENU_ID_ADD_TO_NOW_PLAYING == id) {
                guiListener.performAddSelectedCategoryToNowPlaying();
            }
            else
            if (myIDs.MENU_ID_PLAY == id) {
                guiListener.performPlay();
            }
        }
    }
}
