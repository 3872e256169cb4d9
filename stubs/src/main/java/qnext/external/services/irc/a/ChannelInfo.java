/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** One channel of a channel list. */
public class ChannelInfo
{
    public String name;
    public String topic;
    public int userCount;

    public ChannelInfo(String name, String topic, int userCount)
    {
        this.name = name;
        this.topic = topic;
        this.userCount = userCount;
    }
}
