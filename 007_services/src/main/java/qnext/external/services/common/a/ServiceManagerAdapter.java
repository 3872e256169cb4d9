package qnext.external.services.common.a;

/**
 * The IServiceManagerAdapter interface should be implemented by a class
 * that will work together with KService class.
 * In other words, this class will be responsible to handle (optionally) 
 * any data that is passed from service to manager and/or from manager to service.
 */
public interface ServiceManagerAdapter{
	/**
	 * The sender carries data out, and the receiver is registered so incoming data can be handed
	 * back.
	 */
	public NetworkDataSender getNetworkDataSender();
	public void setNetworkDataReceiver(NetworkDataReceiver networkDataReceiver);
}
