/*
 * Configuration panel for IRC connections that, after the base panel initialises, finds its
 * network and server combo boxes, the add, delete and edit icons for each, and the host, port and
 * password fields by the IDs in ConnectionIDs, then exposes them through getters. Frame actions
 * such as NetworkAdd are dispatched by ConnectionSkinListener rather than here.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstancePassword;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.InstanceToggleIcon;
import com.qnext.skin.InstanceToolIcon;

public class ConnectionPanel extends qnext.external.services.common.gui.b.c.ConfigPanel {

    /**
     * Holds the network combo box; its getter is getNetworksCombo.
     */
    private InstanceComboBox ircGroups;
    private InstanceComboBox ircServers;

    private InstanceToolIcon networkAdd;
    private InstanceToolIcon networkDelete;
    /**
     * The edit controls are toggle icons, unlike add and delete, and are found by the RENAME IDs.
     */
    private InstanceToggleIcon networkEdit;
    private InstanceToolIcon serverAdd;
    private InstanceToolIcon serverDelete;
    private InstanceToggleIcon serverEdit;

    private InstanceTextField serverHost;
    private InstanceTextField serverPort;
    private InstancePassword serverPassword;

    protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
        return ConnectionIDs.getInstance();
    }

    protected void initComponents() {
        super.initComponents();
        // Reads the inherited ids field directly; the cast assumes it holds the ConnectionIDs from
        // createSkinIDs.
        ConnectionIDs panelIds = (ConnectionIDs) ids;
        ircGroups = (InstanceComboBox) (findComponent(panelIds.IRCNETWORKS_COMBOBOX_ID));
        ircServers = (InstanceComboBox) (findComponent(panelIds.IRCSERVERS_COMBOBOX_ID));

        networkAdd = (InstanceToolIcon) (findComponent(panelIds.NETWORK_ADD_TOOLICON_ID));
        networkDelete = (InstanceToolIcon) (findComponent(panelIds.NETWORK_DELETE_TOOLICON_ID));
        networkEdit = (InstanceToggleIcon) (findComponent(panelIds.NETWORK_RENAME_TOOLICON_ID));
        serverAdd = (InstanceToolIcon) (findComponent(panelIds.SERVER_ADD_TOOLICON_ID));
        serverDelete = (InstanceToolIcon) (findComponent(panelIds.SERVER_DELETE_TOOLICON_ID));
        serverEdit = (InstanceToggleIcon) (findComponent(panelIds.SERVER_RENAME_TOOLICON_ID));

        serverHost = (InstanceTextField) (findComponent(panelIds.SERVER_HOST_TEXTFIELD_ID));
        serverPort = (InstanceTextField) (findComponent(panelIds.SERVER_PORT_TEXTFIELD_ID));
        // Each findComponent result is cast without a check, so a component of another type under
        // one of these IDs throws ClassCastException here.
        serverPassword = (InstancePassword) (findComponent(panelIds.SERVER_PASSWD_TEXTFIELD_ID));
    }

    public InstanceComboBox getNetworksCombo() {
        return ircGroups;
    }

    public InstanceComboBox getIrcServers() {
        return ircServers;
    }

    public InstanceToolIcon getNetworkAdd() {
        return networkAdd;
    }

    public InstanceToolIcon getNetworkDelete() {
        return networkDelete;
    }

    public InstanceToggleIcon getNetworkEdit() {
        return networkEdit;
    }

    public InstanceToolIcon getServerAdd() {
        return serverAdd;
    }

    public InstanceToolIcon getServerDelete() {
        return serverDelete;
    }

    public InstanceToggleIcon getServerEdit() {
        return serverEdit;
    }

    public InstanceTextField getServerHost() {
        return serverHost;
    }

    public InstanceTextField getServerPort() {
        return serverPort;
    }

    public InstancePassword getServerPassword() {
        return serverPassword;
    }

}
