/*
 * Builds the network and server configuration page for the IRC service and checks the entered host
 * and port before the page may be left. The constructor creates the connection layout and hands a
 * ServerListManager to a ConnectionSkinListener callback, so skin events reach that manager. Later
 * calls for the servers provider, initialization and deactivation go to the same manager.
 * requestDeactivate stops combo editing, then validates the host and then the port, and throws
 * FailedPanelException with a localized message on the first failure.
 */
package qnext.external.services.irc.qnext.gui.qnext.a.a;

import java.util.regex.Pattern;

import qnext.external.services.config.wizard.ActivationException;
import qnext.external.services.common.gui.b.FailedPanelException;
import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.irc.qnext.gui.IrcGuiConstants;
import qnext.external.services.irc.qnext.gui.qnext.a.KIRCConfigPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.ConnectionPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.ConnectionSkinListener;
import qnext.services.api.SkinAPI;

/**
 * The <code>NetConfigurationGui</code> class implements
 * Network configuration GUI for KIRC service
 */
public class NetConfigurationGui extends KIRCConfigPanel {

    private qnext.external.services.irc.qnext.a.b.SkinStringProvider textProvider;
    
    private ServerListManager netConfigurationGui;
    
    /**
     * Requires at least one dot between word-character labels and allows spaces around the name:
     * "irc.host.example" matches, while "localhost" and "a..b" do not.
     */
    private static final String HOSTNAME_REGEX = "\\s*\\w[\\w-]*(\\.\\w[\\w-]*)+\\s*";
    /**
     * Accepts a comma-separated list of ports or ranges with optional spaces, such as "6667" or
     * "6660 - 6669, 7000"; an empty string or "66a" fails.
     */
    private static final String PORT_REGEX     = "\\s*(\\d+(\\s*-\\s*\\d+)?)(\\s*,\\s*\\d+(\\s*-\\s*\\d+)?)*\\s*";

	  /**
	    * Class constructor.
	    * @param api - QNEXT API ref for applet.
	    */
    public NetConfigurationGui(SkinAPI api) {
    	super(api);
    	// Create local instances of layout and action listeners
        try {
            skinLayout = new ConnectionPanel();
            skinGuiParams = skinLayout.getSkinGuiParams();
            skinGuiParams.setSkinAPI(api);

            netConfigurationGui = new ServerListManager((ConnectionPanel) skinLayout);

            AbstractFrameCallback callback = new ConnectionSkinListener();
            callback.setGuiListener(netConfigurationGui);
            skinGuiParams.setApplicationCallback(callback);
            textProvider = qnext.external.services.irc.qnext.a.b.SkinStringProvider.getInstance(api.getSkin());
        } catch (Exception e) {
            qnext.external.services.debug.DebugTrace.traceErr(e);
        }
    }

    /**
     * Sets servers provider that provide servers information.
     * @param serversProvider servers provider.
     */
    public void setServersProvider(qnext.external.services.irc.qnext.a.d.ServerList serversProvider) {
        netConfigurationGui.setServersProvider(serversProvider);
    }

    /**
     * Initializes current GUI
     * @throws Exception
     */
	public void initialize() throws Exception
	{
		super.initialize();
		netConfigurationGui.initialize();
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
	public String activate() throws ActivationException
	{
		return textProvider.getString(IrcGuiConstants.CFG_CONNECT_STATUS);
	}

	public int requestDeactivate() throws FailedPanelException {
		ServerListManager nc = netConfigurationGui;

        // Editing is stopped before getHost and getPort are read, so the checks below see the
        // values in place after the combo edit ends.
        nc.stopEditServersCombo(true);

		String port = nc.getPort().trim();

		// The host is checked first, so when both values are wrong only the host error is
		// reported; the page reopens server editing and focuses the bad field before throwing.
		if (false == Pattern.matches(HOSTNAME_REGEX, nc.getHost().trim())) {
            nc.performEditServer();
			nc.putFocusOnHost();
			throw new FailedPanelException(textProvider.getString(IrcGuiConstants.CFG_CONNECT_INVALID_HOST_ERROR));
		}
		if (false == Pattern.matches(PORT_REGEX, port)) {
			nc.performEditServer();
			nc.putFocusOnPort();
			throw new FailedPanelException(textProvider.getString(IrcGuiConstants.CFG_CONNECT_INVALID_PORT_ERROR));
		}
		return 50;
	}

    public void close() {
        performClose();
    }

    public static void main(String args[]) {

    }

}
