/*
 * Enables or disables the eight explorer toolbar buttons from an ExplorerState. updateState builds
 * a bit mask in which bit N belongs to position N, from the view switcher at 0 to the view-file
 * button at 7, and passes it to updateEnable.
 */
package qnext.external.services.file.common.b.b;

import qnext.external.services.common.gui.skin.SkinListComponent;

public class ExplorerToolbar extends SkinListComponent {
    
    private static final int POS_VIEWS = 0; // list/grid view
    private static final int POS_FILTER = 1;
    private static final int POS_REFRESH = 2;
    private static final int POS_SELECT = 3;
    private static final int POS_NEW = 4;
    private static final int POS_DELETE = 5;
    private static final int POS_RENAME = 6;
    private static final int POS_VIEW = 7;
    
    private static final int COMP_STATE_VIEWS = 1 << POS_VIEWS;
    private static final int COMP_STATE_FILTER = 1 << POS_FILTER;
    private static final int COMP_STATE_REFRESH = 1 << POS_REFRESH;
    private static final int COMP_STATE_SELECT  = 1 << POS_SELECT;
    private static final int COMP_STATE_NEW = 1 << POS_NEW;
    private static final int COMP_STATE_DELETE = 1 << POS_DELETE;
    private static final int COMP_STATE_RENAME = 1 << POS_RENAME;
    private static final int COMP_STATE_VIEW = 1 << POS_VIEW;
    
    public ExplorerToolbar(qnext.external.services.common.gui.skin.SkinLayout skin, String[] listId) {
        super(skin, listId);
    }
    
    public void updateState(ExplorerState state) {
        super.updateEnable(toState(state));
    }
    
    /**
     * Every button has its own predicate, and refresh follows canBrowse. Example: not waiting, 3
     * items, 1 selected, a file selected and no create, delete or rename permission sets bits 0,
     * 1, 2, 3 and 7, which the trace prints as 10001111.
     */
    private final static int toState(ExplorerState state) {
        int component = 0;
        if (true == state.canChangeView()) {
            component |= COMP_STATE_VIEWS;
        }
        if (true == state.canFilter()) {
            component |= COMP_STATE_FILTER;
        }
        if (true == state.canBrowse()) {
            component |= COMP_STATE_REFRESH;
        }
        if (true == state.canSelect()) {
            component |= COMP_STATE_SELECT;
        }
        if (true == state.canCreate()) {
            component |= COMP_STATE_NEW;
        }
        if (true == state.canDelete()) {
            component |= COMP_STATE_DELETE;
        }
        if (true == state.canRename()) {
            component |= COMP_STATE_RENAME;
        }
        if (true == state.canView()) {
            component |= COMP_STATE_VIEW;
        }
        // The trace shows the mask in binary with bit 0 rightmost.
        if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI_UPDATE_STATE) {
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
                    "\t\tToolbar buttons: " + Integer.toBinaryString(component));
        }
        return component;
    }
}
