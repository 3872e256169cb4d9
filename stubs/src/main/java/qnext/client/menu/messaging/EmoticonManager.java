/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.client.menu.messaging;

import java.util.ArrayList;
import java.util.List;

/** The host's emoticons. */
public class EmoticonManager
{
    private final List emoticons = new ArrayList();

    public void add(Emoticon emoticon)
    { emoticons.add(emoticon); }

    public int size()
    { return emoticons.size(); }

    public Emoticon get(int index)
    { return (Emoticon)emoticons.get(index); }
}
