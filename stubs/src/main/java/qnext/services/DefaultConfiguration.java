/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import com.qnext.skin.Wizard;

import qnext.client.implement.PeerConfiguration;
import qnext.services.api.ConfigurationAPI;
import qnext.wizard.newzone.CreateWizard;

/** Base of a service's configuration half: preview, properties dialog and wizard page. */
public abstract class DefaultConfiguration implements PeerConfiguration
{
    public ConfigurationAPI api;
    public String data;
    public String serverData;
    public JComponent layoutComponent;

    public DefaultConfiguration()
    {
    }

    public String getName()
    { return null; }

    public String getIdentification()
    { return null; }

    public String getVersion()
    { return null; }

    public ConfigurationAPI getAPI()
    { return api; }

    public Insets getDefaultLocation()
    { return new Insets(0, 0, 100, 100); }

    public boolean initializeConfiguration(JPanel root, String data, String instance)
    {
        this.data = data;
        this.layoutComponent = root;
        return true;
    }

    public void closeConfiguration()
    {
    }

    public void saveConfiguration()
    {
        api.setData(data);
    }

    /** Whether the host offers the configuration's properties window: where it has one to show. */
    public boolean hasProperties()
    {
        try
        {
            return getClass().getMethod("showProperties", JFrame.class).getDeclaringClass() != DefaultConfiguration.class;
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
    }

    public void showProperties(JFrame parent)
    {
    }

    public boolean showWizardConfiguration(Wizard wizard, CreateWizard createWizard)
    { return false; }

    public boolean isMainService()
    { return true; }

    public boolean isSupportingService()
    { return false; }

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
