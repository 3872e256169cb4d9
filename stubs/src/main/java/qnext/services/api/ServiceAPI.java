/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services.api;

import qnext.client.menu.PeerNodeAPI;

/** The server half's view of the zone: its peers' threads and the way to reach them. */
public abstract class ServiceAPI extends CommonAPI
{
    /** Sends msg to thread to (-1: every thread), skipping thread except (-1 or 0: none). */
    public abstract void broadcast(Object msg, int to, int except);

    public abstract int threadCount();

    public abstract int getThread(int index);

    public abstract String getUser(int threadID);

    public abstract int findUser(String user);

    public abstract int getActiveThreadID(BroadcastNode node);

    public abstract int getServerThreadID();

    public abstract PeerNodeAPI accessPeerNodeAPI(String name);
}
