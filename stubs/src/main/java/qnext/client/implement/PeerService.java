/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.client.implement;

/** The server half of a service as the host sees it. */
public interface PeerService
{
}
