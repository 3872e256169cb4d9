package qnext.external.services.common.a;

/**
 * Interface to receive data from the clients.
 * The interface should generally be implemented on the server side - this
 * is assumed to be a IServiceManagerAdapter class that will pass all the 
 * incoming data to the KServiceMaanager object. This will allow manager 
 * to decide how to process the different types of the data. 
 * For sending the replies to the client the INetworkDataSender object 
 * will be used.
 */
public interface NetworkDataReceiver {

	/**
	 * receives data from the client and processes accordingly. 
	 * @param sender - object that can send the data back
	 * @param senderSecurity -  means to describe security of the sender
	 * @param channelNum - number of data channel
	 * @param data - input data
	 * @return true if the channel is still to stay open
	 */
	public boolean receiveObject(NetworkDataSender sender, qnext.external.services.common.b.PeerInfo senderSecurity, int channelNum, Object data);	
}
