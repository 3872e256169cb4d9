/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.client.menu.messaging;

import javax.swing.ImageIcon;

/** One emoticon: the text that stands for it and its picture. */
public class Emoticon
{
    private final String tag;
    private final ImageIcon icon;

    public Emoticon(String tag, ImageIcon icon)
    {
        this.tag = tag;
        this.icon = icon;
    }

    public String getTag()
    { return tag; }

    public ImageIcon getIcon()
    { return icon; }
}
