/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import com.qnext.cache.CacheManager;

import qnext.client.implement.LiveZonePanel;
import qnext.services.DefaultLiveZoneExtension;
import qnext.services.api.LiveZoneAPI;
import qnext.services.api.SkinAPI;

/** One user's live zone: the panels of a service's live-zone extension, each in a tab of a window. */
public class LiveZone extends LiveZoneAPI
{
    private final Peer peer;
    private final Class extension;
    private final List panels = new ArrayList();
    private final JTabbedPane tabs = new JTabbedPane();
    public final JFrame window;
    private CacheManager cache;

    public LiveZone(Peer peer, String extensionClass) throws ClassNotFoundException
    {
        this.peer = peer;
        this.extension = Class.forName(extensionClass);
        this.skin = new SkinAPI(peer.zone.skin);
        this.skin.setSkinFrame(1, peer.window);
        HostWindow host = new HostWindow(peer.user + " - live zone");
        host.getSkinContentPane().getContentContainer().add(tabs);
        window = host;
        window.setSize(320, 240);
    }

    /** Starts the extension as the host does: made, initialized, and given the menu to add its items to. */
    public DefaultLiveZoneExtension start(JComponent menu)
    {
        DefaultLiveZoneExtension e = (DefaultLiveZoneExtension)create(null, null);
        e.createMenu(menu);
        return e;
    }

    public String getZoneName()
    { return peer.zone.name; }

    public String getAccountPath()
    { return peer.accountFolder().getPath(); }

    public qnext.client.menu.messaging.EmoticonManager getEmoticonManager()
    { return new qnext.client.menu.messaging.EmoticonManager(); }

    public synchronized CacheManager getCacheManager()
    {
        if (cache == null)
            cache = new CacheManager(new File(peer.accountFolder(), "cache"));
        return cache;
    }

    /** A new instance of the extension, initialized. */
    public LiveZonePanel create(String identification, Object arg)
    {
        try
        {
            DefaultLiveZoneExtension e = (DefaultLiveZoneExtension)extension.getDeclaredConstructor().newInstance();
            e.api = this;
            add(e);
            e.initialize(true, new Hashtable());
            return e;
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    public synchronized void add(LiveZonePanel panel)
    {
        if (panels.contains(panel))
            return;
        panels.add(panel);
        tabs.addTab(((DefaultLiveZoneExtension)panel).getTitle(), panel.getZonePanel());
    }

    public synchronized void activate(LiveZonePanel panel)
    {
        tabs.setSelectedComponent(panel.getZonePanel());
        window.setVisible(true);
        window.toFront();
    }

    public void close(LiveZonePanel panel)
    { panel.close(); }

    public synchronized void remove(LiveZonePanel panel)
    {
        panels.remove(panel);
        tabs.remove(panel.getZonePanel());
    }

    public synchronized LiveZonePanel[] getInstances(String identification)
    {
        List found = new ArrayList();
        for (int i = 0; i < panels.size(); i++)
            if (identification.equals(((DefaultLiveZoneExtension)panels.get(i)).getIdentification()))
                found.add(panels.get(i));
        return (LiveZonePanel[])found.toArray(new LiveZonePanel[found.size()]);
    }

    private File configurationFile(String identification)
    { return new File(peer.accountFolder(), identification + ".live"); }

    public String getConfiguration(String identification)
    {
        try
        {
            return new String(Files.readAllBytes(configurationFile(identification).toPath()), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void setConfiguration(String identification, String configuration)
    {
        try
        {
            Files.write(configurationFile(identification).toPath(), configuration.getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
