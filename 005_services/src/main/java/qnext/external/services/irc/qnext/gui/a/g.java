package qnext.external.services.irc.qnext.gui.a;

/** A run of text (its group) drawn in one style (its info). */
public final class g
{
    private final h info;
    private final String group;

    g(h info, String group)
    {
        this.info = info;
        this.group = group;
    }

    public h getInfo()
    {
        return info;
    }

    public String getGroup()
    {
        return group;
    }
}
