package qnext.external.services.common.network;

/**
 * A peer client's ends for objects: the sender it sends with and the receiver it hands incoming
 * objects to.
 */
public interface ServiceManagerAdapter
{
    NetworkDataSender getNetworkDataSender();

    /**
     * Incoming objects go to the receiver set here.
     */
    void setNetworkDataReceiver(ObjectReceiver networkDataReceiver);
}
