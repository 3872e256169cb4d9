/*
 * Shows the channel management controls of the IRC configuration: ban and invite lists, topic
 * history, mode check boxes, and the key and limit fields. The constructor builds a
 * ChannelManagementPanel, and initialize caches its controls into fields. setEnabled toggles all
 * of those controls together with the base panel, and performApply asks the current channel state
 * to apply its settings. initialize must run before setEnabled, because the cached controls are
 * null until then.
 */
package qnext.external.services.irc.qnext.gui.qnext.a.c;

import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceList;
import com.qnext.skin.InstanceTextField;

import qnext.external.services.config.wizard.ActivationException;
import qnext.external.services.irc.qnext.ChannelState;
import qnext.external.services.irc.qnext.IrcSourceBase;
import qnext.external.services.irc.qnext.gui.IrcGuiConstants;
import qnext.external.services.irc.qnext.gui.qnext.a.KIRCConfigPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.ChannelManagementPanel;
import qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration;
import qnext.services.api.SkinAPI;

/**
 * The KIRCConfigChannelManagementGui class
 * implements channel manager GUI
 */
public class KIRCConfigChannelManagementGui extends KIRCConfigPanel {

    /**
     * Controls are cached from the layout in initialize and stay null before it runs.
     */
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
    private qnext.external.services.irc.qnext.a.b.SkinStringProvider textProvider;

    /**
     * Class constructor.
     * @param api skin API reference.
     */
    public KIRCConfigChannelManagementGui(SkinAPI api) {
        super(api);

        try {
            skinLayout =  new ChannelManagementPanel();
            skinGuiParams = skinLayout.getSkinGuiParams();
            skinGuiParams.setSkinAPI(api);
            textProvider = qnext.external.services.irc.qnext.a.b.SkinStringProvider.getInstance(api.getSkin());
        } catch (Exception e) {
            // A failure is only traced, so skinLayout and textProvider may remain unset.
            qnext.external.services.debug.DebugTrace.traceErr("KIRCConfigChannelManagementGui not initializred",
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
        }
    }

    public void initialize() throws Exception {
        // The base initialization runs first, and the layout is then read back through
        // getSkinLayout.
        super.initialize();
        ChannelManagementPanel  layout = ( ChannelManagementPanel) getSkinLayout();

        banList = layout.getBanList();
        inviteList = layout.getInviteList();
        topicHistory = layout.getTopicHistory();

        opSetCheckBox = layout.getOpSetCheckBox();
        externalMsgCheckBox = layout.getExternalMsgCheckBox();
        inviteOnlyCheckBox = layout.getInviteOnlyCheckBox();
        moderatedCheckBox = layout.getModeratedCheckBox();
        keyCheckBox = layout.getKeyCheckBox();
        limitToCheckBox = layout.getLimitToCheckBox();
        privateCheckBox = layout.getPrivateCheckBox();
        secretCheckBox = layout.getSecretCheckBox();

        keyTextField = layout.getKeyTextField();
        limitToTextField = layout.getLimitToTextField();
    }

    /**
     * Check if service need to process configuration keys
     */
    public boolean isProcessed() {
        return true;
    }

    /**
     * Activates current service GUI.
     * @return status message for the activated GUI
     */
    public String activate() throws ActivationException {
        // activate and getActivationMessage return the same localized status text.
        return textProvider.getString(IrcGuiConstants.CFG_CHANNEL_MANAGE_STATUS);
    }

    public void close() {
        performClose();
    }

    public String getActivationMessage()
    {
        return textProvider.getString(IrcGuiConstants.CFG_CHANNEL_MANAGE_STATUS);
    }

    public void setEnabled(boolean flag)
    {
        // The base panel is updated first and then every cached control, so the whole page is
        // enabled or disabled as one unit.
        super.setEnabled(flag);

        banList.setEnabled(flag);
        inviteList.setEnabled(flag);
        topicHistory.setEnabled(flag);

        opSetCheckBox.setEnabled(flag);
        externalMsgCheckBox.setEnabled(flag);
        inviteOnlyCheckBox.setEnabled(flag);
        moderatedCheckBox.setEnabled(flag);
        keyCheckBox.setEnabled(flag);
        limitToCheckBox.setEnabled(flag);
        privateCheckBox.setEnabled(flag);
        secretCheckBox.setEnabled(flag);
        keyTextField.setEnabled(flag);
        limitToTextField.setEnabled(flag);
    }

    public void performApply()
    {
        // The base apply always runs, even when the channel settings below are skipped.
        super.performApply();
        // Settings are applied only while this page is active and enabled, and only when the
        // current source info is a ChannelState.
        if (isActive() && isEnabled())
        {
            // The local name hides the inherited config field; the cast assumes this page holds a
            // KIRCZoneConfiguration and throws ClassCastException otherwise.
            KIRCZoneConfiguration config = (KIRCZoneConfiguration) this.config;
            IrcSourceBase curInfo = config.getCurrentSourceInfo();
            if (curInfo instanceof ChannelState) {
                ((ChannelState) curInfo).applySettings();
            }
        }
    }
}
