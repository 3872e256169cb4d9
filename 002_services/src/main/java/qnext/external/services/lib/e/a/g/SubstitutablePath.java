package qnext.external.services.lib.e.a.g;

/**
 * A path that Relations translates from one tree to another by swapping its leading part.
 */
public class SubstitutablePath extends Path
{
    public SubstitutablePath (final String path)
    {
        super (path);
    }

    /**
     * True when path lies at or under this path.
     */
    public boolean isDescendant (final SubstitutablePath path)
    {
        // The test runs on the argument, so a.isDescendant(b) asks whether b lies in a.
        return path.isInPath (this);
    }

    /**
     * This path with the leading part from replaced by to, or null when this path does not lie at
     * or under from.
     */
    public SubstitutablePath substitute (final SubstitutablePath from, final SubstitutablePath to)
    {
        // Null, not this path unchanged, marks a path outside from.
        if (false == this.isInPath (from)) return null;

        return new SubstitutablePath (to.getWithChild (this.getReminder (from)).getFullName());
    }
}
