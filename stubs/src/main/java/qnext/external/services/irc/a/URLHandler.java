/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** Opens the links that a user clicks. */
public interface URLHandler
{
    void stateURL(String url);

    void openURL(String url);

    void openURL(String url, String target);
}
