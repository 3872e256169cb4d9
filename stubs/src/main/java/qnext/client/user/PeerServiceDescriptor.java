/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.client.user;

/** Describes one service of a zone to a client: the zone's settings string and the local id. */
public class PeerServiceDescriptor
{
    private final String data;
    private final int localID;

    public PeerServiceDescriptor(String data, int localID)
    {
        this.data = data;
        this.localID = localID;
    }

    public String getData()
    { return data; }

    public int getLocalID()
    { return localID; }
}
