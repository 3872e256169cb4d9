package qnext.external.services.irc.qnext.b;

/**
 * One alias: typing /command runs match instead (the words typed after the command follow it).
 */
public class Alias
{
    private final String command;
    private final String match;

    /**
     * AliasUtility passes command trimmed, without one leading slash, in its typed case; lookups
     * go through its lower-cased form.
     */
    public Alias(String command, String match)
    {
        this.command = command;
        this.match = match;
    }

    public String getAliasCommand()
    {
        return command;
    }

    public String getAliasMatch()
    {
        return match;
    }

    /** The alias as one line of the aliases text, "command match". */
    public String toString()
    {
        return command + " " + match;
    }
}
