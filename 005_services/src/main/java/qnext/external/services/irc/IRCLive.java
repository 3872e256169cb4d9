/*
 * Live-extension variant of the IRC client. initializeLivePlugin stores the incoming server data,
 * then builds the KIRC GUI and ClientIrcController in a Runnable given to Toolbox.invokeLater.
 * saveConfiguration saves the GUI configuration, queues the GUI destroy, closes IRC and returns
 * the stored data. The only data exchanged through the ConfigPeer accessors is configData; the
 * cookie and server accessors throw IllegalStateException.
 */
package qnext.external.services.irc;

import com.qnext.utility.Toolbox;

import javax.swing.JComponent;

import qnext.external.services.common.c.ConfigPeer;
import qnext.external.services.common.ServiceBase;
import qnext.external.services.common.c.LiveExtension;
import qnext.external.services.irc.qnext.c.IrcConstants;
import qnext.external.services.irc.qnext.ClientIrcController;
import qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientGui;

public class IRCLive extends LiveExtension implements ConfigPeer {

    private KIRCClientGui clientGui; //peerclient gui
    private ClientIrcController ircConnectionManager; //irc connection manager
    /**
     * Set from initializeLivePlugin's server data or setClientServerData. It is returned as is by
     * getClientServerData and saveConfiguration.
     */
    private String configData;
    public ServiceBase getConstant() {
        return IrcConstants.getConstants();
    }
    /**
     * Stores the data before the GUI is built, so it is already available when the Runnable runs.
     */
    protected void initializeLivePlugin(final JComponent content, String serverData)  throws Throwable {
        configData = serverData; //initial data;
        createGui(content);
    }

    /**
     * The GUI is set up first, then the controller is created from its parameter provider, handed
     * back to the GUI, and given the emoticon manager when api has one. A loadIRC failure is
     * traced and rethrown as an Error from inside the Runnable.
     */
    private void createGui(final JComponent container) throws Throwable {
        Toolbox.invokeLater(new Runnable() {
            public void run() {
                clientGui = new KIRCClientGui(container, api.skin, KIRCClientGui.LIVE_BEHAVIOUR);
                clientGui.setPeerClient(IRCLive.this);
                clientGui.initConfiguration();
                clientGui.setUserAccountPath(api.getAccountPath());
                clientGui.initalizeAliases();
                clientGui.initializeServersList();
                clientGui.initConfigurationDialog();
                //create connection manager
                ircConnectionManager = new ClientIrcController(clientGui.getParameterProvider(),
                                                        api.skin, clientGui);
                clientGui.setIRCConnectionManager(ircConnectionManager);
                boolean qmengineplugin = false;

                try {
                    //CHECK is emoticon extension available.
                    api.getClass().getMethod("getEmoticonManager", null);
                    qmengineplugin = true;
                } catch (NoSuchMethodException e) {
                }

                if (qmengineplugin) {
                    //YES give emoticon manager to irc manager.
                    ircConnectionManager.setEmoticonManager(api.getEmoticonManager());
                }

                try {
                    //load irc
                    ircConnectionManager.loadIRC(true);
                } catch (Throwable t) {
                    qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                    throw new Error(t);
                }
            }
        });
    }

    /**
     * Errors from saving are traced so the teardown still runs. The GUI destroy is queued through
     * Toolbox.invokeLater, while IRC is closed at once. The returned value is whatever configData
     * last held, since nothing here updates it from the GUI.
     */
    protected String saveConfiguration() {
        //save configuration
        if (null != clientGui) {
            try {
                clientGui.saveConfiguration();
            }
            catch (Exception e) {
                qnext.external.services.debug.DebugTrace.traceErr(e,qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
        }

        //destroy clientGui
        if (null != clientGui) {

            Toolbox.invokeLater(new Runnable() {
                public void run() {
                    clientGui.destroy();
                    clientGui = null;
                }
            });
        }

        //destroy ircconnectionmaneger
        if (null != ircConnectionManager) {
            ircConnectionManager.closeIRC();
            ircConnectionManager = null;
        }

        //return last config data;
        return configData;
    }

    /**
     * Replaces the value that saveConfiguration and getClientServerData return.
     */
    public void setClientServerData(String serverData) {
        configData = serverData;
    }

    public String getClientServerData() {
        return configData;
    }

    public void setCookieData(String cookieData) {
      throw new IllegalStateException();
    }

    public String getCookieData() {
      throw new IllegalStateException();
    }

    public void setServerData(String serverData){
      throw new IllegalStateException();
    }

    public String getServerData() {
      throw new IllegalStateException();
    }
}
