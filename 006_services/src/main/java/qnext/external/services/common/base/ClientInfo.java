package qnext.external.services.common.base;

/**
 * Read-only identity of a client connection, as exposed to other code.
 */
public interface ClientInfo {
	
	/**Returns the user id of "this" user.
	 * 
	 */
	int getUserID();


	/**Returns the user id of the remote peer.
	 * 
	 */
	int getRemotePeerUserID();


	/**Returns the external Data, associated with this client. This is a method designed for other client query...
	 * 
	 * @return Object
	 */
	Object getExternalData();

}
