/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services;

import java.awt.Dimension;

import javax.swing.JPanel;

import qnext.client.implement.PeerClient;
import qnext.client.user.PeerServiceDescriptor;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;

/** Base of a service's client half: one per peer. The host fills api before initializeClient. */
public abstract class DefaultClient implements PeerClient
{
    public ClientAPI api;
    public BroadcastNode broadcastNode;
    public JPanel component;
    public PeerServiceDescriptor descriptor;

    public DefaultClient()
    {
    }

    public String getName()
    { return null; }

    public String getIdentification()
    { return null; }

    public String getVersion()
    { return null; }

    public Dimension getMinimumSize()
    { return new Dimension(0, 0); }

    public boolean initializeClient(BroadcastNode node, JPanel root, PeerServiceDescriptor descriptor)
    {
        this.broadcastNode = node;
        this.component = root;
        this.descriptor = descriptor;
        return true;
    }

    public void closeClient()
    {
    }

    /** A message from the server, or from a peer thread opened with api.createThread. */
    public boolean parseData(BroadcastNode node, Object data)
    { return false; }

    public void threadInitialized(BroadcastNode node, Object ref)
    {
    }

    public void threadClosing(Object ref)
    {
    }

    public void threadFailed(Object ref)
    {
    }

    public void zoneActivate(boolean active)
    {
    }

    public void attachingPeerClient(PeerClient client)
    {
    }

    public void detachingPeerClient(PeerClient client)
    {
    }

    public void initializeSearchCriteria()
    {
    }

    public String getServerData()
    { return null; }

    public void setServerData(String data)
    {
    }

    public String getCookieData()
    { return null; }

    public void setCookieData(String data)
    {
    }

    public String getClientServerData()
    { return null; }

    public void setClientServerData(String data)
    {
    }
}
