/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import com.qnext.skin.Wizard;

import qnext.services.DefaultConfiguration;
import qnext.wizard.newzone.CreateWizard;

/**
 * The host's new-zone wizard around a service's page: Next keeps what the page set as the zone's
 * settings (and the open configurations' settings) and closes the wizard; Back closes it and
 * keeps nothing.
 */
public class NewZone implements CreateWizard
{
    private final Zone zone;
    private final Wizard wizard;
    private String data, serverData;
    public boolean finished;

    public NewZone(Zone zone, Wizard wizard)
    {
        this.zone = zone;
        this.wizard = wizard;
        this.data = zone.data;
        this.serverData = zone.serverData;
    }

    public String getData()
    { return data; }

    public void setData(String data)
    { this.data = data; }

    public String getServerData()
    { return serverData; }

    public void setServerData(String serverData)
    { this.serverData = serverData; }

    public void performNext()
    {
        zone.data = data;
        zone.serverData = serverData;
        zone.store("data", data);
        zone.store("serverdata", serverData);
        for (Object c : zone.configurations.toArray())
        {
            ((DefaultConfiguration)c).data = data;
            ((DefaultConfiguration)c).serverData = serverData;
        }
        finished = true;
        wizard.dispose();
    }

    public void performBack()
    { wizard.dispose(); }
}
