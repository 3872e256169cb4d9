package qnext.external.services.irc.qnext.b;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The user's aliases, shared by the IRC client: set from the aliases file or panel, saved from
 * here, and used to expand the commands that the user types.
 */
public class AliasUtility
{
    private static AliasUtility aliasUtility;

    /** The aliases by command, lower case, in command order. */
    private final TreeMap aliases = new TreeMap();

    /**
     * Created on first call; synchronized so callers racing on the first call still share one
     * instance.
     */
    public static synchronized AliasUtility getAliasUtility()
    {
        if (null == aliasUtility)
            aliasUtility = new AliasUtility();
        return aliasUtility;
    }

    /** The aliases (Alias), in command order. */
    public synchronized Set getAliases()
    {
        // A copy taken under the lock, so callers can iterate it while setAliases replaces the
        // table.
        return new LinkedHashSet(aliases.values());
    }

    /** Replaces the aliases with those of table (command to match). */
    public synchronized void setAliases(Map table)
    {
        // The whole set is rebuilt, so aliases missing from table are dropped rather than kept.
        aliases.clear();
        for (Iterator it = table.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            String command = ((String) entry.getKey()).trim();
            // Only one slash is removed, so "/j" and "j" name the same alias while "//j" becomes
            // "/j"; a key that is blank or just "/" is skipped.
            if (command.startsWith("/"))
                command = command.substring(1);
            if (command.length() > 0)
                aliases.put(command.toLowerCase(), new Alias(command, (String) entry.getValue()));
        }
    }

    /**
     * The line that the typed command stands for: the alias's match followed by the words typed
     * after the command ("/j #x" with the alias "j /join" gives "/join #x"); null where command is
     * not an alias, or where the alias runs the command itself.
     */
    public synchronized String expand(String command, String arguments)
    {
        // Lookup ignores case, so "J" finds alias "j"; command must be non-null and given without
        // its slash, as the keys hold none.
        Alias alias = (Alias) aliases.get(command.toLowerCase());
        if (null == alias)
            return null;
        String match = alias.getAliasMatch().trim();
        String first = match.split(" ", 2)[0];
        // Only the first word counts: for command "j", matches "/J" and "/j #x" both return null,
        // while "/join" expands.
        if (first.equalsIgnoreCase("/" + command))
            return null;
        // Null or empty arguments give the match alone, with no trailing space.
        return (null == arguments || arguments.length() == 0) ? match : match + " " + arguments;
    }
}
