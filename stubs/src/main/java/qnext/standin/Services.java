/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The services the host can run, by the name given to the start, with the classes of their halves. */
public class Services
{
    private static final String P = "qnext.external.services.";
    private static final Map ALL = new LinkedHashMap();

    static
    {
        add("chat", "chat.ChatService", "chat.ChatClient", "chat.ChatConfiguration", "chat.ChatLive", null);
        add("checkers", "checkers.CheckersService", "checkers.CheckersClient", "checkers.CheckersConfiguration", null, null);
        add("chess", "chess.ChessService", "chess.ChessClient", "chess.ChessConfiguration", null, null);
        add("go", "games.go.GoService", "games.go.GoClient", "games.go.GoConfiguration", null, null);
        add("irc", "irc.IRCService", "irc.IRCClient", "irc.IRCConfiguration", "irc.IRCLive", null);
        add("jukebox", "jukebox.KJBService", "jukebox.KJBClient", "jukebox.KJBConfiguration", null, null);
        add("files", "file.FileShareService", "file.FileShareClient", "file.FileShareConfiguration", null, null);
        add("photos", "sphoto.PhotoService", "sphoto.PhotoClient", "sphoto.PhotoConfiguration", null, null);
        add("mypc", null, null, null, null, "http.qnextmypc.HTTPApplication");
    }

    /** The classes of one service's halves (null where it has none). */
    public static class Entry
    {
        public final String name, server, client, configuration, live, http;

        Entry(String name, String server, String client, String configuration, String live, String http)
        {
            this.name = name;
            this.server = server;
            this.client = client;
            this.configuration = configuration;
            this.live = live;
            this.http = http;
        }

        public Class server() throws ClassNotFoundException
        { return Class.forName(server); }

        public Class client() throws ClassNotFoundException
        { return Class.forName(client); }
    }

    private static void add(String name, String server, String client, String configuration, String live, String http)
    {
        ALL.put(name, new Entry(name, full(server), full(client), full(configuration), full(live), full(http)));
    }

    private static String full(String name)
    { return name == null ? null : P + name; }

    /** The service of that name. */
    public static Entry get(String name)
    {
        Entry e = (Entry)ALL.get(name);
        if (e == null)
            throw new IllegalArgumentException("no service " + name + "; the services are " + ALL.keySet());
        return e;
    }
}
