package qnext.external.services.irc.qnext;

import java.util.ArrayList;
import java.util.List;

import qnext.external.services.irc.a.IRCServer;
import qnext.external.services.irc.a.StartupConfiguration;
import qnext.external.services.irc.a.IRCConfiguration;
import qnext.external.services.irc.qnext.a.b.SkinStringProvider;
import qnext.external.services.irc.qnext.e.QnextDccSecurityProvider;
import qnext.external.services.irc.qnext.gui.QNInterface;
import qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientGui;
import qnext.services.api.SkinAPI;

/**
 * The IRC application of one connection: the engine's server for the start given, with DCC
 * through QnextDccSecurityProvider, and the GUI interface (for the client) or the channel-list
 * getter (for the configuration) plugged into it.
 * init and uninit run on the engine's event thread (see IrcServiceBase's subclasses).
 */
public class IrcApplication
{
    private final IRCConfiguration ircConfiguration;
    private final StartupConfiguration startupConfiguration;
    /**
     * Listeners are handed to the server only in init. One added after init does not reach the
     * running server until the next init.
     */
    private final List plugins = new ArrayList();
    private QNInterface guiInterface;
    private IRCServer server;
    private SkinAPI skinAPI;

    public IrcApplication(IRCConfiguration ircConfiguration, StartupConfiguration startupConfiguration)
    {
        this.ircConfiguration = ircConfiguration;
        this.startupConfiguration = startupConfiguration;
    }

    /** The texts of the engine come from the skin of api. */
    public void setSkinAPI(SkinAPI api)
    {
        skinAPI = api;
        // A null api keeps the previous text provider, but the DCC security provider made in init
        // then gets null.
        if (api != null)
            ircConfiguration.setTextProvider(SkinStringProvider.getInstance(api.getSkin()));
    }

    /** Where the files offered by DCC are received. */
    public void setDownloadPath(String path)
    {
        // Ignored before init, because there is no server yet.
        if (server != null && path != null)
            server.setDownloadFolder(new java.io.File(path));
    }

    /** The client's window shows this application's sources. */
    public void initGUI(KIRCClientGui clientGui)
    {
        // Must come before init, so that init gives the server its interpretor and adds it as a
        // listener.
        guiInterface = new QNInterface(ircConfiguration, clientGui, skinAPI);
        plugins.add(guiInterface);
    }

    public void uninitGUI()
    {
        if (guiInterface != null)
        {
            // Removed from the list so the next init does not plug it in again.
            plugins.remove(guiInterface);
            if (server != null)
                server.removeServerListener(guiInterface);
            guiInterface.unload();
            guiInterface = null;
        }
    }

    public void initRetrieveChannelList(IrcServiceAdapter channelGetter)
    {
        plugins.add(channelGetter);
    }

    public void uninitRetrieveChannelList(IrcServiceAdapter channelGetter)
    {
        plugins.remove(channelGetter);
        if (server != null)
            server.removeServerListener(channelGetter);
        channelGetter.unload();
    }

    /** Makes the server, plugs the plugins in and connects (unless autoconnection is off at start). */
    public void init()
    {
        // Each call builds a new server and replaces the reference to the last one.
        server = new IRCServer(ircConfiguration, startupConfiguration);
        server.setSecurityProvider(new QnextDccSecurityProvider(skinAPI));
        if (guiInterface != null)
            server.setInterpretor(guiInterface.getInterpretor());
        for (int i = 0; i < plugins.size(); i++)
            server.addServerListener((qnext.external.services.irc.a.b.Plugin)plugins.get(i));
        server.start();
        // Connects when there is no GUI, when autoconnection is unset, or when it is true. Only a
        // GUI with autoconnection set to false waits.
        if (guiInterface == null || ircConfiguration.get("autoconnection") == null || ircConfiguration.getB("autoconnection"))
            server.connect();
    }

    public void uninit()
    {
        if (server != null)
        {
            // getServer returns null from here until the next init.
            server.disconnect();
            server = null;
        }
    }

    public IRCServer getServer()
    {
        return server;
    }
}
