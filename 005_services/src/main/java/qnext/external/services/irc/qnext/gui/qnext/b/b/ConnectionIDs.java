/*
 * Defines the skin component IDs of the IRC connection frame: network and server combo boxes, add,
 * delete and rename icons for each, and server host, port and password fields. Each ID is the
 * ConfigIds prefix plus a fixed suffix; ConnectionPanel reads them from the lazily created
 * instance, and ConnectionSkinListener uses this instance's frame ID to pick its frame.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.b;

import qnext.external.services.common.ServiceBase;

public class ConnectionIDs extends qnext.external.services.common.gui.b.c.ConfigIds {

    public final String IRCNETWORKS_COMBOBOX_ID = new StringBuffer().append(getIdPrefix()).append("ComboBox.IRCNetworks").toString();
    public final String IRCSERVERS_COMBOBOX_ID = new StringBuffer().append(getIdPrefix()).append("ComboBox.IRCServers").toString();


    /**
     * The RENAME IDs resolve to components that ConnectionPanel casts to InstanceToggleIcon, not
     * InstanceToolIcon.
     */
    public final String NETWORK_ADD_TOOLICON_ID = new StringBuffer().append(getIdPrefix()).append("ToolIcon.IRCNetworkAdd").toString();
    public final String NETWORK_DELETE_TOOLICON_ID = new StringBuffer().append(getIdPrefix()).append("ToolIcon.IRCNetworkDelete").toString();
    public final String NETWORK_RENAME_TOOLICON_ID = new StringBuffer().append(getIdPrefix()).append("ToolIcon.IRCNetworkRename").toString();

    public final String SERVER_ADD_TOOLICON_ID = new StringBuffer().append(getIdPrefix()).append("ToolIcon.IRCServerAdd").toString();
    public final String SERVER_DELETE_TOOLICON_ID = new StringBuffer().append(getIdPrefix()).append("ToolIcon.IRCServerDelete").toString();
    public final String SERVER_RENAME_TOOLICON_ID = new StringBuffer().append(getIdPrefix()).append("ToolIcon.IRCServerRename").toString();

    public final String SERVER_HOST_TEXTFIELD_ID = new StringBuffer().append(getIdPrefix()).append("TextField.Server.Address").toString();
    public final String SERVER_PORT_TEXTFIELD_ID = new StringBuffer().append(getIdPrefix()).append("TextField.Server.Port").toString();
    /**
     * ConnectionPanel casts the component found by this ID to InstancePassword.
     */
    public final String SERVER_PASSWD_TEXTFIELD_ID = new StringBuffer().append(getIdPrefix()).append("TextField.Server.Passwd").toString();

    private static ConnectionIDs instance;

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    static public ConnectionIDs getInstance() {
        if (null == instance)
            instance = new ConnectionIDs();
        return instance;
    }

    protected ServiceBase getConstants() {
        return qnext.external.services.irc.qnext.c.IrcConstants.getConstants();
    }

    protected String getFrameName() {
        return "Connection";
    }

}
