/*
 * Connects the MyPC service to the host HTTP application framework by subclassing
 * DefaultHTTPApplication. It returns a fixed name and identification string, and hands every
 * request, child connection, configuration query, activity check and close to the MyPCService
 * singleton, so that singleton holds all the state. initialize must run before any request,
 * because it gives the service the inherited api and its skin. createMenu builds the menu entry
 * through the skin and passes this object to it. actionPerformed sends action events to the
 * service's onActionPerformed.
 */
package qnext.external.services.http.qnextmypc;

import com.qnext.skin.InstanceMenuItem;

import java.awt.event.ActionEvent;
import java.net.Socket;

import javax.swing.JComponent;

import qnext.client.http.HTTPConnect;
import qnext.external.services.lib.external.util.OsUtil;
import qnext.external.services.common.gui.skin.GuiListener;
import qnext.services.DefaultHTTPApplication;

public class HTTPApplication extends DefaultHTTPApplication implements GuiListener
{
	public String getName()
	{
		return "QnextMyPC";
	}

	public String getIdentification()
	{
		return "PLQNEXTMYPCHTTPAPPL";
	}

	public String getVersion()
    {
        return MyPcResources.getVersion();
    }

	public boolean isPublic()
	{
		return true;
	}

	public boolean isActive()
	{
		return( MyPCService.getInstance().isActive() );
	}

	public boolean processValidationFailure( HTTPConnect httpConnect )
	{
		return( MyPCService.getInstance().processValidationFailure( httpConnect ) );
	}

	public boolean processGet( HTTPConnect httpConnect )
	{
		// GET and POST reach the same processHttp call, so the service must tell the two methods
		// apart itself.
		return( MyPCService.getInstance().processHttp( httpConnect ) );
	}

	public boolean processPost( HTTPConnect httpConnect )
	{
		return( MyPCService.getInstance().processHttp( httpConnect ) );
	}

    public void processChildConnection(HTTPConnect httpConnect, int nSock, Socket socket)
    {
        MyPCService.getInstance().processChildConnection(httpConnect, nSock, socket);
    }

	public void initialize( String s )
	{
		// The API is set before initialize because the next call already reads api.skin and the
		// service may need the API during setup.
		MyPCService.getInstance().setAPI (api);
		MyPCService.getInstance().initialize( s, api.skin );
	}

	public void close()
	{
		MyPCService service = MyPCService.getInstance();

		// The server is disabled before the dialogs close, so no new request can arrive while the
		// UI is being torn down.
		service.serverEnable( false );
		service.closeDialogs();
	}

	public String getConfigurationData()
	{
		return( MyPCService.getInstance().getConfigurationData() );
	}

	public void createMenu( JComponent component )
	{
		// The menu key ends with the same string getIdentification returns; the other arguments
		// are the name, this object, the parent component and a fixed 100.
		InstanceMenuItem menuItem = api.skin.getUtility()
									.getSkinMenu()
									.constructMenuItem( "Menu.HTTP.Application.PLQNEXTMYPCHTTPAPPL",
														getName(),
                                                        this,
                                                        component,
                                                        100);
        menuItem.setIcon(MyPcResources.getMainIcon(getClass()));

        // The menu item is enabled only on Windows; on any other system it stays visible but
        // disabled.
        if (OsUtil.getOS() == OsUtil.OSID_WINDOWS)
        {
            menuItem.setEnabled(true);
        }
        else
        {
            menuItem.setEnabled(false);
        }
	}

	public void actionPerformed( ActionEvent actionEvent )
	{
		MyPCService.getInstance().onActionPerformed();
	}
}
