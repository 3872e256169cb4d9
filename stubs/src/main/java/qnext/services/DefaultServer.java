/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services;

import javax.swing.Icon;

import qnext.client.implement.PeerService;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ServiceAPI;

/** Base of a service's server half: one per zone. The host fills api before initializeService. */
public abstract class DefaultServer implements PeerService
{
    public ServiceAPI api;
    public String configurationData;
    public String serverData;

    public DefaultServer()
    {
    }

    public String getName()
    { return null; }

    public String getIdentification()
    { return null; }

    public String getVersion()
    { return null; }

    public String getClientIdentification()
    { return null; }

    public String getClientVersion()
    { return null; }

    public String getConfigurationIdentification()
    { return null; }

    public String getConfigurationVersion()
    { return null; }

    public Icon getConfigurationIcon()
    { return null; }

    public boolean initializeService(String data, String instance)
    {
        configurationData = data;
        return true;
    }

    public void closeService()
    {
    }

    /** A message from the client behind node. */
    public boolean parseData(BroadcastNode node, Object data)
    { return false; }

    public void threadAdded(BroadcastNode node, int threadID)
    {
    }

    public void threadRemoved(BroadcastNode node, int threadID)
    {
    }

    public String getContentSearchData()
    { return null; }

    public String getServerData()
    { return serverData; }

    public void setServerData(String data)
    { serverData = data; }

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
