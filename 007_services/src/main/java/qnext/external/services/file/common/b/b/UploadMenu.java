/*
 * Builds the upload variant of the explorer context menu with two leading entries, Upload at
 * position 0 and View File at 1, followed by ExplorerMenu's common entries from position 2. Upload
 * calls the receiver's onTransfer when canSend holds, and View File calls onView when canView
 * holds. The View File id is added to the separator ids.
 */
package qnext.external.services.file.common.b.b;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import qnext.services.api.SkinAPI;

// Defines the upload menu.
public class UploadMenu extends ExplorerMenu {
    
    public final int POS_UPLOAD = 0;
    private final int POS_VIEW = POS_UPLOAD + 1;
    
    private final int COMP_STATE_UPLOAD = (1 << POS_UPLOAD);
    private final int COMP_STATE_VIEW = (1 << POS_VIEW);
    
    private static final String MENU_ID_UPLOAD = MENU_ID_PREFFIX + "Upload";
    private static final String[] LIST_MENU_ID = {
        MENU_ID_UPLOAD,
        "FileShare.MenuItem.ViewFile"
        };
    
    private static final String[] LIST_MENU_SEPAR_ID = {
        LIST_MENU_ID[1]
        };
    
    public UploadMenu(SkinAPI skin, qnext.external.services.file.common.b.c.AbstractExplorer receiver) {
        super(skin, receiver);
    }
    
    protected int getPosStart() {
        return LIST_MENU_ID.length;
    }
    
    protected int toState(ExplorerState state) {
        int component = super.toState(state);
        if (true == state.canSend()) {
            component |= COMP_STATE_UPLOAD;
        }
        if (true == state.canView()) {
            component |= COMP_STATE_VIEW;
        }
        return component;
    }
    
    /**
     * Runs inside the ExplorerMenu constructor, before this class's field initializers. POS_UPLOAD
     * and POS_VIEW still read 0 and 1 because their initializers are constant expressions. Both
     * entries must be inserted before super adds the entries from 2 on.
     */
    protected void createListActionListener() {
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onTransfer();
            }
            
        }, POS_UPLOAD);
        
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onView();
            }
            
        }, POS_VIEW);
        
        super.createListActionListener();
        
    }
    
    protected boolean isAddSeparator(String id) {
        if(true == super.isAddSeparator(id)) {
            return true;
        }
        return Arrays.binarySearch(LIST_MENU_SEPAR_ID, id) >= 0;
    }
    
    /**
     * Example: position 1 gives the View File id, while position 3 maps to super.getIdAt(1), the
     * new folder id.
     */
    protected String getIdAt(int position) {
        if (position < LIST_MENU_ID.length) {
            return LIST_MENU_ID[position];
        }
        return super.getIdAt(position - LIST_MENU_ID.length);
    }
}
