package qnext.external.services.irc.qnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qnext.external.services.irc.LocalIrcServer.waitFor;

import org.junit.After;
import org.junit.Test;

import qnext.external.services.irc.LocalIrcServer;
import qnext.external.services.irc.a.ac;
import qnext.external.services.irc.a.ap;
import qnext.external.services.irc.a.at;
import qnext.external.services.irc.a.h;
import qnext.external.services.irc.a.v;

/** ChannelState's modes, key, limit and bans, on a channel of a local IRC server (ngircd). */
public class ChannelStateTest
{
    private LocalIrcServer ircd;

    @After
    public void stopServer()
    {
        if (ircd != null)
            ircd.close();
    }

    @Test
    public void settingsReachTheChannelAndComeBackAsModes() throws Exception
    {
        ircd = new LocalIrcServer();
        int port = ircd.port;
        v config = new v(name -> null, null, null, null);
        final ap server = new ap(config, new h("op", "op_", "Op", "", "127.0.0.1", new int[] { port }, "",
                                             new String[] { "/join #modes" }, new String[0]));
        at.run(() -> { server.start(); server.connect(); });
        waitFor(() -> server.getChannel("#modes") != null && server.getChannel("#modes").isNickOperator("op"));
        final ac channel = server.getChannel("#modes");
        final ChannelState state = new ChannelState(channel);
        at.run(() -> {
            state.updateChannel();
            state.setModerated(true);
            state.setKey(true);
            state.setKeyString("sekrit");
            state.setLimitTo(true);
            state.setLimitString("5");
            state.applySettings();
            channel.sendString("/mode #modes +b bad!*@*");
        });
        waitFor(() -> channel.getMode().indexOf('l') >= 0 && channel.getMode().indexOf('k') >= 0 && state.getBans().contains("bad!*@*"));
        at.run(() -> { state.updateChannel(); state.retrieveModes(); });
        waitFor(() -> state.isKey());
        assertTrue(state.isModerated());
        assertTrue(state.isLimitTo());
        assertEquals("sekrit", state.getKeyString());
        assertEquals("5", state.getLimitString());

        // A ban lifted by the server leaves the list; the server's ban list fills it again.
        at.run(() -> channel.sendString("/mode #modes -b bad!*@*"));
        waitFor(() -> state.getBans().isEmpty());
        at.run(() -> { channel.sendString("/mode #modes +b worse!*@*"); state.setBans(null); state.retrieveBans(); });
        waitFor(() -> state.getBans().contains("worse!*@*"));
        server.disconnect();
    }
}
