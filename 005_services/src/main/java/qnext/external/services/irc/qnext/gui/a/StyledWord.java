package qnext.external.services.irc.qnext.gui.a;

/** A word of a decoded line, with the space after it: its runs of styled text. */
public final class StyledWord
{
    private final StyledRun[] items;

    /**
     * The array is stored, not copied, so later changes to it show in getItems() and getText().
     */
    StyledWord(StyledRun[] items)
    {
        this.items = items;
    }

    public StyledRun[] getItems()
    {
        return items;
    }

    /** The word's text, without its styles. */
    public String getText()
    {
        // An empty run array gives an empty string.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < items.length; i++)
            s.append(items[i].getGroup());
        return s.toString();
    }
}
