/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Hears what happens in a channel. Modes of nicks are mode letters ("o", "v"). */
public interface ChannelListener extends SourceEventListener
{
    void nickSet(String[] nicks, String[] modes, Channel channel);

    void nickJoin(String nick, String mode, Channel channel);

    void nickQuit(String nick, String reason, Channel channel);

    void nickPart(String nick, String reason, Channel channel);

    void nickKick(String nick, String by, String reason, Channel channel);

    /** mode is signed ("+o", "-b"); target is the nick, or the mask for bans. */
    void nickModeApply(String target, String mode, String by, Channel channel);

    void nickChanged(String oldNick, String newNick, Channel channel);

    void nickWhoisUpdated(String nick, String whois, Channel channel);

    void nickInvited(String nick, String by, Channel channel);

    void topicChanged(String nick, String topic, Channel channel);

    /** by is empty when the mode is only being told. */
    void modeApply(String mode, String by, Channel channel);
}
