/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** A private conversation with one nick. */
public class Query extends Source
{
    private String whois = "";

    Query(IRCServer server, String nick)
    {
        super(server, nick);
    }

    public boolean talkable()
    {
        return true;
    }

    public void addQueryListener(QueryListener listener)
    {
        addSourceListener(listener);
    }

    public void removeQueryListeners(QueryListener listener)
    {
        removeSourceListener(listener);
    }

    public String getWhois()
    {
        return whois;
    }

    void setWhois(String whois)
    {
        this.whois = whois;
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof QueryListener)
                ((QueryListener)all[i]).whoisChanged(name, this);
    }

    void setNick(String nick)
    {
        String old = name;
        name = nick;
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof QueryListener)
                ((QueryListener)all[i]).nickChanged(old, this);
    }
}
