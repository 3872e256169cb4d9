/*
 * Holds three enable flags (share, remove, rename) that the configurator recomputes in its update
 * pass and hands to the button updater. setState overwrites all three together. When GUI state
 * tracing is on, it logs the new values through toString.
 */
package qnext.external.services.file.configurator.b;

import qnext.external.services.file.common.a.DebugFlags;

public class ConfigState {

    private boolean isPermShare   = false;
    private boolean isPermRemove   = false;
    private boolean isPermRename   = false;

    public ConfigState() {
    }

    public void setState(
        boolean isPermShare,
        boolean isPermRemove,
        boolean isPermRename
    ) {
        this.isPermShare  = isPermShare;
        this.isPermRemove = isPermRemove;
        this.isPermRename = isPermRename;

        if( DebugFlags.TRACE_GUI_UPDATE_STATE ) {
            qnext.external.services.debug.DebugTrace.traceln( DebugFlags.DBG_STREAM_GUI,
                                "   New state: " + this);
        }
    }

    public boolean isPermShare()   {return isPermShare;}

    public boolean isPermRemove()   {return isPermRemove;}

    public boolean isPermRename()   {return isPermRename;}

    /**
     * Lists the flags only while GUI state tracing is on, which is the only time setState prints
     * this object; otherwise it returns Object's default identity string.
     */
    public String toString() {
        if( DebugFlags.TRACE_GUI_UPDATE_STATE) {
            final String NL = "; ";

            return ("isPermShare="   + this.isPermShare + NL)
            + "; isPermRemove="   + this.isPermRemove + NL
            + "; isPermRename="   + this.isPermRename;
        } else {
            return (super.toString());
        }
    }
}
