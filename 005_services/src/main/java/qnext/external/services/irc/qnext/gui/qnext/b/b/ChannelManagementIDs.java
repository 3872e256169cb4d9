/*
 * Defines the skin component IDs of the channel management frame for the IRC configuration: ban,
 * invite and topic-history lists, the channel mode check boxes, and the key and limit text fields.
 * Each ID is the ConfigIds prefix plus a fixed suffix, computed per instance during construction,
 * and ChannelManagementPanel reads them from the single lazily created instance.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import qnext.external.services.common.ServiceBase;

public class ChannelManagementIDs extends qnext.external.services.common.gui.b.c.ConfigIds {

    /**
     * Although named TEXTEDIT, these three IDs end in List, and ChannelManagementPanel casts the
     * components they find to InstanceList.
     */
    public final String BAN_LIST_TEXTEDIT_ID = new StringBuffer().append(getIdPrefix()).append("List.BanList").toString();
    public final String INVATE_LIST_TEXTEDIT_ID = new StringBuffer().append(getIdPrefix()).append("List.InviteList").toString();
    public final String TOPIC_HISTORY_TEXTEDIT_ID = new StringBuffer().append(getIdPrefix()).append("List.TopicHistory").toString();

    public final String OP_SET_TOPIC_CHECKBOX_ID = new StringBuffer().append(getIdPrefix()).append("CheckBox.OpSetTopic").toString();
    public final String EXTERNAL_MESSAGES_CHECKBOX_ID = new StringBuffer().append(getIdPrefix()).append("CheckBox.ExternalMessages").toString();
    public final String INVITE_ONLY_CHECKBOX_ID = new StringBuffer().append(getIdPrefix()).append("CheckBox.InviteOnly").toString();
    public final String MODERATED_CHECKBOX_ID = new StringBuffer().append(getIdPrefix()).append("CheckBox.Moderated").toString();
    public final String KEY_CHECKBOX_ID = new StringBuffer().append(getIdPrefix()).append("CheckBox.Key").toString();
    public final String LIMIT_TO_CHECKBOX_ID = new StringBuffer().append(getIdPrefix()).append("CheckBox.LimitTo").toString();
    public final String PRIVATE_CHECKBOX_ID = new StringBuffer().append(getIdPrefix()).append("CheckBox.Private").toString();
    public final String SECRET_CHECKBOX_ID = new StringBuffer().append(getIdPrefix()).append("CheckBox.Secret").toString();

    public final String KET_TEXTFIELD_ID = new StringBuffer().append(getIdPrefix()).append("TextField.Key").toString();
    public final String LIMIT_TO_TEXTFIELD_ID = new StringBuffer().append(getIdPrefix()).append("TextField.LimitTo").toString();

    private static ChannelManagementIDs instance;

    private ChannelManagementIDs() {
    }

    /**
     * Creates the instance on the first call and reuses it afterwards; the private constructor
     * leaves this as the only way to get one.
     */
    public static ChannelManagementIDs getInstance() {
        if (null == instance)
            instance = new ChannelManagementIDs();
        return instance;
    }

    protected ServiceBase getConstants() {
        return qnext.external.services.irc.qnext.c.IrcConstants.getConstants();
    }

    protected String getFrameName() {
        return "ChannelManagement";
    }

}
