/*
 * Holds a snapshot of the explorer's item counts, busy flag, selection kind, permissions and
 * root/search-results flags, and derives from them which actions are allowed. Callers set the
 * snapshot through one of the setState overloads or by copying another instance. Menus and
 * toolbars then query the can* predicates to build their enable masks. Every predicate except
 * canOpenContainingFolder returns false while m_isWaitResponse is set.
 */
package qnext.external.services.file.common.b.b;

public class ExplorerState {
    private int m_countItem = 0;
    private int m_countItemSelected = 0;
    private boolean m_isWaitResponse = false;
    
    private boolean m_isSelectFile = false;
    private boolean m_isPermSend = false;
    private boolean m_isPermReceive = false;
    private boolean m_isPermCreate = false;
    private boolean m_isPermDelete = false;
    private boolean m_isPermRename = false;
    
    private boolean m_isRoot = false;
    private boolean m_isSearchResults = false;
    
    /**
     * Leaves m_isRoot and m_isSearchResults unchanged, so those keep whatever an earlier call set.
     */
    public void setState(int countItem, int countItemSelected, boolean isWaitResponse,
            boolean isSelectFile,
            boolean isPermSend, boolean isPermReceive,
            boolean isPermCreate, boolean isPermDelete,
            boolean isPermRename) {
        m_countItem = countItem;
        m_countItemSelected = countItemSelected;
        m_isWaitResponse = isWaitResponse;
        
        m_isSelectFile = isSelectFile;
        m_isPermSend = isPermSend;
        m_isPermReceive = isPermReceive;
        m_isPermCreate = isPermCreate;
        m_isPermDelete = isPermDelete;
        m_isPermRename = isPermRename;
        
        if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI_UPDATE_STATE) {
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
                    "   New state: " + this);
        }
    }
    
    /**
     * Sets the two extra flags, then delegates the rest to the nine-argument overload; note that
     * isRoot comes third here, ahead of isWaitResponse.
     */
    public void setState(int countItem, int countItemSelected, boolean isRoot,
            boolean isWaitResponse,
            boolean isSelectFile,
            boolean isPermSend, boolean isPermReceive,
            boolean isPermCreate, boolean isPermDelete,
            boolean isPermRename, boolean isSearchResults) {
        m_isRoot = isRoot;
        m_isSearchResults = isSearchResults;
        setState(countItem, countItemSelected, isWaitResponse, 
                isSelectFile,
                isPermSend, isPermReceive,
                isPermCreate, isPermDelete,
                isPermRename);
    }
    
    /**
     * Copies every field, including the root and search-results flags, and unlike the argument
     * overloads writes no trace line.
     */
    public void setState(ExplorerState state) {
        m_countItem = state.m_countItem;
        m_countItemSelected = state.m_countItemSelected;
        m_isWaitResponse = state.m_isWaitResponse;
        
        m_isRoot = state.m_isRoot;
        m_isSelectFile = state.m_isSelectFile;
        m_isPermSend = state.m_isPermSend;
        m_isPermReceive = state.m_isPermReceive;
        m_isPermCreate = state.m_isPermCreate;
        m_isPermDelete = state.m_isPermDelete;
        m_isPermRename = state.m_isPermRename;
        m_isSearchResults = state.m_isSearchResults;
    }
    
    /**
     * Copies all fields from state, then overrides the root and search-results flags with the
     * given values.
     */
    public void setState(ExplorerState state, boolean isRoot, boolean isSearchResults) {
        setState(state);
        m_isRoot = isRoot;
        m_isSearchResults = isSearchResults;
    }
    
    /**
     * Clears only the send and receive permissions; canSend and canReceive then return false until
     * a setState call restores them.
     */
    public void disableSendReceive() {
        m_isPermReceive = false;
        m_isPermSend = false;
    }
    
    public boolean canFilter() {
        return false == m_isWaitResponse;
    }
    
    /**
     * True only when some items exist and not all are selected; for example, 5 items with 5
     * selected gives false, and 5 with 3 gives true.
     */
    public boolean canSelect() {
        return false == m_isWaitResponse &&
                m_countItem > 0 &&
                m_countItemSelected != m_countItem; 
    }
    
    public boolean canChangeView() {
        return false == m_isWaitResponse;
    }
    
    public boolean canCreate() {
        return false == m_isWaitResponse && m_isPermCreate;
    }

    /**
     * Needs at least one selected item, while canRename and canView need exactly one.
     */
    public boolean canDelete() {
        return false == m_isWaitResponse &&
                m_countItemSelected > 0 && 
                true == m_isPermDelete; 
    }
    
    public boolean canRename() {
        return false == m_isWaitResponse && 
                m_countItemSelected == 1 && 
                true == m_isPermRename;
    }
    
    public boolean canView() {
        return false == m_isWaitResponse && 
                m_countItemSelected == 1 &&
                true == m_isSelectFile;
    }
    
    /**
     * Requires the send permission plus a selection; the menus use it to enable both upload and
     * download.
     */
    public boolean canSend() {
        return false == m_isWaitResponse && 
                m_isPermSend && 
                m_countItemSelected > 0;
    }

    public boolean canReceive() {
        return false == m_isWaitResponse && 
                m_isPermReceive;
    }
    
    public boolean canBrowse() {
        return false == m_isWaitResponse;
    }
    
    public boolean canBrowseBack() {
        return false == m_isWaitResponse && false == m_isRoot;
    }
    
    /**
     * The only predicate that ignores m_isWaitResponse; it needs search results and exactly one
     * selected item.
     */
    public boolean canOpenContainingFolder() {
        return m_isSearchResults && m_countItemSelected == 1;
    }

    
    public ExplorerState() {
        m_isRoot = false;
        m_isSearchResults = false;
        m_isPermRename = false;
        m_isPermDelete = false;
        m_isPermCreate = false;
        m_isPermReceive = false;
        m_isPermSend = false;
        
        m_isSelectFile = false;
    }
    
    /**
     * When GUI state tracing is on, lists the counts, the wait flag and the permissions but leaves
     * out the root and search-results flags; otherwise falls back to Object.toString.
     */
    public String toString() {
        if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI_UPDATE_STATE) {
            String result = new StringBuffer("Count=").append(m_countItem).
                    append("; Selected=").append(m_countItemSelected).
                    append("; Wait=").append(m_isWaitResponse).
                    append("; file=").append(m_isSelectFile).
                    append("; Send=").append(m_isPermSend).
                    append("; Receive=").append(m_isPermReceive).
                    append("; Create=").append(m_isPermCreate).
                    append("; Delete=").append(m_isPermDelete).
                    append("; Rename=").append(m_isPermRename).toString();
            return result;
        }
        return super.toString();
    }
}
