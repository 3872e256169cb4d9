/*
 * Configuration panel for channel management that looks up its lists, mode check boxes and text
 * fields by the IDs in ChannelManagementIDs and exposes them through getters. It also keeps its
 * own title: initComponents records the base panel's title as a default, and setTitle and
 * appendToDefaultTitle replace the current title with a width-limited string, which getTitle
 * returns instead of the base title. initComponents has to run before appendToDefaultTitle, or the
 * default is still null and the title starts with the text "null".
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceList;
import com.qnext.skin.InstanceTextField;

public class ChannelManagementPanel extends qnext.external.services.common.gui.b.c.ConfigPanel {

    private InstanceList banList;
    private InstanceList inviteList;
    private InstanceList topicHistory;

    private InstanceCheckBox opSetCheckBox;
    private InstanceCheckBox externalMsgCheckBox;
    private InstanceCheckBox inviteOnlyCheckBox;
    private InstanceCheckBox moderatedCheckBox;
    private InstanceCheckBox keyCheckBox;
    private InstanceCheckBox limitToCheckBox;
    private InstanceCheckBox privateCheckBox;
    private InstanceCheckBox secretCheckBox;

    private InstanceTextField keyTextField;
    private InstanceTextField limitToTextField;

    /**
     * Title read from the base panel in initComponents; appendToDefaultTitle always builds from
     * it, so repeated calls replace the suffix rather than pile it up.
     */
    private String defaultTitleFromXML;
    private String currentChannelName;
    private final static int MAX_TITLE_LENGTH = 40;


    public String getTitle() {
        return currentChannelName;
    }

    /**
     * Stores the title shortened by ensureLimitedWidth to a limit of MAX_TITLE_LENGTH (40);
     * super.setTitle is not called, so only this class's getTitle sees the new value.
     */
    public void setTitle(String title) {
        currentChannelName = qnext.external.services.lib.external.util.c.StringUtils.ensureLimitedWidth(title, MAX_TITLE_LENGTH, 4);
    }

    /**
     * For example, with a default of "Channel" and an argument "#java", the stored title becomes
     * "Channel #java", then setTitle width-limits it.
     */
    public void appendToDefaultTitle(String title) {
        setTitle(new StringBuffer().append(defaultTitleFromXML).append(" ").append(title).toString());
    }

    protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
        return ChannelManagementIDs.getInstance();
    }

    protected void initComponents() {
        super.initComponents();

        // Both fields start from the base title, so getTitle returns it until setTitle is called.
        defaultTitleFromXML = super.getTitle();
        currentChannelName = super.getTitle();

        ChannelManagementIDs panelIds = (ChannelManagementIDs) getSkinIDs();

        // These IDs carry TEXTEDIT in their names but resolve components used as InstanceList.
        banList = (InstanceList) (findComponent(panelIds.BAN_LIST_TEXTEDIT_ID));
        inviteList = (InstanceList) (findComponent(panelIds.INVATE_LIST_TEXTEDIT_ID));
        topicHistory = (InstanceList) (findComponent(panelIds.TOPIC_HISTORY_TEXTEDIT_ID));

        opSetCheckBox = (InstanceCheckBox) (findComponent(panelIds.OP_SET_TOPIC_CHECKBOX_ID));
        externalMsgCheckBox = (InstanceCheckBox) (findComponent(panelIds.EXTERNAL_MESSAGES_CHECKBOX_ID));
        inviteOnlyCheckBox = (InstanceCheckBox) (findComponent(panelIds.INVITE_ONLY_CHECKBOX_ID));
        moderatedCheckBox = (InstanceCheckBox) (findComponent(panelIds.MODERATED_CHECKBOX_ID));
        keyCheckBox = (InstanceCheckBox) (findComponent(panelIds.KEY_CHECKBOX_ID));
        limitToCheckBox = (InstanceCheckBox) (findComponent(panelIds.LIMIT_TO_CHECKBOX_ID));
        privateCheckBox = (InstanceCheckBox) (findComponent(panelIds.PRIVATE_CHECKBOX_ID));
        secretCheckBox = (InstanceCheckBox) (findComponent(panelIds.SECRET_CHECKBOX_ID));

        keyTextField = (InstanceTextField) (findComponent(panelIds.KET_TEXTFIELD_ID));
        limitToTextField = (InstanceTextField) (findComponent(panelIds.LIMIT_TO_TEXTFIELD_ID));
    }

    public InstanceList getBanList() {
        return banList;
    }

    public InstanceList getInviteList() {
        return inviteList;
    }

    public InstanceList getTopicHistory() {
        return topicHistory;
    }

    public InstanceCheckBox getOpSetCheckBox() {
        return opSetCheckBox;
    }

    public InstanceCheckBox getExternalMsgCheckBox() {
        return externalMsgCheckBox;
    }

    public InstanceCheckBox getInviteOnlyCheckBox() {
        return inviteOnlyCheckBox;
    }

    public InstanceCheckBox getModeratedCheckBox() {
        return moderatedCheckBox;
    }

    public InstanceCheckBox getKeyCheckBox() {
        return keyCheckBox;
    }

    public InstanceCheckBox getLimitToCheckBox() {
        return limitToCheckBox;
    }

    public InstanceCheckBox getPrivateCheckBox() {
        return privateCheckBox;
    }

    public InstanceCheckBox getSecretCheckBox() {
        return secretCheckBox;
    }

    public InstanceTextField getKeyTextField() {
        return keyTextField;
    }

    public InstanceTextField getLimitToTextField() {
        return limitToTextField;
    }

}
