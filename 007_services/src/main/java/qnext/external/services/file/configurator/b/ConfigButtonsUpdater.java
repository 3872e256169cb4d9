/*
 * Turns a ConfigState's three permission flags (share, remove, rename) into one bitmask and passes
 * it to the inherited updateEnable of LoadedSkinComponentList, which is built from the given skin
 * layout and button names.
 */
package qnext.external.services.file.configurator.b;

import qnext.external.services.common.gui.skin.LoadedSkinComponentList;
import qnext.external.services.file.common.a.DebugFlags;

public class ConfigButtonsUpdater
        extends LoadedSkinComponentList
{

    private static final int	POS_SHARE	= 0;
    private static final int	POS_REMOVE	= 1;
    private static final int	POS_RENAME	= 2;

    /**
     * Each permission gets its own bit from its POS_ constant: share is 1, remove is 2 and rename
     * is 4.
     */
    private static final int	COMP_STATE_SHARE	= 1 << POS_SHARE;
    private static final int	COMP_STATE_REMOVE	= 1 << POS_REMOVE;
    private static final int	COMP_STATE_RENAME	= 1 << POS_RENAME;

    public ConfigButtonsUpdater(qnext.external.services.common.gui.skin.SkinLayout skinLayout, String[] buttons)
    {
        super(skinLayout, buttons);
    }


    public void updateState(ConfigState config)
    {
        super.updateEnable(toState(config));
    }


    private static final int toState(ConfigState config)
    {
        // Example: share and rename allowed but remove denied gives 1 | 4 = 5, traced as "101". No
        // permissions gives 0.
        int xstate = 0;
        if( true == config.isPermShare() )
        {
            xstate |= COMP_STATE_SHARE;
        }
        if( true == config.isPermRemove() )
        {
            xstate |= COMP_STATE_REMOVE;
        }
        if( true == config.isPermRename() )
        {
            xstate |= COMP_STATE_RENAME;
        }
        if( DebugFlags.TRACE_GUI_UPDATE_STATE )
        {
            qnext.external.services.debug.DebugTrace.traceln(DebugFlags.DBG_STREAM_GUI, "\t\tConfig buttons: " + Integer.toBinaryString(xstate));
        }
        return xstate;
    }
}
