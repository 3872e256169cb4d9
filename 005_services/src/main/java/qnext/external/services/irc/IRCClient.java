/*
 * Peer-client entry point for the IRC service. A static block loads the IrcConstants that back the
 * name, identification, version and minimum-size getters. initializeClient runs the base setup,
 * builds the KIRC GUI and a ClientIrcController that reference each other, passes the controller
 * an emoticon manager when the API offers one, and loads IRC, all inside one Runnable given to
 * Toolbox.invokeLater. closeClient saves the GUI configuration, destroys the GUI on the Swing
 * thread, closes IRC and then runs the base close. Cookie data is kept in the API's instance data
 * keyed by the descriptor, while the server-data accessors and the client-server data setter throw
 * IllegalStateException.
 */
package qnext.external.services.irc;

import com.qnext.utility.Toolbox;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import qnext.client.user.PeerServiceDescriptor;
import qnext.external.services.common.c.ConfigPeer;
import qnext.external.services.irc.qnext.c.IrcConstants;
import qnext.external.services.irc.qnext.ClientIrcController;
import qnext.external.services.lib.external.util.e.ObjectUtils;
import qnext.services.DefaultClient;
import qnext.services.api.BroadcastNode;

public class IRCClient extends DefaultClient implements ConfigPeer {

    private qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientGui clientGui; //peerclient gui
    private ClientIrcController ircConnectionManager; //irc connection manager
    /**
     * Assigned once in the static block below, and null if getConstants threw. The getters use it
     * without a check.
     */
    private final static IrcConstants CONSTANTS;

    static {
        // Runs as the first step of class initialization, before the constants are loaded.
        ObjectUtils.addShortKeyJVM();
        IrcConstants constants;
        try {
            constants = (IrcConstants) IrcConstants.getConstants();
        } catch (Throwable t) {
            t.printStackTrace();
            constants = null;
        }
        CONSTANTS = constants;
    }

    
    public String getName() {
        return CONSTANTS.getNameService();
    }
    
    public String getIdentification() {
      return CONSTANTS.getClientIdentification();
    }
   
    public String getVersion() {
      return CONSTANTS.getClientVersion(); 
    }

    public Dimension getMinimumSize() {
      return CONSTANTS.getMinimumDimension();
    }

    /**
     * Returns false only when an exception escapes the Toolbox.invokeLater call itself. Whether
     * failures inside the Runnable reach the catch below depends on how Toolbox runs it.
     */
    public boolean initializeClient(final BroadcastNode node, final JPanel container, final PeerServiceDescriptor descriptor) {
        boolean initOK = true;
        try {
            Toolbox.invokeLater(new Runnable(){
                public void run() {
                    // Runs the base initialization before any of the following lines read api.
                    IRCClient.super.initializeClient(node,container,descriptor);
                    //create kirc gui
                    clientGui = new qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientGui(container,api.skin,qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientGui.LIVE_BEHAVIOUR);
                    // The peer client, configuration and account path are set before the aliases,
                    // server list and configuration dialog are initialized, in this order.
                    clientGui.setPeerClient(IRCClient.this);
                    clientGui.initConfiguration();
                    clientGui.setUserAccountPath(api.getAccountPath());
                    clientGui.initalizeAliases();
                    clientGui.initializeServersList();
                    clientGui.initConfigurationDialog();
                    //create connection manager
                    ircConnectionManager = new ClientIrcController(clientGui.getParameterProvider(),api.skin,clientGui);
                    clientGui.setIRCConnectionManager(ircConnectionManager);
                    boolean qmengineplugin = false;

                    try{
                      //CHECK is emoticon extension available.
                      api.getClass().getMethod("getEmoticonManager",null);
                      qmengineplugin = true;
                    } catch (NoSuchMethodException e){
                    }

                    if (qmengineplugin) {
                       //YES give emoticon manager to irc manager.
                      ircConnectionManager.setEmoticonManager(api.getEmoticonManager());
                    }
                    try{
                        //load irc
                        ircConnectionManager.loadIRC(true);

                    } catch (Throwable t){
                        qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                        // A load failure is traced and then rethrown as an Error, which stops the
                        // rest of the Runnable.
                        throw new Error(t);
                    }

                }
            });
        } catch (Throwable t){
            qnext.external.services.debug.DebugTrace.traceErr(t,qnext.external.services.debug.DebugTrace.TraceLevel.FATAL);
            //clear all the stuff
            if (null != ircConnectionManager){
                ircConnectionManager.closeIRC();
                ircConnectionManager = null;
            }
            initOK = false;
        }
        return initOK;
    }

    /**
     * Receives data from Client Server
     * @param data
     */
    public boolean parseData(BroadcastNode node, Object data) {
        // The try block is empty, so any node and data give true.
        boolean initOK = true;
        try{

        } catch (Exception e){
            e.printStackTrace();
            initOK = false;
        }
        return initOK;
    }

    /**
     * Saves the configuration before the GUI is destroyed. The destroy runs on the event thread,
     * queued if necessary, and the IRC connection is closed right away even when the destroy is
     * still pending. Any exception is traced rather than thrown, which also skips the base close.
     */
    public void closeClient() {
    	try {
	        if (null != clientGui) {
	            //save configuration
	            clientGui.saveConfiguration();
	
	            //destroy only in swing thread.
	            if (false == SwingUtilities.isEventDispatchThread()) {
	                SwingUtilities.invokeLater(new Runnable() {
	                        public void run() {
	                            clientGui.destroy();
	                            clientGui = null;
	                        }
	                    });
	            } else {
	            	clientGui.destroy();
	            	clientGui = null;
	            }
	        }
	        if (null != ircConnectionManager){            
	            ircConnectionManager.closeIRC();
	            ircConnectionManager = null;
	        }
	        super.closeClient();
    	} catch (Exception e) {
    		qnext.external.services.debug.DebugTrace.traceErr(e,qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
    	}
    }

    /**
     * Not supported for this client; use getClientServerData to read the descriptor's data.
     */
    public void setClientServerData(String data) {
        throw new IllegalStateException();
    }

    public String getClientServerData() {
          return descriptor.getData();
    }

    public void setServerData(String data){
      throw new IllegalStateException();
    }

    public String getServerData() {
      throw new IllegalStateException();
    }

    /**
     * Stored in the API's per-instance data under this client's descriptor, and read back by
     * getCookieData with a String cast.
     */
    public void setCookieData(String data) {
      api.setInstanceData(descriptor,data);
    }

    public String getCookieData() {
      return (String)api.getInstanceData(descriptor);
    }

}
