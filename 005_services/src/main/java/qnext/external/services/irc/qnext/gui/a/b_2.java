package qnext.external.services.irc.qnext.gui.a;

/** A word of a decoded line, with the space after it: its runs of styled text. */
public final class b_2
{
    private final g[] items;

    b_2(g[] items)
    {
        this.items = items;
    }

    public g[] getItems()
    {
        return items;
    }

    /** The word's text, without its styles. */
    public String getText()
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < items.length; i++)
            s.append(items[i].getGroup());
        return s.toString();
    }
}
