/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services;

import java.awt.event.ActionListener;
import java.net.Socket;

import javax.swing.JComponent;

import qnext.client.http.HTTPConnect;
import qnext.services.api.HTTPAPI;

/** Base of an application served by the host's web server; it hears its menu item. */
public abstract class DefaultHTTPApplication implements ActionListener
{
    public HTTPAPI api;

    public DefaultHTTPApplication()
    {
    }

    public String getName()
    { return null; }

    public String getIdentification()
    { return null; }

    public String getVersion()
    { return null; }

    public boolean isPublic()
    { return false; }

    public boolean isActive()
    { return true; }

    public void initialize(String configurationData)
    {
    }

    public void close()
    {
    }

    public String getConfigurationData()
    { return null; }

    public void createMenu(JComponent menu)
    {
    }

    public boolean processGet(HTTPConnect c)
    { return false; }

    public boolean processPost(HTTPConnect c)
    { return false; }

    public boolean processValidationFailure(HTTPConnect c)
    { return false; }

    public void processChildConnection(HTTPConnect c, int socketHandle, Socket s)
    {
    }
}
