/*
 * Checks that a DCC file send between two IRC connections delivers identical bytes. Each
 * connection is an IRCServer on the local server with its own nick and download folder, and a
 * listener passes each DCCFile source it sees created to a DccTransferManager, as receiving or
 * sending according to isDownloading. Both connect on the EventDispatcher; once both report
 * connected, the sender types a /ctcp dcc send to receiver, and the test polls until the file
 * appears at full length in receiver's folder and compares its contents.
 */
package qnext.external.services.irc.qnext.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import qnext.external.services.irc.LocalIrcServer;
import qnext.external.services.irc.a.IRCServer;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.Source;
import qnext.external.services.irc.a.StartupConfiguration;
import qnext.external.services.irc.a.IRCConfiguration;
import qnext.external.services.irc.a.c.DCCFile;
import qnext.external.services.irc.qnext.e.QnextDccSecurityProvider;

/** A file offered by DCC on one connection is received whole on another, through the transfer manager. */
public class DccTransferTest
{
    private LocalIrcServer ircd;

    @After
    public void stop()
    {
        ircd.close();
    }

    /** A connection as nick whose DCC files the manager transfers as they come. */
    private IRCServer connect(String nick, File downloads) throws Exception
    {
        // nick + "_" is the alternative nick; the port array holds only the local server's port.
        final IRCServer server = new IRCServer(new IRCConfiguration(name -> null, null, null, null),
                                 new StartupConfiguration(nick, nick + "_", nick, "", "127.0.0.1", new int[] { ircd.port }, "", new String[0], new String[0]));
        server.setSecurityProvider(new QnextDccSecurityProvider(null));
        server.setDownloadFolder(downloads);
        final DccTransferManager manager = new DccTransferManager();
        server.addServerListener(new qnext.external.services.irc.a.b.Plugin(null) {
            public void sourceCreated(Source source, Boolean bring)
            {
                if (!(source instanceof DCCFile))
                    return;
                DCCFile file = (DCCFile)source;
                // Parameters are read by position: for a download index 0 is cast to Integer and 1
                // and 2 to String; for a send index 0 is the IRCServer and 1 a String.
                Object[] p = file.getParameters();
                if (file.isDownloading())
                    manager.addReceivingDCCFile(file, (String)p[1], (String)p[2], (Integer)p[0]);
                else
                    manager.addSendingDCCFile(file, (IRCServer)p[0], file.getFile().getName(), (String)p[1]);
            }
        });
        // start and connect run in this order on the EventDispatcher.
        EventDispatcher.run(() -> { server.start(); server.connect(); });
        return server;
    }

    @Test
    public void offeredFileArrivesWhole() throws Exception
    {
        ircd = new LocalIrcServer();
        File folder = Files.createTempDirectory("dcc").toFile();
        File sent = new File(folder, "photo.bin");
        // Each byte is i*7 cut to 8 bits, e.g. i=37 gives 259, stored as 3; as 7 is odd the
        // pattern repeats only every 256 bytes, so shifted data would not compare equal.
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte)(i * 7);
        Files.write(sent.toPath(), data);
        File downloads = new File(folder, "in");
        // The sender's folder is the one holding photo.bin; receiver's is the subfolder in, which
        // is not created here.
        IRCServer sender = connect("sender", folder);
        IRCServer receiver = connect("receiver", downloads);
        // Waits up to 10 s for both connections; if they never connect, the test goes on and fails
        // at the file checks.
        for (int i = 0; i < 100 && !(sender.isConnected() && receiver.isConnected()); i++)
            Thread.sleep(100);
        EventDispatcher.run(() -> sender.getStatus().sendString("/ctcp dcc send receiver " + sent.getPath()));
        File got = new File(downloads, "photo.bin");
        // Polls up to 10 s until the file holds all 20000 bytes.
        for (int i = 0; i < 100 && !(got.exists() && got.length() == data.length); i++)
            Thread.sleep(100);
        assertTrue(got.exists());
        assertArrayEquals(data, Files.readAllBytes(got.toPath()));
    }
}
