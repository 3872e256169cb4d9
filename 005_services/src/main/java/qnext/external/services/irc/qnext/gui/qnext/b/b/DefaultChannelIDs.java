/*
 * Defines the skin component IDs of the default channel frame, a channel text field and a channel
 * list, each the ConfigIds prefix plus a fixed suffix, from a lazily created instance that
 * DefaultChannelPanel reads.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import qnext.external.services.common.ServiceBase;

public class DefaultChannelIDs extends qnext.external.services.common.gui.b.c.ConfigIds {

    public final String CHANNEL_TEXTFIELD_ID = new StringBuffer().append(getIdPrefix()).append("TextField.Channel").toString();
    public final String CHANNELLIST_LIST_ID = new StringBuffer().append(getIdPrefix()).append("List.ChannelList").toString();

    private static DefaultChannelIDs instance;

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static DefaultChannelIDs getInstance() {
        if (null == instance)
            instance = new DefaultChannelIDs();
        return instance;
    }

    protected ServiceBase getConstants() {
        return qnext.external.services.irc.qnext.c.IrcConstants.getConstants();
    }

    protected String getFrameName() {
        return "DefaultChannel";
    }

}
