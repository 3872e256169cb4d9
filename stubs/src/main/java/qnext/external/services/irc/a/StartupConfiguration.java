/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

/** What a connection starts with: who to be, where to connect, and the commands to run once connected. */
public class StartupConfiguration
{
    private final String nick, alternateNick, name, pass, host, alias;
    private final int[] ports;
    private final String[] commands, plugins;

    public StartupConfiguration(String nick, String alternateNick, String name, String pass, String host, int[] ports, String alias,
             String[] commands, String[] plugins)
    {
        this.nick = nick;
        this.alternateNick = alternateNick;
        this.name = name;
        this.pass = pass;
        this.host = host;
        this.ports = ports;
        this.alias = alias;
        this.commands = commands;
        this.plugins = plugins;
    }

    public String getNick() { return nick; }

    public String getAlternateNick() { return alternateNick; }

    public String getName() { return name; }

    public String getPass() { return pass; }

    public String getHost() { return host; }

    public int[] getPorts() { return ports; }

    public String getAlias() { return alias; }

    public String[] getCommands() { return commands; }

    public String[] getPlugins() { return plugins; }
}
