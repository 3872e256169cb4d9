/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Plays the engine's sounds by id. */
public interface SoundHandler
{
    void playSound(String soundID);
}
