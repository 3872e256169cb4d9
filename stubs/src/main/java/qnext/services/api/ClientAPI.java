/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services.api;

import qnext.client.menu.PeerNodeAPI;
import qnext.client.menu.messaging.EmoticonManager;
import qnext.client.user.PeerServiceDescriptor;

/** The client half's view of its peer and zone. */
public abstract class ClientAPI extends CommonAPI
{
    public abstract String getClientName();

    public abstract int getClientThreadID();

    public abstract int getActiveThreadID(BroadcastNode node);

    /** Opens an extra channel to the peer behind node; the client hears of it in threadInitialized. */
    public abstract boolean createThread(BroadcastNode node, Object ref);

    public abstract Object getInstanceData(PeerServiceDescriptor descriptor);

    public abstract void setInstanceData(PeerServiceDescriptor descriptor, Object data);

    public abstract String getParam(String name);

    public abstract String getAccountPath();

    public abstract EmoticonManager getEmoticonManager();

    public abstract Object[] performContentSearch(String type, String text);

    public abstract PeerNodeAPI accessPeerNodeAPI(String name);
}
