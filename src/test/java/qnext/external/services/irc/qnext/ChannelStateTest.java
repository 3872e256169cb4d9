/*
 * Tests ChannelState against a real channel. joinModes starts a LocalIrcServer and connects an
 * IRCServer as "op", whose startup command joins #modes; it then waits until op operates the
 * channel. Each test drives ChannelState and the channel on the EventDispatcher, then polls the
 * channel's mode string and the state's ban list with waitFor, because server replies arrive
 * asynchronously. stopServer closes the server even after a failed test.
 */
package qnext.external.services.irc.qnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qnext.external.services.irc.LocalIrcServer.waitFor;

import org.junit.After;
import org.junit.Test;

import qnext.external.services.irc.LocalIrcServer;
import qnext.external.services.irc.a.Channel;
import qnext.external.services.irc.a.IRCServer;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.StartupConfiguration;
import qnext.external.services.irc.a.IRCConfiguration;

/** ChannelState's modes, key, limit and bans, on a channel of a local IRC server (ngircd). */
public class ChannelStateTest
{
    /**
     * Kept in a field so stopServer can close it, and null when joinModes never ran.
     */
    private LocalIrcServer ircd;

    @After
    public void stopServer()
    {
        if (ircd != null)
            ircd.close();
    }

    /** A connection to a new local server whose nick "op" operates the channel #modes. */
    private IRCServer joinModes() throws Exception
    {
        ircd = new LocalIrcServer();
        int port = ircd.port;
        // The configuration resolves every name to null and has no other parts.
        IRCConfiguration config = new IRCConfiguration(name -> null, null, null, null);
        // The nick is "op", the port list holds only the local server's port, and the one startup
        // command joins #modes.
        final IRCServer server = new IRCServer(config, new StartupConfiguration("op", "op_", "Op", "", "127.0.0.1", new int[] { port }, "",
                                             new String[] { "/join #modes" }, new String[0]));
        // start and connect run together in one dispatcher task, start first.
        EventDispatcher.run(() -> { server.start(); server.connect(); });
        // The first user into a new IRC channel gets operator status, and mode changes need it, so
        // the helper waits for both the channel and op.
        waitFor(() -> server.getChannel("#modes") != null && server.getChannel("#modes").isNickOperator("op"));
        return server;
    }

    @Test
    public void settingsReachTheChannelAndComeBackAsModes() throws Exception
    {
        final IRCServer server = joinModes();
        final Channel channel = server.getChannel("#modes");
        final ChannelState state = new ChannelState(channel);
        EventDispatcher.run(() -> {
            // The state is refreshed from the channel before settings are changed and sent with
            // applySettings: moderated, key "sekrit", limit 5.
            state.updateChannel();
            state.setModerated(true);
            state.setKey(true);
            state.setKeyString("sekrit");
            state.setLimitTo(true);
            state.setLimitString("5");
            state.applySettings();
            // The ban is sent as a raw command and not through the state, so the state's ban list
            // must learn it from the server.
            channel.sendString("/mode #modes +b bad!*@*");
        });
        waitFor(() -> channel.getMode().indexOf('l') >= 0 && channel.getMode().indexOf('k') >= 0 && state.getBans().contains("bad!*@*"));
        // Reading the modes back from the channel must yield the key and limit values that were
        // sent.
        EventDispatcher.run(() -> { state.updateChannel(); state.retrieveModes(); });
        waitFor(() -> state.isKey());
        assertTrue(state.isModerated());
        assertTrue(state.isLimitTo());
        assertEquals("sekrit", state.getKeyString());
        assertEquals("5", state.getLimitString());

        // A ban lifted by the server leaves the list; the server's ban list fills it again.
        EventDispatcher.run(() -> channel.sendString("/mode #modes -b bad!*@*"));
        // A ban removed by the server must also leave the state's list.
        waitFor(() -> state.getBans().isEmpty());
        // setBans(null) empties the state, so only retrieveBans' reply can bring worse!*@* back.
        EventDispatcher.run(() -> { channel.sendString("/mode #modes +b worse!*@*"); state.setBans(null); state.retrieveBans(); });
        waitFor(() -> state.getBans().contains("worse!*@*"));
        server.disconnect();
    }

    @Test
    public void aNewKeyAndLimitReplaceTheOnesSet() throws Exception
    {
        final IRCServer server = joinModes();
        final Channel channel = server.getChannel("#modes");
        final ChannelState state = new ChannelState(channel);
        // Sets key "old" and limit 5 directly, so the state first meets them through
        // retrieveModes.
        EventDispatcher.run(() -> channel.sendString("/mode #modes +kl old 5"));
        waitFor(() -> channel.getMode().indexOf('l') >= 0 && channel.getMode().indexOf('k') >= 0);
        EventDispatcher.run(() -> {
            state.updateChannel();
            state.retrieveModes();
            state.setKeyString("new");
            state.setLimitString("9");
            state.applySettings();
        });
        // The mode string ends with its parameters; " new 9" shows the new key and limit replaced
        // the old pair.
        waitFor(() -> channel.getMode().endsWith(" new 9"));
        server.disconnect();
    }
}
