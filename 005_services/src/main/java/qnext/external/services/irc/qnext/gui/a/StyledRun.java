package qnext.external.services.irc.qnext.gui.a;

/** A run of text (its group) drawn in one style (its info). */
public final class StyledRun
{
    private final CharStyle info;
    private final String group;

    StyledRun(CharStyle info, String group)
    {
        // Package-private, so runs are built only inside this package; both values are stored as
        // given.
        this.info = info;
        this.group = group;
    }

    public CharStyle getInfo()
    {
        return info;
    }

    public String getGroup()
    {
        return group;
    }
}
