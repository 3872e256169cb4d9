/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

import javax.swing.Icon;

/** Gives the icons (emoticons) that text may show, by their text. */
public interface IconProvider
{
    Icon getIcon(String iconId);
}
