/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

import java.util.ArrayList;
import java.util.List;

import qnext.services.api.SkinAPI;

/** Reads the engine's settings and start from a parameter provider. */
public class IRCConfigurationLoader
{
    private final ParameterProvider provider;
    private final SoundHandler sounds;
    private final IconProvider icons;
    private final URLHandler links;
    private SkinAPI skin;

    public IRCConfigurationLoader(ParameterProvider provider, SoundHandler sounds, IconProvider icons, URLHandler links)
    {
        this.provider = provider;
        this.sounds = sounds;
        this.icons = icons;
        this.links = links;
    }

    public void setSkinAPI(SkinAPI skin)
    {
        this.skin = skin;
    }

    public SkinAPI getSkinAPI()
    {
        return skin;
    }

    public IRCConfiguration loadIRCConfiguration()
    {
        return new IRCConfiguration(provider, sounds, icons, links);
    }

    private String get(String name)
    {
        String value = provider == null ? null : provider.getParameter(name);
        return value == null ? "" : value.trim();
    }

    /**
     * The start: nick, alternative nick, full name, password, host and ports ("6667", "6665-6669",
     * "6667,7000"), the server alias, then the commands command1, command2, ... and a join of each
     * default channel (separated by commas or spaces).
     */
    public StartupConfiguration loadStartupConfiguration(boolean startup)
    {
        List commands = new ArrayList();
        for (int i = 1; get("command" + i).length() > 0; i++)
            commands.add(get("command" + i));
        String[] channels = get("defaultchannel").split("[,\\s]+");
        for (int i = 0; i < channels.length; i++)
            if (channels[i].length() > 0)
                commands.add("/join " + channels[i]);
        String nick = get("nick");
        String alternate = get("alternatenick");
        return new StartupConfiguration(nick, alternate.length() > 0 ? alternate : nick + "_", get("name"), get("password"),
                     get("host"), ports(get("port")), get("serveralias"),
                     (String[])commands.toArray(new String[commands.size()]), new String[0]);
    }

    static int[] ports(String spec)
    {
        List all = new ArrayList();
        String[] parts = spec.split("[,\\s]+");
        for (int i = 0; i < parts.length; i++)
        {
            try
            {
                int dash = parts[i].indexOf('-');
                int from = Integer.parseInt((dash < 0 ? parts[i] : parts[i].substring(0, dash)).trim());
                int to = dash < 0 ? from : Integer.parseInt(parts[i].substring(dash + 1).trim());
                for (int p = from; p <= to && all.size() < 64; p++)
                    all.add(Integer.valueOf(p));
            }
            catch (NumberFormatException e)
            {
                // not a port
            }
        }
        if (all.isEmpty())
            all.add(Integer.valueOf(6667));
        int[] result = new int[all.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ((Integer)all.get(i)).intValue();
        return result;
    }
}
