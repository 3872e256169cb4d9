/*
 * Builds the skinned menu that sends the current selection to one of three targets: now playing, a
 * new playlist, or an existing playlist chosen in a PlayListMenu submenu. getMenuState picks
 * entries from whichever component is active. The category tree gives a mask from the selected
 * category, the song table enables all three, and anything else enables none. The
 * existing-playlist entry is then dropped when no other playlist can take the songs.
 * setClientNodesManager has to run first, because it loads the list and the state and submenu code
 * read the manager.
 */
package qnext.external.services.jukebox.client.gui;

import com.qnext.skin.InstanceMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;

import qnext.external.services.common.gui.skin.AbstractSkinMenu;
import qnext.external.services.jukebox.client.a.ClientNodesManager;
import qnext.external.services.jukebox.client.gui.c.JukeboxSkinIds;
import qnext.external.services.jukebox.client.gui.c.ClientGuiActions;
import qnext.external.services.jukebox.common.f.CategoryType;

public class DotsMenu extends AbstractSkinMenu
{
    /**
     * An id's index here matches its flag's bit position: now playing 0x01, new playlist 0x02,
     * existing playlist 0x04.
     */
    private static final String[] LIST_MENU_ID =
    { JukeboxSkinIds.getInstance().MENU_ID_DOTS_NOW_PLAYING, JukeboxSkinIds.getInstance().MENU_ID_DOTS_NEW_PLAYLIST, JukeboxSkinIds.getInstance().MENU_ID_DOTS_EXISTING_PLAYLIST, };

    private static final int MENU_FLAG_DOTS_NOW_PLAYING = 0x01;
    private static final int MENU_FLAG_DOTS_NEW_PLAYLIST = 0x02;
    private static final int MENU_FLAG_DOTS_EXISTING_PLAYLIST = 0x04;

    /**
     * Created lazily by getListenerAt and shared by all three items.
     */
    private MenuActionListener menuActionListener;
    private ClientNodesManager clientNodesManager;
    private KJBClientGui clientGui;
    private JukeboxSkinIds myIDs;

    public DotsMenu(KJBClientGui clientGui)
    {
        super(clientGui.getSkinAPI(), false);
        this.clientGui = clientGui;
        myIDs = JukeboxSkinIds.getInstance();

    }

    public void setClientNodesManager(ClientNodesManager clientNodesManager)
    {
        // Stored before loadListComponent so that any override called during the load already sees
        // it.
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
        // The reference comparison depends on the JukeboxSkinIds singleton's id instances.
        if (myIDs.MENU_ID_DOTS_EXISTING_PLAYLIST == id)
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
        if (myIDs.MENU_ID_DOTS_EXISTING_PLAYLIST == id)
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
        if (myIDs.MENU_ID_DOTS_EXISTING_PLAYLIST == id)
        {
            // The submenu entry gets Integer.MAX_VALUE, with every bit except the sign bit set,
            // instead of a computed mask.
            return Integer.MAX_VALUE;
        }

        flags = 0;

        // get source component
        JComponent sourceActiveComp = clientGui.getActiveComponent();
        // Any other active component, including null, leaves flags at 0, which skips the
        // playlist-count check.
        if (sourceActiveComp instanceof JTree)
        {
            flags = getCategoryMenuState();
        }
        else if (sourceActiveComp instanceof JTable)
        {
            flags = getSongMenuState();
        }

        // drop existing_playlist when there is no other playlist to add to
        if (0 != (flags & MENU_FLAG_DOTS_EXISTING_PLAYLIST))
        {
            // case of no playlist available
            if (0 == clientNodesManager.getPlaylistsCount())
            {
                // Subtraction clears the bit only because the test above proved it set. With no
                // playlists, the song table's 0x07 becomes 0x03.
                flags -= MENU_FLAG_DOTS_EXISTING_PLAYLIST;
            }
            // case of the current selected category inside the playlist and there is only one playlist available
            else
            {
                CategoryType currentCategory = clientGui.getSelectedTreeCategory();
                // The category mask never reaches this case, because PLAYLIST_INSTANCE yields only
                // 0x01. It applies when the song table is active while the tree has a playlist
                // selected and that is the only playlist, turning 0x07 into 0x03.
                if ((null != currentCategory) && (CategoryType.PLAYLIST_INSTANCE == currentCategory) && (1 == clientNodesManager.getPlaylistsCount()))
                {
                    flags -= MENU_FLAG_DOTS_EXISTING_PLAYLIST;
                }
            }
        }

        return flags;
    }

    private int getCategoryMenuState()
    {
        int flags;
        
        flags = 0;
        CategoryType selectedTreeCategory = clientGui.getSelectedTreeCategory();

        if (CategoryType.NOW_PLAYING == selectedTreeCategory)
        {
            flags = MENU_FLAG_DOTS_NEW_PLAYLIST;
        }
        else if (CategoryType.SEARCH_RESULTS == selectedTreeCategory || CategoryType.PLAYLIST_CONTAINER == selectedTreeCategory)
        {
            // Search results and the playlist container offer no entry. Unmatched categories and
            // null also end at 0.
            flags = 0;
        }
        else if (CategoryType.PLAYLIST_INSTANCE == selectedTreeCategory)
        {
            flags = MENU_FLAG_DOTS_NOW_PLAYING;
        }
        else if ((CategoryType.ALBUM_INSTANCE == selectedTreeCategory) || (CategoryType.ARTIST_INSTANCE == selectedTreeCategory) || (CategoryType.GENRE_INSTANCE == selectedTreeCategory))
        {
            flags = MENU_FLAG_DOTS_NOW_PLAYING | MENU_FLAG_DOTS_NEW_PLAYLIST | MENU_FLAG_DOTS_EXISTING_PLAYLIST;
        }
        return flags;
    }
    
    private int getSongMenuState()
    {
        // Table songs may go to any of the three targets; getMenuState may still drop the
        // existing-playlist bit afterwards.
        return MENU_FLAG_DOTS_NOW_PLAYING | MENU_FLAG_DOTS_NEW_PLAYLIST | MENU_FLAG_DOTS_EXISTING_PLAYLIST;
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
        // equals also matches an equal copy of an id, and a null id throws NullPointerException.
        if ((id.equals(myIDs.MENU_ID_DOTS_NEW_PLAYLIST)) || (id.equals(myIDs.MENU_ID_DOTS_NOW_PLAYING)))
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

            // The source must be an InstanceMenuItem and the gui listener a ClientGuiActions, or
            // these casts throw ClassCastException.
            id = ((InstanceMenuItem) e.getSource()).getActionCommand();
            buttonListener = (ClientGuiActions) clientGui.getSkinLayout()
                                          .getApplicationCallback()
                                          .getGuiListener();
            // Only two ids are handled; the existing playlist entry is a submenu and acts through
            // PlayListMenu.
            if (myIDs.MENU_ID_DOTS_NOW_PLAYING == id)
            {
                buttonListener.performAddToNowPlaying();
            }
            else if (myIDs.MENU_ID_DOTS_NEW_PLAYLIST == id)
            {
                buttonListener.performAddToNewPlaylist();
            }

        }
    }

}
