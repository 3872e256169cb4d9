package qnext.external.services.common.a;

/**
 * Class that represents the node that sends data from manager to service and back.
 * The extended object should encrypt data and decrypt(in case of BroadcastNode object 
 * this is the BroadcastNode object that keeps the connection open) data to send to the recepient. 
 */
public interface NetworkDataSender {
	/**
	 * broadcasts an object through the network
	 * @param object - the object to broadcast
	 * @return - true if the object has been sent
	 */
	public boolean sendObject(Object object);	
	
	/**
	 * broadcasts an object through the network for a given channel
	 * @param channelNum - number of channel
	 * @param object - object to transfer
	 * @return - true if the object has been sent
	 */
	public boolean sendObject(int channelNum, Object object);	
}
