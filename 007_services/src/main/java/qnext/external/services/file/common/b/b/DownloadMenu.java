/*
 * Builds the download variant of the explorer context menu, with one Download entry at position 0
 * ahead of the common entries that ExplorerMenu places from position 1 on. The Download entry
 * calls the receiver's onTransfer and is enabled only when ExplorerState.canSend holds. Ids,
 * listeners and separator checks handle the local position first and pass the rest to the
 * superclass with shifted indices.
 */
package qnext.external.services.file.common.b.b;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import qnext.services.api.SkinAPI;

// Defines the download menu.
public class DownloadMenu extends ExplorerMenu {
    
    public static final int POS_DOWNLOAD = 0;
        
    private final int COMP_STATE_DOWNLOAD = (1 << POS_DOWNLOAD);
    
    private static final String MENU_ID_DOWNLOAD = MENU_ID_PREFFIX + "Download";
    private static final String[] LIST_MENU_ID = {
        MENU_ID_DOWNLOAD
        };

    private static final String[] LIST_MENU_SEPAR_ID = {
        LIST_MENU_ID[0],
    };

    public DownloadMenu(SkinAPI skin, qnext.external.services.file.common.b.c.AbstractExplorer receiver) {
        super(skin, receiver);
    }
    
    protected int getPosStart() {
        return LIST_MENU_ID.length;
    }
    
    protected int toState(ExplorerState state) {
        int component = super.toState(state);
        if (true == state.canSend()) {
            component |= COMP_STATE_DOWNLOAD;
        }
        return component;
    }

    /**
     * Download must go in at index 0 before super adds the common entries at 1 and up. In the
     * other order, insertElementAt would fail on an index beyond the vector size.
     */
    protected void createListActionListener() {
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onTransfer();
            }
            
        }, POS_DOWNLOAD);
        super.createListActionListener();
    }
    
    protected boolean isAddSeparator(String id) {
        if(true == super.isAddSeparator(id)) {
            return true;
        }
        return Arrays.binarySearch(LIST_MENU_SEPAR_ID, id) >= 0;
    }
    
    /**
     * Position 0 gives the Download id; position 4, for example, becomes super.getIdAt(3), the
     * Delete id.
     */
    protected String getIdAt(int position) {
        if (position < LIST_MENU_ID.length) {
            return LIST_MENU_ID[position];
        }
        return super.getIdAt(position - LIST_MENU_ID.length);
    }
}
