/*
 * Builds the skinned menu of existing playlists that the current selection can be added to.
 * getCount snapshots the playlists from ClientNodesManager, hides the playlist currently selected
 * in the tree and caps the top level at ten items plus a More entry. getIdAt then maps each menu
 * position to a playlist's duid text and records it, so loadComponent can turn that id back into a
 * labelled item. Deeper pages are built recursively as More submenus, and choosing an item sends
 * its duid to performAddToExistingPlaylist.
 */
package qnext.external.services.jukebox.client.gui;

import com.qnext.skin.InstanceMenu;
import com.qnext.skin.InstanceMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;

import qnext.external.services.common.data.c.PropertyPosition;
import qnext.external.services.common.gui.skin.AbstractSkinMenu;
import qnext.external.services.jukebox.client.a.ClientNodesManager;
import qnext.external.services.jukebox.client.gui.c.JukeboxSkinIds;
import qnext.external.services.jukebox.client.gui.c.ClientGuiActions;

public class PlayListMenu extends AbstractSkinMenu {
 
    /**
     * Items per menu page; the page at depth count covers playlist positions count * 10 up to
     * (count + 1) * 10.
     */
    private static final int    MAX_ITEM_COUNT  = 10;
    
    private static final String MORE_PLAYLIST   = "More";
    /**
     * Id returned by getIdAt past the last playlist, telling constructPlayListSubmenu to stop.
     */
    private static final String EOMI                            = "EOMI";
    
    private boolean     isMoreThanMax;
    
    private MenuActionListener  menuActionListener;
    
    private ClientNodesManager                 clientNodesManager;
    
    private PropertyPosition[]                  propertyListElements;
    
    /**
     * Filled by getIdAt and cleared by getCount, so loadComponent finds only ids handed out since
     * the last count.
     */
    private Map                                                     strIdToElementMap;
    
    private KJBClientGui         clientGui;
    
    /**
     * Position in propertyListElements of the playlist selected in the tree, or -1 when none is
     * hidden.
     */
    private int                                 playlistIndexToIgnore;
    
    /** constructor. */
    public PlayListMenu(KJBClientGui clientGui)
    {
        // создадим меню.
        super(clientGui.getSkinAPI(), false);
        skinLayout = clientGui.getSkinLayout();
        this.clientGui = clientGui;
    }

    /**
     * @param clientNodesManager The clientNodesManager to set.
     */
    public void setClientNodesManager(ClientNodesManager clientNodesManager)
    {
        this.clientNodesManager = clientNodesManager;
    }


    /** @see qnext.external.services.common.gui.skin.AbstractSkinMenu#updateEnable(int) */
    public void updateEnable(int controlFlags) {
        super.loadListComponent();
        super.updateEnable(controlFlags);
    }

    /** @see qnext.external.services.common.gui.skin.AbstractSkinMenu#loadComponent(java.lang.String) */
    protected AbstractButton loadComponent(String strID)
    {
            JukeboxSkinIds skinIDs = (JukeboxSkinIds)skinLayout.getSkinIDs();
        
            PropertyPosition element = null;
            // Identity comparison works because getIdAt returns the MORE_PLAYLIST constant itself.
            // The More entry opens the second page, at depth 1.
            if ((true == isMoreThanMax) &&
                (MORE_PLAYLIST == strID)) {
                return constructPlayListSubmenu(1);
            }

            element = (PropertyPosition)strIdToElementMap.get(strID);
                
            String itemName = element.getProperty().get("Name");

            AbstractButton menuItem =  skinMenu.constructMenuItem(
                                                                                                skinIDs.MENU_ID_PLAYLIST_ITEM,
                                                                                                itemName,
                                                                                                null,
                                                                                                null,
                                                                                                0);

            menuItem.setText(itemName);
            // The duid text becomes the action command, which MenuActionListener maps back to a
            // duid.
            menuItem.setActionCommand(strID);

            return menuItem;
    }

    private AbstractButton constructPlayListSubmenu(int count)
    {
        InstanceMenu menu = (InstanceMenu)skinMenu.constructMenu(null, MORE_PLAYLIST);
        
        AbstractButton item = null;
        // The bound is inclusive, so a page visits eleven positions. The last of them is where
        // getIdAt reports More, which nests the next page. Example at depth 1: positions 10 to 19
        // are playlists and position 20 becomes a depth-2 submenu.
        for (int i = count * MAX_ITEM_COUNT; i <= (count + 1) * MAX_ITEM_COUNT; i++) {
            
            String itemsStrId = getIdAt(i, count);
            if (itemsStrId.equals(MORE_PLAYLIST)) {
                item = constructPlayListSubmenu(count + 1);
            } else if (itemsStrId.equals(EOMI)) {
                // end of menu items.
                break;
            } else {
                item = loadComponent(itemsStrId);
            }
            item.addActionListener(menuActionListener);
            
            menu.add(item);
        }
        menu.setHorizontalTextPosition(SwingConstants.CENTER);
        menu.setText(clientGui.getStringResource(qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_TXT_PLJBCLNT_MNU_PLAYLIST_MORE));
        
        return menu;
    }
    
    /** @see qnext.external.services.common.gui.skin.AbstractSkinMenu#getCount() */
    protected int getCount()
    {
        if (null == strIdToElementMap) {
            strIdToElementMap = new HashMap();
        } else {
            strIdToElementMap.clear();
        }
        playlistIndexToIgnore = -1;
        
        propertyListElements = clientNodesManager.getPlaylists();
        int newLength = propertyListElements.length;
        
        qnext.external.services.common.data.Duid selectedCategory = clientGui.getSelectedTreeDuid();
        // if Playlist is selected we ignore playlist from menu.
        if (null != selectedCategory) {
            for(int i = 0; i < newLength; i++) {
                // Only the first matching playlist is hidden, and the count drops by one for it.
                if (true == selectedCategory.equals(propertyListElements[i].getTypeDataPair().getDuid())) {
                    playlistIndexToIgnore = i;
                    newLength--;
                    break;
                }
            }
        }
        
        // Example: 25 playlists with one selected leaves 24, which is more than ten, so the top
        // level shows ten items and a More entry, giving 11.
        if (MAX_ITEM_COUNT < newLength) {
            isMoreThanMax = true;
            newLength = MAX_ITEM_COUNT + 1;
        } else {
            isMoreThanMax = false;
        }
        
        return newLength;
    }
    
    /** @see qnext.external.services.common.gui.skin.AbstractSkinMenu#getIdAt(int) */
    protected String getIdAt(int pos)
    {
        return getIdAt(pos, 0);
    }

    private String getIdAt(int pos, int count)
    {
        boolean isNeedIncIndex = false;
        // Positions at or after the hidden playlist are moved up by one so that it is skipped.
        // Example with index 3 hidden at depth 0: position 3 shows playlist 4, and position 10
        // becomes 11, where More now appears, so playlists 0 to 2 and 4 to 10 fill the page.
        if (-1 != playlistIndexToIgnore) {
            if (playlistIndexToIgnore <= pos) {
                isNeedIncIndex = true;
                pos++;
            }
        }
        
        if (true == isNeedIncIndex) {
            if (pos == ((count + 1) * MAX_ITEM_COUNT + 1)) {
                return MORE_PLAYLIST;
            }
        } else if (pos == ((count + 1) * MAX_ITEM_COUNT)) {
            return MORE_PLAYLIST;
        } 

        if (pos >= propertyListElements.length) {
            return EOMI;
        }
        PropertyPosition element = propertyListElements[pos];
        // The id is the duid's long value as decimal text, and the element is recorded under it
        // for loadComponent.
        String strID = Long.toString(element.getTypeDataPair().getDuid().longValue());
        strIdToElementMap.put(strID, element);

        return strID;
    }

    /** @see qnext.external.services.common.gui.skin.AbstractSkinMenu#getListenerAt(int) */
    protected ActionListener getListenerAt(int pos)
    {
        // One listener instance is created lazily and shared by every item, including those in
        // More submenus.
        if (null == menuActionListener) {
            menuActionListener = new MenuActionListener();
        }
        
        return menuActionListener;
    }

    private qnext.external.services.common.data.Duid getPlaylistDuid(String strID)
    {
        for(int i = 0; i < propertyListElements.length; i++) {
            PropertyPosition playlist = propertyListElements[i];
            qnext.external.services.common.data.Duid duid = playlist.getTypeDataPair().getDuid();
            // Compares the duid's text to the id and returns the first match, or null when none
            // matches.
            if (duid.toString().equals(strID)) {
                return duid;
            }
        }
        return null;
    }
    
    /** A listener of menu events */
    private class MenuActionListener implements ActionListener {

        /** @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
        public void actionPerformed(ActionEvent e)
        {
            String strID = ((InstanceMenuItem)e.getSource()).getActionCommand();
            
            // The action command is compared by identity to the More constant; choosing that entry
            // only writes a trace.
            if (MORE_PLAYLIST == strID) {
                qnext.external.services.debug.DebugTrace.traceErr("Not implemented.");
            } else {
                qnext.external.services.common.data.Duid duid = getPlaylistDuid(strID);
                ((ClientGuiActions) clientGui.getSkinLayout().getApplicationCallback().getGuiListener()).performAddToExistingPlaylist(duid);
            }
        }

    }

}
