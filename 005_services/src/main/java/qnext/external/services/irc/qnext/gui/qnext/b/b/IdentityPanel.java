/*
 * Configuration panel for the user's IRC identity that, once the base panel has initialised, finds
 * four text fields and one check box by the IDs in IdentityIDs and exposes them through getters.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceTextField;

public class IdentityPanel extends qnext.external.services.common.gui.b.c.ConfigPanel {

    private InstanceTextField clientFullName;
    private InstanceTextField clientEmail;
    private InstanceTextField clientNickName;
    private InstanceTextField clientAlternative;

    private InstanceCheckBox clientInvisible;

    protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
        return IdentityIDs.getInstance();
    }

    protected void initComponents() {
        super.initComponents();
        // The cast assumes the inherited ids field holds the IdentityIDs from createSkinIDs.
        IdentityIDs panelIds = (IdentityIDs) ids;
        clientFullName = (InstanceTextField) (findComponent(panelIds.FULLNAME_TEXTFIELD_ID));
        clientEmail = (InstanceTextField) (findComponent(panelIds.EMAIL_TEXTFIELD_ID));
        clientNickName = (InstanceTextField) (findComponent(panelIds.NICKNAME_TEXTFIELD_ID));
        clientAlternative = (InstanceTextField) (findComponent(panelIds.ALTERNATIVE_TEXTFIELD_ID));

        // Each lookup is cast without a check, so a component of another type under one of these
        // IDs throws ClassCastException.
        clientInvisible = (InstanceCheckBox) (findComponent(panelIds.INVISIBLE_CHECKBOX_ID));
    }

    public InstanceTextField getClientFullName() {
        return clientFullName;
    }

    public InstanceTextField getClientEmail() {
        return clientEmail;
    }

    public InstanceTextField getClientNickName() {
        return clientNickName;
    }

    public InstanceTextField getClientAlternative() {
        return clientAlternative;
    }

    public InstanceCheckBox getClientInvisible() {
        return clientInvisible;
    }

}
