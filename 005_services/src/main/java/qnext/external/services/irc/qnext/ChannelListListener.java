package qnext.external.services.irc.qnext;

/**
 * Hears the channel list that an anonymous connection retrieves (see ChannelListIrcController):
 * its start and end with the channels so far, each channel's name, and a failed connection.
 */
public interface ChannelListListener
{
    /**
     * Each array holds the channels known at that point; channelAdded gives one name at a time.
     */
    void chanListBegin(Object[] channels);

    void channelAdded(String channelName);

    void chanListEnd(Object[] channels);

    void connectionFailed(String reason);
}
