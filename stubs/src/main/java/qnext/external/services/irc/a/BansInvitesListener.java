/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Hears a channel's ban and invite lists as the server sends them. */
public interface BansInvitesListener
{
    void bansListAdd(String mask, String info, Channel channel);

    void bansListEnd(Channel channel);

    void invitesListAdd(String mask, String info, Channel channel);

    void invitesListEnd(Channel channel);
}
