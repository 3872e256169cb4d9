/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services;

import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JPanel;

import qnext.client.implement.LiveZonePanel;
import qnext.services.api.LiveZoneAPI;

/** Base of a live-zone extension: a small panel in the host's live zone. */
public abstract class DefaultLiveZoneExtension implements LiveZonePanel
{
    public LiveZoneAPI api;
    public JPanel panel = new JPanel();

    public DefaultLiveZoneExtension()
    {
    }

    public String getName()
    { return null; }

    public String getTitle()
    { return getName(); }

    public String getIdentification()
    { return null; }

    public void initialize(boolean initDone, Hashtable args)
    {
    }

    public void createMenu(JComponent menu)
    {
    }

    public void close()
    {
    }

    public JComponent getZonePanel()
    { return panel; }
}
