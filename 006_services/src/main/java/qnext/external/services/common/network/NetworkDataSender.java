package qnext.external.services.common.network;

/**
 * Sends objects to the peer, on channel 0 or on a given channel.
 */
public interface NetworkDataSender
{
    /**
     * Sends on channel 0, the same as the channelled form with 0.
     */
    boolean sendObject(Object object);

    boolean sendObject(int channelNum, Object object);
}
