/*
 * Computes the enable mask for the transfer list toolbar and hands it to updateEnable. The mask
 * depends on whether the list is empty, how much is selected, and which start and pause states the
 * selected transfers and the whole set can take.
 */
package qnext.external.services.file.common.b.b;

import qnext.external.services.common.gui.skin.SkinListComponent;

public class TransferToolbar extends SkinListComponent{
    private final static int DOWN_BUTTON    = 0x00000001;
    private final static int UP_BUTTON      = 0x00000002;
    private final static int SELECT_ALL_BUTTON = 0x00000004;    
    private final static int START_SELECTED_BUTTON = 0x00000008;
    private final static int START_ALL_BUTTON = 0x00000010;
    private final static int PAUSE_SELECTED_BUTTON = 0x00000020;
    private final static int PAUSE_ALL_BUTTON = 0x00000040;
    private final static int REMOVE_SELECTED_BUTTON = 0x00000080;
    private final static int REMOVE_ALL_BUTTON = 0x00000100;
    
    /**
     * These are tested bitwise, so a state value of 3 permits both pause and start.
     */
    public final static int STATE_PAUSE                = 1;
    public final static int STATE_START                = 2;
    
    
    public TransferToolbar(qnext.external.services.common.gui.skin.SkinLayout skin, String[] listId) {
        super(skin, listId);
    }
    
    /**
     * An empty list disables every button. Otherwise remove-all is always on. With a selection,
     * remove-selected is on, and select-all, down and up are on only while not everything is
     * selected. Example: 2 of 4 selected, selectedState STATE_PAUSE and allState 3 give 0x1F7.
     */
    public void updateAllBtnState(boolean empty, boolean hasSelected, boolean allSelected, int selectedState, int allState) {        
        if(empty) {
            updateEnable(0);
        }else {
            int allBtnState = 0;
            allBtnState |= REMOVE_ALL_BUTTON;
            
            if(hasSelected) {
                allBtnState |= REMOVE_SELECTED_BUTTON;
                if(!allSelected) {
                    allBtnState |= SELECT_ALL_BUTTON | DOWN_BUTTON | UP_BUTTON;
                }
                
                if((selectedState & STATE_PAUSE) != 0) {
                    allBtnState |= PAUSE_SELECTED_BUTTON;
                }
                
                if((selectedState & STATE_START) != 0) {
                    allBtnState |= START_SELECTED_BUTTON;
                }
            } else {
                // Without a selection, selectedState is ignored and select-all is the only
                // selection button turned on.
                allBtnState |= SELECT_ALL_BUTTON;
            }
            
            if((allState & STATE_PAUSE) != 0) {
                allBtnState |= PAUSE_ALL_BUTTON;                
            }
            
            if((allState & STATE_START) != 0) {
                allBtnState |= START_ALL_BUTTON;
            }
            
            updateEnable(allBtnState);
        }
    }

}
