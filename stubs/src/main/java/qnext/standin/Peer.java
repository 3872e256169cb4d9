/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import com.qnext.cache.CacheManager;

import qnext.client.menu.PeerNodeAPI;
import qnext.client.menu.messaging.EmoticonManager;
import qnext.client.user.PeerServiceDescriptor;
import qnext.services.DefaultClient;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;
import qnext.services.api.SkinAPI;

/** One peer in a zone: its user, thread id, client, window and the channel to the server. */
public class Peer
{
    public final Zone zone;
    public final String user;
    public final int threadID;
    public final DefaultClient client;
    public final SkinAPI skin;
    public HostWindow window;
    public JPanel root;
    /** The client's end of its channel to the server, and the server's end. */
    final LocalNode clientNode, serverNode;
    final PeerServiceDescriptor descriptor;
    final Map params = new HashMap();
    java.util.concurrent.ExecutorService executor;

    Peer(Zone zone, String user, int threadID, DefaultClient client)
    {
        this.zone = zone;
        this.user = user;
        this.threadID = threadID;
        this.client = client;
        this.skin = new SkinAPI(zone.skin);
        this.clientNode = new LocalNode(zone, this);
        this.serverNode = new LocalNode(zone, this);
        this.descriptor = new PeerServiceDescriptor(zone.data, threadID);
        client.api = new API();
    }

    /** This peer's folder for its account's files. */
    public File accountFolder()
    {
        File folder = new File(Zone.home(), user);
        folder.mkdirs();
        return folder;
    }

    /** A launch parameter that the client reads with api.getParam. */
    public void setParam(String name, String value)
    { params.put(name, value); }

    /** The client's API: this peer's name, thread and files. */
    class API extends ClientAPI
    {
        private CacheManager cache;

        API()
        {
            this.skin = Peer.this.skin;
        }

        public String getZoneName()
        { return zone.name; }

        public synchronized CacheManager getCacheManager()
        {
            if (cache == null)
                cache = new CacheManager(new File(accountFolder(), "cache"));
            return cache;
        }

        public String getClientName()
        { return user; }

        public int getClientThreadID()
        { return threadID; }

        public int getActiveThreadID(BroadcastNode node)
        { return node instanceof LocalNode && ((LocalNode)node).peer != null ? ((LocalNode)node).peer.threadID : -1; }

        public boolean createThread(BroadcastNode node, Object ref)
        { return zone.createThread(Peer.this, ref); }

        /** The user's data of the service (its cookie), in its account folder: kept for the next start. */
        private File cookie()
        { return new File(accountFolder(), zone.getService().name + ".cookie"); }

        public synchronized Object getInstanceData(PeerServiceDescriptor d)
        {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cookie())))
            {
                return in.readObject();
            }
            catch (Exception e)
            {
                return null;
            }
        }

        public synchronized void setInstanceData(PeerServiceDescriptor d, Object data)
        {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cookie())))
            {
                out.writeObject(data);
            }
            catch (java.io.IOException e)
            {
                e.printStackTrace();
            }
        }

        public String getParam(String name)
        { return (String)params.get(name); }

        public String getAccountPath()
        { return accountFolder().getPath(); }

        public EmoticonManager getEmoticonManager()
        { return new EmoticonManager(); }

        public Object[] performContentSearch(String type, String text)
        { return zone.contentSearch(type, text); }

        public PeerNodeAPI accessPeerNodeAPI(String name)
        { return zone.peerNodeAPI(name, Peer.this); }
    }
}
