package qnext.external.services.common.b;

/**
 * common information about the local user and a remote peer
 *
 */
public interface PeerInfo
{
	/**
	 * @return int
	 */
	public int getUserID();

	/**
	 * @return int
	 */
	public int getRemotePeerUserID();

	/**
	 * @return Object
	 */
	public Object getExternalData();
}
