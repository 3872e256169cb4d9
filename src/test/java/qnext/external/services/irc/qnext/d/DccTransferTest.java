package qnext.external.services.irc.qnext.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import qnext.external.services.irc.LocalIrcServer;
import qnext.external.services.irc.a.ap;
import qnext.external.services.irc.a.at;
import qnext.external.services.irc.a.ax;
import qnext.external.services.irc.a.h;
import qnext.external.services.irc.a.v;
import qnext.external.services.irc.a.c.c;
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
    private ap connect(String nick, File downloads) throws Exception
    {
        final ap server = new ap(new v(name -> null, null, null, null),
                                 new h(nick, nick + "_", nick, "", "127.0.0.1", new int[] { ircd.port }, "", new String[0], new String[0]));
        server.setSecurityProvider(new QnextDccSecurityProvider(null));
        server.setDownloadFolder(downloads);
        final DccTransferManager manager = new DccTransferManager();
        server.addServerListener(new qnext.external.services.irc.a.b.a(null) {
            public void sourceCreated(ax source, Boolean bring)
            {
                if (!(source instanceof c))
                    return;
                c file = (c)source;
                Object[] p = file.getParameters();
                if (file.isDownloading())
                    manager.addReceivingDCCFile(file, (String)p[1], (String)p[2], (Integer)p[0]);
                else
                    manager.addSendingDCCFile(file, (ap)p[0], file.getFile().getName(), (String)p[1]);
            }
        });
        at.run(() -> { server.start(); server.connect(); });
        return server;
    }

    @Test
    public void offeredFileArrivesWhole() throws Exception
    {
        ircd = new LocalIrcServer();
        File folder = Files.createTempDirectory("dcc").toFile();
        File sent = new File(folder, "photo.bin");
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte)(i * 7);
        Files.write(sent.toPath(), data);
        File downloads = new File(folder, "in");
        ap sender = connect("sender", folder);
        ap receiver = connect("receiver", downloads);
        for (int i = 0; i < 100 && !(sender.isConnected() && receiver.isConnected()); i++)
            Thread.sleep(100);
        at.run(() -> sender.getStatus().sendString("/ctcp dcc send receiver " + sent.getPath()));
        File got = new File(downloads, "photo.bin");
        for (int i = 0; i < 100 && !(got.exists() && got.length() == data.length); i++)
            Thread.sleep(100);
        assertTrue(got.exists());
        assertArrayEquals(data, Files.readAllBytes(got.toPath()));
    }
}
