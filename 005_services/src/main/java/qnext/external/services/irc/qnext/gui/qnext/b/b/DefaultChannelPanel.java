/*
 * Configuration panel for the default channel that, after the base setup, finds a channel text
 * field and a channel list by the IDs in DefaultChannelIDs and exposes them through getters.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import com.qnext.skin.InstanceList;
import com.qnext.skin.InstanceTextField;

public class DefaultChannelPanel extends qnext.external.services.common.gui.b.c.ConfigPanel {

    private InstanceTextField channelChoice;
    private InstanceList channelList;

    protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
        return DefaultChannelIDs.getInstance();
    }

    protected void initComponents() {
        super.initComponents();
        // The cast assumes the inherited ids field holds the DefaultChannelIDs from createSkinIDs.
        DefaultChannelIDs panelIds = (DefaultChannelIDs) ids;
        channelChoice = (InstanceTextField) findComponent(panelIds.CHANNEL_TEXTFIELD_ID);
        channelList = (InstanceList) findComponent(panelIds.CHANNELLIST_LIST_ID);
    }

    public InstanceTextField getChannelChoice() {
        return channelChoice;
    }

    public InstanceList getChannelList() {
        return channelList;
    }

}
