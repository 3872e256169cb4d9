/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A channel that this client is on: its nicks with their modes, its own modes and topic. */
public class Channel extends Source
{
    /** Lower-cased nick to its name and mode letters. */
    private final Map nicks = new LinkedHashMap();
    private final ModeSet mode;
    private String topic = "";
    private final CopyOnWriteArrayList banListeners = new CopyOnWriteArrayList();
    private final Map whois = new java.util.HashMap();
    private final List pendingNames = new ArrayList();

    Channel(IRCServer server, String name)
    {
        super(server, name);
        mode = new ModeSet("", server.getChannelModes(), server.getNickModes());
    }

    public boolean talkable()
    {
        return true;
    }

    public void addChannelListener(ChannelListener listener)
    {
        addSourceListener(listener);
    }

    public void removeChannelListener(ChannelListener listener)
    {
        removeSourceListener(listener);
    }

    public void addBansInvitesListener(BansInvitesListener listener)
    {
        banListeners.addIfAbsent(listener);
    }

    public synchronized String getMode()
    {
        return mode.getMode();
    }

    public synchronized String getTopic()
    {
        return topic;
    }

    public synchronized boolean hasNick(String nick)
    {
        return nicks.containsKey(nick.toLowerCase(Locale.ENGLISH));
    }

    /** The mode letters of nick on the channel ("" when it has none or is not here). */
    public synchronized String getNickMode(String nick)
    {
        Object[] entry = (Object[])nicks.get(nick.toLowerCase(Locale.ENGLISH));
        return entry == null ? "" : ((ModeSet)entry[1]).getMode();
    }

    public boolean isNickOperator(String nick)
    {
        return getNickMode(nick).indexOf('o') >= 0;
    }

    /** The whois (real name) last known for nick, or "". */
    public synchronized String whois(String nick)
    {
        String info = (String)whois.get(nick.toLowerCase(Locale.ENGLISH));
        return info == null ? "" : info;
    }

    /** Leaving a channel parts from it; the server removes it when the part comes back. */
    public void leave()
    {
        if (server.isConnected() && hasNick(server.getNick()))
            server.execute("PART " + name);
        else
            server.removeSource(this);
    }

    private ChannelListener[] channelListeners()
    {
        List all = new ArrayList();
        for (Iterator i = listeners.iterator(); i.hasNext(); )
        {
            Object l = i.next();
            if (l instanceof ChannelListener)
                all.add(l);
        }
        return (ChannelListener[])all.toArray(new ChannelListener[all.size()]);
    }

    private synchronized void put(String nick, String modes)
    {
        nicks.put(nick.toLowerCase(Locale.ENGLISH), new Object[] { nick, new ModeSet(modes, new char[0][], server.getNickModes()) });
    }

    /** A part of the names reply: nicks with their prefixes. */
    void namesPart(String[] names)
    {
        for (int i = 0; i < names.length; i++)
            if (names[i].length() > 0)
                pendingNames.add(names[i]);
    }

    void namesEnd()
    {
        String[] all = new String[pendingNames.size()];
        String[] modes = new String[all.length];
        char[] prefixes = server.getNickPrefixes();
        char[] letters = server.getNickModes();
        for (int i = 0; i < all.length; i++)
        {
            String name = (String)pendingNames.get(i);
            StringBuilder m = new StringBuilder();
            int p;
            while (name.length() > 0 && (p = new String(prefixes).indexOf(name.charAt(0))) >= 0)
            {
                m.append(letters[p]);
                name = name.substring(1);
            }
            all[i] = name;
            modes[i] = m.toString();
            put(name, modes[i]);
        }
        pendingNames.clear();
        ChannelListener[] l = channelListeners();
        for (int i = 0; i < l.length; i++)
            l[i].nickSet(all, modes, this);
    }

    void joined(String nick)
    {
        put(nick, "");
        ChannelListener[] l = channelListeners();
        for (int i = 0; i < l.length; i++)
            l[i].nickJoin(nick, "", this);
    }

    void parted(String nick, String reason)
    {
        synchronized (this)
        {
            nicks.remove(nick.toLowerCase(Locale.ENGLISH));
        }
        ChannelListener[] l = channelListeners();
        for (int i = 0; i < l.length; i++)
            l[i].nickPart(nick, reason, this);
    }

    void quit(String nick, String reason)
    {
        synchronized (this)
        {
            nicks.remove(nick.toLowerCase(Locale.ENGLISH));
        }
        ChannelListener[] l = channelListeners();
        for (int i = 0; i < l.length; i++)
            l[i].nickQuit(nick, reason, this);
    }

    void kicked(String nick, String by, String reason)
    {
        synchronized (this)
        {
            nicks.remove(nick.toLowerCase(Locale.ENGLISH));
        }
        ChannelListener[] l = channelListeners();
        for (int i = 0; i < l.length; i++)
            l[i].nickKick(nick, by, reason, this);
    }

    void renamed(String oldNick, String newNick)
    {
        synchronized (this)
        {
            Object[] entry = (Object[])nicks.remove(oldNick.toLowerCase(Locale.ENGLISH));
            if (entry == null)
                return;
            entry[0] = newNick;
            nicks.put(newNick.toLowerCase(Locale.ENGLISH), entry);
        }
        ChannelListener[] l = channelListeners();
        for (int i = 0; i < l.length; i++)
            l[i].nickChanged(oldNick, newNick, this);
    }

    void setTopic(String by, String newTopic)
    {
        synchronized (this)
        {
            topic = newTopic;
        }
        ChannelListener[] l = channelListeners();
        for (int i = 0; i < l.length; i++)
            l[i].topicChanged(by, newTopic, this);
    }

    /** A MODE for this channel: flags and their arguments, from by ("" when only told). */
    void modeChanged(String flags, String[] args, String by)
    {
        boolean plus = true;
        int arg = 0;
        StringBuilder channelPart = new StringBuilder();
        StringBuilder channelArgs = new StringBuilder();
        char[][] kinds = server.getChannelModes();
        String nickLetters = new String(server.getNickModes());
        for (int i = 0; i < flags.length(); i++)
        {
            char c = flags.charAt(i);
            if (c == '+' || c == '-')
            {
                plus = c == '+';
                channelPart.append(c);
                continue;
            }
            String sign = plus ? "+" : "-";
            if (nickLetters.indexOf(c) >= 0 || new String(kinds[0]).indexOf(c) >= 0)
            {
                // A nick's mode or a list entry (ban, invite): told per target.
                String target = arg < args.length ? args[arg++] : "";
                if (nickLetters.indexOf(c) >= 0)
                    synchronized (this)
                    {
                        Object[] entry = (Object[])nicks.get(target.toLowerCase(Locale.ENGLISH));
                        if (entry != null)
                            ((ModeSet)entry[1]).apply(sign + c);
                    }
                ChannelListener[] l = channelListeners();
                for (int k = 0; k < l.length; k++)
                {
                    l[k].nickModeApply(target, sign + c, by, this);
                    if (plus && c == 'I')
                        l[k].nickInvited(target, by, this);
                }
                continue;
            }
            channelPart.append(c);
            if ((new String(kinds[1]).indexOf(c) >= 0 || (plus && new String(kinds[2]).indexOf(c) >= 0)) && arg < args.length)
                channelArgs.append(' ').append(args[arg++]);
        }
        String change = channelPart.toString().replaceAll("[+-]+([+-])", "$1").replaceAll("[+-]$", "");
        if (change.length() == 0)
            return;
        synchronized (this)
        {
            mode.apply(change + channelArgs);
        }
        ChannelListener[] l = channelListeners();
        for (int i = 0; i < l.length; i++)
            l[i].modeApply(change + channelArgs, by, this);
    }

    void whoisUpdated(String nick, String info)
    {
        synchronized (this)
        {
            if (!hasNick(nick))
                return;
            whois.put(nick.toLowerCase(Locale.ENGLISH), info);
        }
        ChannelListener[] l = channelListeners();
        for (int i = 0; i < l.length; i++)
            l[i].nickWhoisUpdated(nick, info, this);
    }

    void listEntry(boolean bans, String mask, String info)
    {
        Object[] all = banListeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (bans)
                ((BansInvitesListener)all[i]).bansListAdd(mask, info, this);
            else
                ((BansInvitesListener)all[i]).invitesListAdd(mask, info, this);
    }

    void listEnd(boolean bans)
    {
        Object[] all = banListeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (bans)
                ((BansInvitesListener)all[i]).bansListEnd(this);
            else
                ((BansInvitesListener)all[i]).invitesListEnd(this);
    }
}
