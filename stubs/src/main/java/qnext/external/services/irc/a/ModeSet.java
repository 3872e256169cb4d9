/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/**
 * A set of mode letters, changed by signed mode strings ("+o", "-k", "+nt"). Nick modes keep the
 * server's order of rank; arguments (key, limit) follow the letters, separated by spaces.
 */
public class ModeSet
{
    private final char[][] channelModes;
    private final char[] nickModes;
    private String letters = "";
    private final java.util.Map arguments = new java.util.TreeMap();

    public ModeSet(String mode, char[][] channelModes, char[] nickModes)
    {
        this.channelModes = channelModes;
        this.nickModes = nickModes;
        String[] parts = mode.trim().split(" ");
        int arg = 1;
        for (int i = 0; i < parts[0].length(); i++)
        {
            char c = parts[0].charAt(i);
            if (c == '+')
                continue;
            add(c);
            if (takesArgument(c, true) && arg < parts.length)
                arguments.put(Character.valueOf(c), parts[arg++]);
        }
    }

    /** The letters, nick modes first in rank, then the arguments of the others. */
    public String getMode()
    {
        StringBuilder s = new StringBuilder(letters);
        for (java.util.Iterator i = arguments.values().iterator(); i.hasNext(); )
            s.append(' ').append(i.next());
        return s.toString();
    }

    /** Applies a signed mode string whose arguments, if any, follow it after spaces. */
    public void apply(String mode)
    {
        String[] parts = mode.trim().split(" ");
        boolean plus = true;
        int arg = 1;
        for (int i = 0; i < parts[0].length(); i++)
        {
            char c = parts[0].charAt(i);
            if (c == '+' || c == '-')
            {
                plus = c == '+';
                continue;
            }
            String value = takesArgument(c, plus) && arg < parts.length ? parts[arg++] : null;
            if (plus)
            {
                add(c);
                if (value != null)
                    arguments.put(Character.valueOf(c), value);
            }
            else
            {
                letters = letters.replace(String.valueOf(c), "");
                arguments.remove(Character.valueOf(c));
            }
        }
    }

    /** Whether the letter c is in the set. */
    public boolean has(char c)
    {
        return letters.indexOf(c) >= 0;
    }

    private void add(char c)
    {
        if (has(c))
            return;
        int rank = rank(c);
        int at = letters.length();
        for (int i = 0; i < letters.length(); i++)
            if (rank(letters.charAt(i)) > rank)
            {
                at = i;
                break;
            }
        letters = letters.substring(0, at) + c + letters.substring(at);
    }

    private int rank(char c)
    {
        for (int i = 0; i < nickModes.length; i++)
            if (nickModes[i] == c)
                return i;
        return nickModes.length;
    }

    /** Key and limit carry an argument when set (the key also when unset). */
    private boolean takesArgument(char c, boolean plus)
    {
        if (channelModes.length > 1 && channelModes[1].length > 0 && new String(channelModes[1]).indexOf(c) >= 0)
            return true;
        return plus && channelModes.length > 2 && new String(channelModes[2]).indexOf(c) >= 0;
    }
}
