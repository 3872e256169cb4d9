/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Hears what happens in a channel. Modes of nicks are mode letters ("o", "v"). */
public interface x extends f_2
{
    void nickSet(String[] nicks, String[] modes, ac channel);

    void nickJoin(String nick, String mode, ac channel);

    void nickQuit(String nick, String reason, ac channel);

    void nickPart(String nick, String reason, ac channel);

    void nickKick(String nick, String by, String reason, ac channel);

    /** mode is signed ("+o", "-b"); target is the nick, or the mask for bans. */
    void nickModeApply(String target, String mode, String by, ac channel);

    void nickChanged(String oldNick, String newNick, ac channel);

    void nickWhoisUpdated(String nick, String whois, ac channel);

    void nickInvited(String nick, String by, ac channel);

    void topicChanged(String nick, String topic, ac channel);

    /** by is empty when the mode is only being told. */
    void modeApply(String mode, String by, ac channel);
}
