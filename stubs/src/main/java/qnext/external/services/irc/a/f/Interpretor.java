/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a.f;

import java.util.ArrayList;
import java.util.List;

import qnext.external.services.irc.a.Channel;
import qnext.external.services.irc.a.IRCServer;
import qnext.external.services.irc.a.Source;
import qnext.external.services.irc.a.IRCConfiguration;

/**
 * Runs the lines typed in a source: text is said there; "/command parameters" is a command.
 * params[0] is the command and params[i] its i-th word; restOfParams[i] is the line from word i on.
 */
public class Interpretor
{
    protected IRCConfiguration ircConfiguration;

    public Interpretor(IRCConfiguration ircConfiguration)
    {
        this.ircConfiguration = ircConfiguration;
    }

    public void sendString(Source source, String line)
    {
        if (line == null || line.trim().length() == 0)
            return;
        if (!line.startsWith("/"))
        {
            say(source, line);
            return;
        }
        String body = line.substring(1).trim();
        List words = new ArrayList();
        List rest = new ArrayList();
        int i = 0;
        while (i < body.length())
        {
            while (i < body.length() && body.charAt(i) == ' ')
                i++;
            if (i >= body.length())
                break;
            int end = body.indexOf(' ', i);
            if (end < 0)
                end = body.length();
            words.add(body.substring(i, end));
            rest.add(body.substring(i));
            i = end;
        }
        if (words.isEmpty())
            return;
        String[] params = (String[])words.toArray(new String[words.size()]);
        handleCommand(source, params[0].toLowerCase(), params, (String[])rest.toArray(new String[rest.size()]));
    }

    /** Throws when command has fewer than count parameters. */
    protected void test(String command, String[] params, int count) throws NotEnoughParametersException
    {
        if (params.length <= count)
            throw new NotEnoughParametersException(command);
    }

    protected String getText(int code, String... params)
    {
        return ircConfiguration.getText(code, params);
    }

    private void say(Source source, String text)
    {
        if (!source.talkable())
        {
            source.report(getText(0x1));
            return;
        }
        IRCServer server = source.getIRCServer();
        server.say(source.getName(), text);
        source.messageReceived(server.getNick(), text);
    }

    protected void handleCommand(Source source, String command, String[] params, String[] restOfParams)
    {
        IRCServer server = source.getIRCServer();
        try
        {
            if (command.equals("join") || command.equals("j"))
            {
                test(command, params, 1);
                String channel = params[1];
                if ("#&+!".indexOf(channel.charAt(0)) < 0)
                    channel = "#" + channel;
                server.execute("JOIN " + channel + (params.length > 2 ? " " + params[2] : ""));
            }
            else if (command.equals("part") || command.equals("leave"))
            {
                String channel = params.length > 1 ? params[1] : source.getName();
                server.execute("PART " + channel + (params.length > 2 ? " :" + restOfParams[2] : ""));
            }
            else if (command.equals("msg") || command.equals("privmsg"))
            {
                test(command, params, 2);
                server.say(params[1], restOfParams[2]);
                Source target = server.findSource(params[1]);
                if (target != null)
                    target.messageReceived(server.getNick(), restOfParams[2]);
                else
                    source.report("-> " + params[1] + ": " + restOfParams[2]);
            }
            else if (command.equals("notice"))
            {
                test(command, params, 2);
                server.execute("NOTICE " + params[1] + " :" + restOfParams[2]);
            }
            else if (command.equals("query"))
            {
                test(command, params, 1);
                server.openQuery(params[1], true);
            }
            else if (command.equals("me"))
            {
                test(command, params, 1);
                if (!source.talkable())
                    throw new IllegalStateException();
                server.say(source.getName(), "\001ACTION " + restOfParams[1] + "\001");
                source.action(server.getNick(), restOfParams[1]);
            }
            else if (command.equals("ctcp"))
            {
                test(command, params, 2);
                String what = params[1].toUpperCase();
                if (params[1].equalsIgnoreCase("dcc"))
                    server.dcc(source, params, restOfParams);
                else
                {
                    String arg = what.equals("PING") ? " " + System.currentTimeMillis() : (params.length > 3 ? " " + restOfParams[3] : "");
                    server.say(params[2], "\001" + what + arg + "\001");
                    source.report("[" + params[2] + " " + what + "]");
                }
            }
            else if (command.equals("nick"))
            {
                test(command, params, 1);
                if (server.isConnected())
                    server.execute("NICK " + params[1]);
                else
                    server.setNicks(new String[] { params[1] });
            }
            else if (command.equals("mode"))
            {
                test(command, params, 1);
                server.execute("MODE " + restOfParams[1]);
            }
            else if (command.equals("kick"))
            {
                test(command, params, 2);
                server.execute("KICK " + params[1] + " " + params[2] + (params.length > 3 ? " :" + restOfParams[3] : ""));
            }
            else if (command.equals("topic"))
            {
                test(command, params, 1);
                if (source instanceof Channel && "#&+!".indexOf(params[1].charAt(0)) < 0)
                    server.execute("TOPIC " + source.getName() + " :" + restOfParams[1]);
                else
                    server.execute("TOPIC " + params[1] + (params.length > 2 ? " :" + restOfParams[2] : ""));
            }
            else if (command.equals("whois"))
            {
                test(command, params, 1);
                server.execute("WHOIS " + params[1]);
            }
            else if (command.equals("invite"))
            {
                test(command, params, 2);
                server.execute("INVITE " + params[1] + " " + params[2]);
            }
            else if (command.equals("away"))
                server.execute("AWAY" + (params.length > 1 ? " :" + restOfParams[1] : ""));
            else if (command.equals("list"))
            {
                server.openChanList();
                server.execute("LIST" + (params.length > 1 ? " " + restOfParams[1] : ""));
            }
            else if (command.equals("quit") || command.equals("disconnect"))
                server.disconnect(params.length > 1 ? restOfParams[1] : null);
            else if (command.equals("server") || command.equals("connect"))
                server.connect();
            else if (command.equals("clear"))
                source.clear();
            else if (command.equals("close"))
                source.leave();
            else if (command.equals("raw") || command.equals("quote"))
            {
                test(command, params, 1);
                server.execute(restOfParams[1]);
            }
            else
                server.execute(command.toUpperCase() + (params.length > 1 ? " " + restOfParams[1] : ""));
        }
        catch (NotEnoughParametersException e)
        {
            source.report(getText(0x3, e.getMessage()));
        }
        catch (IllegalStateException e)
        {
            source.report(getText(0x4, command));
        }
    }
}
