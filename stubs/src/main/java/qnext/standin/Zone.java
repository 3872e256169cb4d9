/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.qnext.cache.CacheManager;
import com.qnext.skin.Skin;

import qnext.client.menu.PeerNodeAPI;
import qnext.services.DefaultClient;
import qnext.services.DefaultConfiguration;
import qnext.services.DefaultServer;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ConfigurationAPI;
import qnext.services.api.ServiceAPI;
import qnext.services.api.SkinAPI;

/**
 * One zone of one service, as the host runs it: the server half, the peers that joined with
 * their clients, and the routing between them. Each receiver (the server, each client) gets its
 * messages in order on a thread of its own, as from the network.
 */
public class Zone
{
    public final String name;
    public final Skin skin = new Skin();
    public final DefaultServer server;
    /** The zone's settings string (what the configuration saves) and its server settings. */
    public String data, serverData;
    final List peers = new ArrayList();
    /** The configurations opened on the zone: the wizard's result reaches them too. */
    final List configurations = new java.util.Vector();
    /** Every peer's user name by thread id, kept after it leaves for the server's threadRemoved. */
    private final java.util.Map users = new java.util.HashMap();
    private final Services.Entry service;
    private final ExecutorService serverExecutor = Executors.newSingleThreadExecutor();
    private int nextThreadID = 1;
    private int pending;

    /** The folder under which each user has its account folder (setting standin.home). */
    public static File home()
    {
        return new File(System.getProperty("standin.home", new File(System.getProperty("user.home"), ".p2p-standin").getPath()));
    }

    /** The settings of kind ("data" or "serverdata") that service's configuration saved last, or "". */
    public static String stored(String serviceName, String kind)
    {
        try
        {
            return new String(java.nio.file.Files.readAllBytes(new File(home(), serviceName + "." + kind).toPath()), "UTF-8");
        }
        catch (java.io.IOException e)
        {
            return "";
        }
    }

    void store(String kind, String value)
    {
        try
        {
            home().mkdirs();
            java.nio.file.Files.write(new File(home(), service.name + "." + kind).toPath(),
                                      (value == null ? "" : value).getBytes("UTF-8"));
        }
        catch (java.io.IOException e)
        {
            e.printStackTrace();
        }
    }

    /** Starts the server half of service with the zone's settings. */
    public Zone(String serviceName, String data, String serverData) throws Exception
    {
        this.service = Services.get(serviceName);
        this.data = data;
        this.serverData = serverData;
        server = (DefaultServer)service.server().getDeclaredConstructor().newInstance();
        this.name = server.getName();
        server.api = new ServerAPI();
        server.api.skin = new SkinAPI(skin);
        server.serverData = serverData;
        server.configurationData = data;
        run(serverExecutor, () -> server.initializeService(data, serverData));
        awaitIdle();
    }

    public Services.Entry getService()
    { return service; }

    /** A peer of user joins: its client starts in its zone window (not shown yet) and the server hears of it. */
    public Peer join(String user) throws Exception
    {
        final Peer peer;
        synchronized (this)
        {
            peer = new Peer(this, user, nextThreadID++, (DefaultClient)service.client().getDeclaredConstructor().newInstance());
            users.put(Integer.valueOf(peer.threadID), user);
        }
        ExecutorService clientExecutor = Executors.newSingleThreadExecutor();
        peer.executor = clientExecutor;
        LocalNode.connect(peer.clientNode, (at, msg) -> peer.client.parseData(at, msg), clientExecutor,
                          peer.serverNode, (at, msg) -> server.parseData(at, msg), serverExecutor);
        SwingUtilities.invokeAndWait(() -> {
            peer.window = new HostWindow(user);
            peer.skin.setSkinFrame(1, peer.window);
            peer.root = peer.window.addServicePanel(peer.client.getMinimumSize());
            // the zone window is up (displayable) before its client starts, as in the host
            peer.window.pack();
        });
        final JPanel root = peer.root;
        final boolean[] ok = new boolean[1];
        // the search the user opened the zone with (setting standin.search), as the host hands it
        peer.setParam("search", System.getProperty("standin.search"));
        // what the client sends reaches the server after the server heard of the thread
        peer.clientNode.setBuffer(true);
        SwingUtilities.invokeAndWait(() -> ok[0] = peer.client.initializeClient(peer.clientNode, root, peer.descriptor));
        if (!ok[0])
            System.err.println("The client of " + user + " did not initialize");
        else
            SwingUtilities.invokeAndWait(() -> peer.client.initializeSearchCriteria());
        // The peer counts among the zone's threads once its client is up, as the server hears of it.
        run(serverExecutor, () -> {
            synchronized (Zone.this)
            {
                peers.add(peer);
            }
            server.threadAdded(peer.serverNode, peer.threadID);
            peer.clientNode.flushBuffer();
            peer.clientNode.setBuffer(false);
            peer.clientNode.flushBuffer();
        });
        return peer;
    }

    /** The peer leaves: its client closes and the server hears of it. */
    public void leave(final Peer peer) throws Exception
    {
        synchronized (this)
        {
            peers.remove(peer);
        }
        SwingUtilities.invokeAndWait(() -> peer.client.closeClient());
        run(serverExecutor, () -> server.threadRemoved(peer.serverNode, peer.threadID));
        awaitIdle();
        // its channel is closed: what the server sends it later is not delivered
        peer.serverNode.terminate();
        peer.executor.shutdown();
    }

    /**
     * The service's configuration half, shown in window (the configuration window, frame 2):
     * what it saves becomes the zone's settings, for the peers that join after.
     */
    public DefaultConfiguration openConfiguration(final HostWindow window) throws Exception
    {
        return openConfiguration(window, "configuration");
    }

    /** The configuration as user (a peer's, from its Zone menu) opens it: its files go to user's account folder. */
    public DefaultConfiguration openConfiguration(final HostWindow window, String user) throws Exception
    {
        final DefaultConfiguration configuration =
            (DefaultConfiguration)Class.forName(service.configuration).getDeclaredConstructor().newInstance();
        configuration.api = new ConfigAPI(window, configuration, user);
        configuration.data = data;
        configuration.serverData = serverData;
        configurations.add(configuration);
        final JPanel root = window.addServicePanel(new java.awt.Dimension(300, 200));
        SwingUtilities.invokeAndWait(() -> configuration.initializeConfiguration(root, data, serverData));
        return configuration;
    }

    /** The configuration's API: keeps what it saves as the zone's settings. */
    class ConfigAPI extends ConfigurationAPI
    {
        private CacheManager cache;
        /** The configuration that this API serves: it sees the settings that it saved. */
        private final DefaultConfiguration configuration;
        /** The configuring user. */
        private final String user;

        ConfigAPI(HostWindow window, DefaultConfiguration configuration, String user)
        {
            this.configuration = configuration;
            this.user = user;
            SkinAPI skinAPI = new SkinAPI(Zone.this.skin);
            skinAPI.setSkinFrame(2, window);
            this.skin = skinAPI;
        }

        public String getZoneName()
        { return name; }

        public synchronized CacheManager getCacheManager()
        {
            if (cache == null)
                cache = new CacheManager(new File(home(), "zone-cache"));
            return cache;
        }

        public void setData(String newData)
        {
            data = newData;
            configuration.data = newData;
            store("data", newData);
        }

        public void setServerData(String newData)
        {
            serverData = newData;
            configuration.serverData = newData;
            store("serverdata", newData);
        }

        /** The configuring user's account folder. */
        public String getAccountPath()
        {
            File folder = new File(home(), user);
            folder.mkdirs();
            return folder.getPath();
        }
    }

    /** The peers now in the zone. */
    public synchronized List getPeers()
    { return new ArrayList(peers); }

    /**
     * Opens an extra channel between peer's client and the server: the server hears of the new
     * thread (threadAdded), then the client (threadInitialized).
     */
    boolean createThread(final Peer peer, final Object ref)
    {
        final LocalNode clientEnd = new LocalNode(this, peer), serverEnd = new LocalNode(this, peer);
        LocalNode.connect(clientEnd, (at, msg) -> peer.client.parseData(at, msg), peer.executor,
                          serverEnd, (at, msg) -> server.parseData(at, msg), serverExecutor);
        run(serverExecutor, () -> server.threadAdded(serverEnd, peer.threadID));
        run(peer.executor, () -> peer.client.threadInitialized(clientEnd, ref));
        return true;
    }

    /**
     * The host's content search of text in content (as a service's searchable names): content
     * where it holds every word of text, whatever the case, else nothing.
     */
    Object[] contentSearch(String content, String text)
    {
        String[] words = text.toLowerCase().trim().split("\\s+");
        for (int i = 0; i < words.length; i++)
            if (!content.toLowerCase().contains(words[i]))
                return new Object[0];
        return new Object[] { content };
    }

    /** A named sub-API of the host for peer's side (null: the server's): the file transfer. */
    PeerNodeAPI peerNodeAPI(String name, Peer peer)
    { return "File Transfer".equals(name) ? fileTransfer(peer) : null; }

    private final java.util.Map fileTransfers = new java.util.HashMap();

    /** The host's file transfer of peer's side (null: the server's). */
    synchronized FileTransfer fileTransfer(Peer peer)
    {
        if (!fileTransfers.containsKey(peer))
            fileTransfers.put(peer, new FileTransfer(this, peer));
        return (FileTransfer)fileTransfers.get(peer);
    }

    /** Runs task on executor, counting it until it is done. */
    void run(ExecutorService executor, final Runnable task)
    {
        synchronized (this)
        {
            pending++;
        }
        executor.execute(() -> {
            try
            {
                task.run();
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
            finally
            {
                synchronized (Zone.this)
                {
                    pending--;
                    Zone.this.notifyAll();
                }
            }
        });
    }

    /** Waits until every message sent so far has been handled, and the Swing thread is idle. */
    public void awaitIdle() throws Exception
    {
        for (int round = 0; round < 2; round++)
        {
            synchronized (this)
            {
                while (pending > 0)
                    wait();
            }
            if (!SwingUtilities.isEventDispatchThread())
                SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /** The server's API: the zone's peers and the way to reach their clients. */
    class ServerAPI extends ServiceAPI
    {
        private CacheManager cache;

        public String getZoneName()
        { return name; }

        public synchronized CacheManager getCacheManager()
        {
            if (cache == null)
                cache = new CacheManager(new File(home(), "zone-cache"));
            return cache;
        }

        public void broadcast(Object msg, int to, int except)
        {
            List now = getPeers();
            for (int i = 0; i < now.size(); i++)
            {
                Peer p = (Peer)now.get(i);
                if ((to == -1 || p.threadID == to) && p.threadID != except)
                    p.serverNode.broadcast(msg);
            }
        }

        public int threadCount()
        { return getPeers().size(); }

        public int getThread(int index)
        {
            List now = getPeers();
            return index >= 0 && index < now.size() ? ((Peer)now.get(index)).threadID : -1;
        }

        public String getUser(int threadID)
        {
            synchronized (Zone.this)
            {
                return (String)users.get(Integer.valueOf(threadID));
            }
        }

        public int findUser(String user)
        {
            List now = getPeers();
            for (int i = 0; i < now.size(); i++)
                if (((Peer)now.get(i)).user.equalsIgnoreCase(user))
                    return ((Peer)now.get(i)).threadID;
            return -1;
        }

        public int getActiveThreadID(BroadcastNode node)
        { return node instanceof LocalNode && ((LocalNode)node).peer != null ? ((LocalNode)node).peer.threadID : -1; }

        /** The zone owner's thread: the first peer's. */
        public int getServerThreadID()
        { return 1; }

        public PeerNodeAPI accessPeerNodeAPI(String name)
        { return peerNodeAPI(name, null); }
    }
}
