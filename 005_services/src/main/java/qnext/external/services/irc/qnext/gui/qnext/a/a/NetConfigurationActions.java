package qnext.external.services.irc.qnext.gui.qnext.a.a;

import qnext.external.services.common.gui.skin.GuiListener;

/**
 * The <code>NetConfigurationActions</code> interface declares methods that are used
 * to process adding, editing and deleting networks and servers.
 */
public interface NetConfigurationActions extends GuiListener {
    /**
     * Performs adding network
     */
    public void performAddNetwork();

    /**
     * Performs deleting current network
     */
    public void performDeleteNetwork();

    /**
     * Performs editing current network.
     */
    public void performEditNetwork();

    /**
     * Performs adding server
     */
    public void performAddServer();

    /**
     * Performs deleting current server
     */
    public void performDeleteServer();

    /**
     * Performs editing current server
     */
    public void performEditServer();
}
