/*
 * Callback that receives an object from a peer, with its sender and user value.
 */
package qnext.external.services.common.network;

public interface ObjectReceiver
{
	public boolean receiveObject(NetworkDataSender nodeConn,qnext.external.services.common.base.ClientInfo peer,int userVal,Object object);
}
