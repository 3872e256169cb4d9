/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.client.menu;

/** A named sub-API of the host, got with accessPeerNodeAPI. */
public interface PeerNodeAPI
{
}
