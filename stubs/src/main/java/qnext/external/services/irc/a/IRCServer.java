/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connection to an IRC server: it logs in with the start's nick, runs the start's commands once
 * welcomed, and turns what the server sends into events of its sources, on the event thread.
 */
public class IRCServer implements Server
{
    /** Reports that start with this tell why a connection failed. */
    public static final String FAILURE_MARKER = "QNEXT REPORT:";

    private final IRCConfiguration config;
    private final StartupConfiguration startup;
    private qnext.external.services.irc.a.f.Interpretor interpretor;
    private String[] nicks;
    private int nickTry;
    private volatile String nick;
    private String mode = "";
    private volatile boolean connected;
    private volatile boolean registered;
    private Socket socket;
    private Writer out;
    private int connection;
    private final Status status;
    private ChanList chanList;
    private final Map channels = new LinkedHashMap();
    private final Map queries = new LinkedHashMap();
    private final CopyOnWriteArrayList plugins = new CopyOnWriteArrayList();
    private final CopyOnWriteArrayList replyListeners = new CopyOnWriteArrayList();
    private final List dccFiles = new ArrayList();
    private qnext.external.services.irc.a.e.SecurityProvider securityProvider;
    private java.io.File downloadFolder = new java.io.File(".");
    private char[] nickModes = { 'o', 'v' };
    private char[] nickPrefixes = { '@', '+' };
    private char[][] channelModes = { "beI".toCharArray(), "k".toCharArray(), "l".toCharArray(), "imnpst".toCharArray() };

    public IRCServer(IRCConfiguration config, StartupConfiguration startup)
    {
        this.config = config;
        this.startup = startup;
        this.nicks = new String[] { startup.getNick(), startup.getAlternateNick() };
        this.nick = startup.getNick();
        this.interpretor = new qnext.external.services.irc.a.f.Interpretor(config);
        this.status = new Status(this);
    }

    public IRCConfiguration getIRCConfiguration() { return config; }

    public String getName() { return startup.getAlias() != null && startup.getAlias().length() > 0 ? startup.getAlias() : startup.getHost(); }

    public String getNick() { return nick; }

    public boolean isConnected() { return connected; }

    public synchronized String getMode() { return mode; }

    public char[] getNickModes() { return nickModes; }

    public char[] getNickPrefixes() { return nickPrefixes; }

    public char[][] getChannelModes() { return channelModes; }

    public Status getStatus() { return status; }

    public qnext.external.services.irc.a.f.Interpretor getInterpretor() { return interpretor; }

    public void setInterpretor(qnext.external.services.irc.a.f.Interpretor interpretor) { this.interpretor = interpretor; }

    /** The nicks to try when logging in, first first. */
    public void setNicks(String[] nicks)
    {
        this.nicks = nicks;
        if (!connected && nicks.length > 0)
            nick = nicks[0];
    }

    public void addServerListener(qnext.external.services.irc.a.b.Plugin plugin) { plugins.addIfAbsent(plugin); }

    public void removeServerListener(qnext.external.services.irc.a.b.Plugin plugin) { plugins.remove(plugin); }

    /** What DCC transfers open their sockets and files through. */
    public void setSecurityProvider(qnext.external.services.irc.a.e.SecurityProvider provider) { securityProvider = provider; }

    public qnext.external.services.irc.a.e.SecurityProvider getSecurityProvider() { return securityProvider; }

    /** Where files offered by DCC are received. */
    public void setDownloadFolder(java.io.File folder) { downloadFolder = folder; }

    public void addReplyServerListener(ReplyServerListener listener) { replyListeners.addIfAbsent(listener); }

    public void removeReplyServerListener(ReplyServerListener listener) { replyListeners.remove(listener); }

    public void report(String line) { status.report(line); }

    public void sendString(String line) { interpretor.sendString(status, line); }

    public void say(String destination, String text) { execute("PRIVMSG " + destination + " :" + text); }

    /** Tells the plugins of the status; called once they are all added. */
    public void start()
    {
        sourceCreated(status, Boolean.TRUE);
    }

    /** Sends one raw line to the server. */
    public void execute(String line)
    {
        Writer w;
        synchronized (this)
        {
            w = out;
        }
        if (w == null)
        {
            report(config.getText(0x505));
            return;
        }
        try
        {
            synchronized (w)
            {
                w.write(line + "\r\n");
                w.flush();
            }
        }
        catch (IOException e)
        {
            report(config.getText(0x508, e.getMessage()));
        }
    }

    /** Connects in the background to the start's host, trying its ports in turn. */
    public synchronized void connect()
    {
        if (socket != null)
            return;
        final String host = startup.getHost();
        if (host == null || host.length() == 0)
        {
            report(config.getText(0x500));
            report(FAILURE_MARKER + config.getText(0x500));
            return;
        }
        final int id = ++connection;
        socket = new Socket();
        final Socket s = socket;
        Thread reader = new Thread("IRC " + host) {
            public void run()
            {
                read(id, s, host);
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private void read(final int id, Socket s, String host)
    {
        int[] ports = startup.getPorts();
        IOException failure = null;
        for (int i = 0; i < ports.length && !s.isConnected(); i++)
        {
            final int port = ports[i];
            EventDispatcher.run(new Runnable() { public void run() { report(config.getText(0x504, host + ":" + port)); } });
            try
            {
                s.connect(new InetSocketAddress(host, port), 15000);
            }
            catch (IOException e)
            {
                failure = e;
                if (s.isClosed())
                    break;
            }
        }
        if (!s.isConnected())
        {
            final String why = failure == null ? host : failure.getMessage();
            EventDispatcher.run(new Runnable() {
                public void run()
                {
                    closed(id);
                    report(config.getText(0x501, host));
                    report(FAILURE_MARKER + " " + why);
                }
            });
            return;
        }
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            synchronized (this)
            {
                out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            }
            EventDispatcher.run(new Runnable() { public void run() { login(); } });
            String line;
            while ((line = in.readLine()) != null)
            {
                final String received = line;
                EventDispatcher.run(new Runnable() { public void run() { received(received); } });
            }
        }
        catch (IOException e)
        {
            // the connection ended
        }
        EventDispatcher.run(new Runnable() { public void run() { closed(id); } });
    }

    private void login()
    {
        report(config.getText(0x506));
        if (startup.getPass() != null && startup.getPass().length() > 0)
            execute("PASS " + startup.getPass());
        nickTry = 0;
        execute("NICK " + fill(nicks[0]));
        String name = startup.getName() == null || startup.getName().length() == 0 ? nicks[0] : startup.getName();
        execute("USER " + nicks[0].replaceAll("[^A-Za-z0-9]", "x") + " 0 * :" + name);
    }

    /** The connection of id is over: the sources hear of it. */
    private void closed(int id)
    {
        synchronized (this)
        {
            if (id != connection)
                return;
            try
            {
                if (socket != null)
                    socket.close();
            }
            catch (IOException e)
            {
                // closing anyway
            }
            socket = null;
            out = null;
        }
        boolean was = connected;
        connected = false;
        registered = false;
        if (was)
        {
            report(config.getText(0x507));
            Object[] all = plugins.toArray();
            for (int i = 0; i < all.length; i++)
                ((qnext.external.services.irc.a.b.Plugin)all[i]).serverDisconnected(this);
        }
    }

    /** Leaves the server, with a quit message. */
    public void disconnect(String message)
    {
        if (connected)
        {
            report(config.getText(0x503));
            String quit = message != null ? message : config.getS("quitmessage");
            execute("QUIT :" + quit);
        }
        synchronized (this)
        {
            try
            {
                if (socket != null)
                    socket.close();
            }
            catch (IOException e)
            {
                // closing anyway
            }
        }
    }

    public void disconnect()
    {
        disconnect(null);
    }

    // ---------------------------------------------------------------- sources

    private void sourceCreated(Source source, Boolean bring)
    {
        Object[] all = plugins.toArray();
        for (int i = 0; i < all.length; i++)
            ((qnext.external.services.irc.a.b.Plugin)all[i]).sourceCreated(source, bring);
    }

    /** Takes source out of the server; the plugins hear of it. */
    public void removeSource(Source source)
    {
        synchronized (this)
        {
            if (source instanceof Channel)
                channels.remove(source.getName().toLowerCase(Locale.ENGLISH));
            else if (source instanceof Query)
                queries.remove(source.getName().toLowerCase(Locale.ENGLISH));
            else if (source == chanList)
                chanList = null;
            else if (!dccFiles.remove(source))
                return;
        }
        Object[] all = plugins.toArray();
        for (int i = 0; i < all.length; i++)
            ((qnext.external.services.irc.a.b.Plugin)all[i]).sourceRemoved(source);
    }

    public synchronized Channel getChannel(String name)
    {
        return (Channel)channels.get(name.toLowerCase(Locale.ENGLISH));
    }

    public synchronized Query getQuery(String name)
    {
        return (Query)queries.get(name.toLowerCase(Locale.ENGLISH));
    }

    /** The channel or query of that name, or null. */
    public Source findSource(String name)
    {
        Channel channel = getChannel(name);
        return channel != null ? (Source)channel : getQuery(name);
    }

    /** The query with nick, made if there is none. */
    public Query openQuery(String with, boolean bring)
    {
        Query query;
        synchronized (this)
        {
            query = getQuery(with);
            if (query != null)
                return query;
            query = new Query(this, with);
            queries.put(with.toLowerCase(Locale.ENGLISH), query);
        }
        sourceCreated(query, Boolean.valueOf(bring));
        return query;
    }

    /** The channel list, made if there is none. */
    public ChanList openChanList()
    {
        ChanList list;
        synchronized (this)
        {
            if (chanList != null)
                return chanList;
            list = chanList = new ChanList(this);
        }
        sourceCreated(list, Boolean.TRUE);
        return list;
    }

    private synchronized List channelsWith(String who)
    {
        List all = new ArrayList();
        for (Iterator i = channels.values().iterator(); i.hasNext(); )
        {
            Channel c = (Channel)i.next();
            if (c.hasNick(who))
                all.add(c);
        }
        return all;
    }

    // ---------------------------------------------------------------- protocol

    private static String nickOf(String prefix)
    {
        int bang = prefix.indexOf('!');
        return bang < 0 ? prefix : prefix.substring(0, bang);
    }

    /** The nick with each '?' of it a random digit ("Guest???" asks for any free guest nick). */
    private static String fill(String nick)
    {
        StringBuilder filled = new StringBuilder(nick);
        for (int i = 0; i < filled.length(); i++)
            if (filled.charAt(i) == '?')
                filled.setCharAt(i, (char)('0' + (int)(Math.random() * 10)));
        return filled.toString();
    }

    private boolean isChannel(String name)
    {
        return name.length() > 0 && "#&+!".indexOf(name.charAt(0)) >= 0;
    }

    /** One line from the server. */
    void received(String line)
    {
        String prefix = "";
        if (line.startsWith(":"))
        {
            int space = line.indexOf(' ');
            if (space < 0)
                return;
            prefix = line.substring(1, space);
            line = line.substring(space + 1);
        }
        List params = new ArrayList();
        while (line.length() > 0)
        {
            if (line.startsWith(":"))
            {
                params.add(line.substring(1));
                break;
            }
            int space = line.indexOf(' ');
            if (space < 0)
            {
                params.add(line);
                break;
            }
            params.add(line.substring(0, space));
            line = line.substring(space + 1);
            while (line.startsWith(" "))
                line = line.substring(1);
        }
        if (params.isEmpty())
            return;
        String command = ((String)params.remove(0)).toUpperCase();
        String[] p = (String[])params.toArray(new String[params.size()]);
        try
        {
            if (command.length() == 3 && Character.isDigit(command.charAt(0)))
                reply(prefix, command, p);
            else
                command(prefix, command, p);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
    }

    private static String rest(String[] p, int from)
    {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < p.length; i++)
            s.append(i > from ? " " : "").append(p[i]);
        return s.toString();
    }

    private void command(String prefix, String command, String[] p)
    {
        String who = nickOf(prefix);
        boolean me = who.equalsIgnoreCase(nick);
        if (command.equals("PING"))
            execute("PONG :" + (p.length > 0 ? p[0] : ""));
        else if (command.equals("JOIN"))
        {
            String name = p[0];
            if (me)
            {
                Channel channel;
                synchronized (this)
                {
                    channel = getChannel(name);
                    if (channel == null)
                        channels.put(name.toLowerCase(Locale.ENGLISH), channel = new Channel(this, name));
                }
                sourceCreated(channel, Boolean.TRUE);
                execute("MODE " + name);
            }
            else if (getChannel(name) != null)
                getChannel(name).joined(who);
        }
        else if (command.equals("PART"))
        {
            Channel channel = getChannel(p[0]);
            if (channel == null)
                return;
            if (me)
                removeSource(channel);
            else
                channel.parted(who, p.length > 1 ? p[1] : "");
        }
        else if (command.equals("KICK"))
        {
            Channel channel = getChannel(p[0]);
            if (channel == null)
                return;
            String reason = p.length > 2 ? p[2] : "";
            if (p[1].equalsIgnoreCase(nick))
            {
                report(config.getText(0x602, p[0], who) + (reason.length() > 0 ? " (" + reason + ")" : ""));
                removeSource(channel);
            }
            else
                channel.kicked(p[1], who, reason);
        }
        else if (command.equals("QUIT"))
        {
            List in = channelsWith(who);
            for (int i = 0; i < in.size(); i++)
                ((Channel)in.get(i)).quit(who, p.length > 0 ? p[0] : "");
        }
        else if (command.equals("NICK"))
        {
            String newNick = p[0];
            if (me)
            {
                nick = newNick;
                report(config.getText(0x614, newNick));
            }
            List in = channelsWith(who);
            for (int i = 0; i < in.size(); i++)
                ((Channel)in.get(i)).renamed(who, newNick);
            Query query;
            synchronized (this)
            {
                query = (Query)queries.remove(who.toLowerCase(Locale.ENGLISH));
                if (query != null)
                    queries.put(newNick.toLowerCase(Locale.ENGLISH), query);
            }
            if (query != null)
                query.setNick(newNick);
        }
        else if (command.equals("PRIVMSG") || command.equals("NOTICE"))
            message(who, command.equals("NOTICE"), p[0], p.length > 1 ? p[1] : "");
        else if (command.equals("TOPIC"))
        {
            Channel channel = getChannel(p[0]);
            if (channel != null)
                channel.setTopic(who, p.length > 1 ? p[1] : "");
        }
        else if (command.equals("MODE"))
        {
            if (isChannel(p[0]))
            {
                Channel channel = getChannel(p[0]);
                if (channel != null && p.length > 1)
                    channel.modeChanged(p[1], slice(p, 2), who);
            }
            else if (p.length > 1)
                userMode(p[1], who);
        }
        else if (command.equals("INVITE"))
            report(config.getText(0x601, who, p.length > 1 ? p[1] : ""));
        else if (command.equals("ERROR"))
            report(rest(p, 0));
    }

    private static String[] slice(String[] p, int from)
    {
        String[] s = new String[Math.max(0, p.length - from)];
        System.arraycopy(p, from, s, 0, s.length);
        return s;
    }

    private synchronized void userMode(String change, String by)
    {
        ModeSet m = new ModeSet(mode, new char[0][], new char[0]);
        m.apply(change);
        mode = m.getMode();
        report(config.getText(0x612, mode));
    }

    private void message(String from, boolean notice, String target, String text)
    {
        if (text.length() > 1 && text.charAt(0) == '\001')
        {
            String ctcp = text.substring(1, text.endsWith("\001") ? text.length() - 1 : text.length());
            int space = ctcp.indexOf(' ');
            String what = (space < 0 ? ctcp : ctcp.substring(0, space)).toUpperCase();
            String arg = space < 0 ? "" : ctcp.substring(space + 1);
            if (what.equals("ACTION"))
            {
                Source source = isChannel(target) ? (Source)getChannel(target) : openQuery(from, false);
                if (source != null)
                    source.action(from, arg);
                return;
            }
            if (notice)
            {
                report("[" + from + " " + what + " reply]: " + arg);
                return;
            }
            ctcp(from, what, arg);
            return;
        }
        if (isChannel(target))
        {
            Channel channel = getChannel(target);
            if (channel == null)
                return;
            if (notice)
                channel.noticeReceived(from, text);
            else
                channel.messageReceived(from, text);
            return;
        }
        if (notice || from.indexOf('.') >= 0 || from.length() == 0)
        {
            status.noticeReceived(from.length() == 0 ? getName() : from, text);
            return;
        }
        boolean fresh = getQuery(from) == null;
        if (fresh && config.getB("disablequeries"))
        {
            status.messageReceived(from, text);
            return;
        }
        Query query = openQuery(from, false);
        if (fresh)
            config.playSound(config.getS("soundquery"));
        query.messageReceived(from, text);
    }

    /** Answers the CTCP requests (version, ping, time, finger, userinfo), and takes DCC offers. */
    private void ctcp(String from, String what, String arg)
    {
        report("[" + from + " " + what + "]");
        if (what.equals("VERSION"))
            execute("NOTICE " + from + " :\001VERSION IRC client\001");
        else if (what.equals("PING"))
            execute("NOTICE " + from + " :\001PING " + arg + "\001");
        else if (what.equals("TIME"))
            execute("NOTICE " + from + " :\001TIME " + new java.util.Date() + "\001");
        else if (what.equals("FINGER"))
            execute("NOTICE " + from + " :\001FINGER " + config.getS("fingerreply") + "\001");
        else if (what.equals("USERINFO"))
            execute("NOTICE " + from + " :\001USERINFO " + config.getS("userinforeply") + "\001");
        else if (what.equals("DCC"))
            dccOffer(from, arg);
    }

    /** A numeric reply: the listeners first, then the default handling. */
    private void reply(String prefix, String code, String[] p)
    {
        Object[] all = replyListeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (Boolean.TRUE.equals(((ReplyServerListener)all[i]).replyReceived(prefix, code, p, this)))
                return;
        int n = Integer.parseInt(code);
        switch (n)
        {
            case 1:
                nick = p[0];
                connected = true;
                registered = true;
                report(rest(p, 1));
                Object[] plugged = plugins.toArray();
                for (int i = 0; i < plugged.length; i++)
                    ((qnext.external.services.irc.a.b.Plugin)plugged[i]).serverConnected(this);
                if (config.getB("invisible"))
                    execute("MODE " + nick + " +i");
                String[] commands = startup.getCommands();
                for (int i = 0; i < commands.length; i++)
                    sendString(commands[i]);
                return;
            case 5:
                for (int i = 1; i < p.length; i++)
                    isupport(p[i]);
                report(rest(p, 1));
                return;
            case 221:
                synchronized (this)
                {
                    mode = p.length > 1 ? p[1].replace("+", "") : "";
                }
                return;
            case 311:
                whois(p[1], p.length > 5 ? p[5] : "");
                report(p[1] + " (" + p[2] + "@" + p[3] + "): " + (p.length > 5 ? p[5] : ""));
                return;
            case 321:
                openChanList().begin();
                return;
            case 322:
                ChanList list = openChanList();
                int users = 0;
                try
                {
                    users = Integer.parseInt(p[2]);
                }
                catch (NumberFormatException e)
                {
                    // no count
                }
                list.add(new ChannelInfo(p[1], p.length > 3 ? p[3] : "", users));
                return;
            case 323:
                if (chanList != null)
                    chanList.end();
                return;
            case 324:
                Channel modeChannel = getChannel(p[1]);
                if (modeChannel != null && p.length > 2)
                    modeChannel.modeChanged(p[2], slice(p, 3), "");
                return;
            case 331:
            case 332:
                Channel topicChannel = getChannel(p[1]);
                if (topicChannel != null)
                    topicChannel.setTopic("", n == 332 && p.length > 2 ? p[2] : "");
                return;
            case 353:
                Channel named = getChannel(p[2]);
                if (named != null)
                    named.namesPart(p[3].trim().split(" +"));
                return;
            case 366:
                Channel done = getChannel(p[1]);
                if (done != null)
                    done.namesEnd();
                return;
            case 346:
            case 367:
                Channel listed = getChannel(p[1]);
                if (listed != null)
                    listed.listEntry(n == 367, p[2], rest(p, 3));
                return;
            case 347:
            case 368:
                Channel ended = getChannel(p[1]);
                if (ended != null)
                    ended.listEnd(n == 368);
                return;
            case 432:
            case 433:
                if (!registered)
                {
                    String next = fill(++nickTry < nicks.length ? nicks[nickTry] : nicks[0] + nickTry);
                    report(rest(p, 1) + " -> " + next);
                    execute("NICK " + next);
                    return;
                }
                break;
            default:
                break;
        }
        report(rest(p, 1));
    }

    /** A server's ISUPPORT token: PREFIX=(ov)@+ and CHANMODES=beI,k,l,imnpst. */
    private void isupport(String token)
    {
        if (token.startsWith("PREFIX=(") && token.indexOf(')') > 0)
        {
            int close = token.indexOf(')');
            nickModes = token.substring(8, close).toCharArray();
            nickPrefixes = token.substring(close + 1).toCharArray();
        }
        else if (token.startsWith("CHANMODES="))
        {
            String[] kinds = token.substring(10).split(",", -1);
            if (kinds.length >= 4)
                channelModes = new char[][] { kinds[0].toCharArray(), kinds[1].toCharArray(), kinds[2].toCharArray(), kinds[3].toCharArray() };
        }
    }

    private void whois(String who, String info)
    {
        List in = channelsWith(who);
        for (int i = 0; i < in.size(); i++)
            ((Channel)in.get(i)).whoisUpdated(who, info);
        Query query = getQuery(who);
        if (query != null)
            query.setWhois(info);
    }

    // ---------------------------------------------------------------- DCC

    /**
     * "/ctcp dcc send nick [file]" typed in source: offers the file (else those that the user
     * picks) to nick; the plugins hear of each as a DCC file source, which they start.
     */
    public void dcc(Source source, String[] params, String[] rest)
    {
        if (params.length < 4 || !params[2].equalsIgnoreCase("send") || securityProvider == null)
        {
            source.report(config.getText(0x2, params.length > 2 ? params[2] : ""));
            return;
        }
        String nick = params[3];
        String[] files = rest.length > 4 ? new String[] { rest[4] } : securityProvider.getBrowseFile(nick);
        for (int i = 0; files != null && i < files.length; i++)
        {
            qnext.external.services.irc.a.c.DCCFile file = new qnext.external.services.irc.a.c.DCCFile(this, nick, new java.io.File(files[i]), false, 0,
                new Object[] { this, nick, Integer.valueOf(0) });
            synchronized (this)
            {
                dccFiles.add(file);
            }
            sourceCreated(file, Boolean.TRUE);
        }
    }

    /** A CTCP "DCC SEND name address port size" from nick: the file offered, as a DCC file source. */
    private void dccOffer(String from, String arg)
    {
        report(config.getText(0x10B, from, arg));
        java.util.regex.Matcher offer = java.util.regex.Pattern.compile("(?i)SEND\\s+(\"[^\"]*\"|\\S+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+).*")
            .matcher(arg.trim());
        if (!offer.matches() || securityProvider == null)
            return;
        String name = new java.io.File(offer.group(1).replace("\"", "")).getName();
        int size = Integer.parseInt(offer.group(4));
        qnext.external.services.irc.a.c.DCCFile file = new qnext.external.services.irc.a.c.DCCFile(this, from, new java.io.File(downloadFolder, name), true,
            size, new Object[] { Integer.valueOf(size), offer.group(2), offer.group(3) });
        synchronized (this)
        {
            dccFiles.add(file);
        }
        sourceCreated(file, Boolean.FALSE);
    }
}
