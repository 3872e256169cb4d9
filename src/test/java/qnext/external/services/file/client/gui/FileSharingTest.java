package qnext.external.services.file.client.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

import qnext.external.services.file.common.b.c.RemoteBrowser;
import qnext.external.services.file.common.data.config.KFSVirtualFolderManager;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** File sharing from the start: a peer browses the zone's shares and moves files. */
public class FileSharingTest
{
    /** The file client that the peer's zone window runs. */
    static ClientGui gui(Peer peer) throws Exception
    {
        java.lang.reflect.Field f = peer.client.getClass().getDeclaredField("client");
        f.setAccessible(true);
        return ((qnext.external.services.file.client.FileClient)f.get(peer.client)).getGuiClient();
    }

    static void await(Zone zone, java.util.concurrent.Callable done) throws Exception
    {
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(done.call()); i++)
        {
            zone.awaitIdle();
            Thread.sleep(50);
        }
    }

    @Test
    public void peerDownloadsAFileOfAShare() throws Exception
    {
        File shared = Files.createTempDirectory("share").toFile();
        byte[] content = new byte[200000];
        new Random(7).nextBytes(content);
        Files.write(new File(shared, "data.bin").toPath(), content);
        KFSVirtualFolderManager shares = new KFSVirtualFolderManager();
        shares.add("docs", shared.getPath(), true, true, false, false);
        Zone zone = new Zone("files", "", shares.save());
        zone.join("Alice");
        Peer bob = zone.join("Bob");
        zone.awaitIdle();

        ClientGui gui = gui(bob);
        File downloads = Files.createTempDirectory("downloads").toFile();
        gui.getLocalStorage().browse(new KPath(downloads.getPath()), false);
        gui.getRemoteStorage().browse(new KPath("/docs"), false);
        final RemoteBrowser remote = (RemoteBrowser)gui.getRemoteStorage().getFileSystemModel();
        await(zone, () -> remote.getCurrFolderContents() != null && remote.getCurrFolderContents().size() > 0);
        Vector files = remote.getCurrFolderContents();
        assertTrue(files.size() == 1);
        gui.getGuiCommands().executeCmd(10, new PersistentFile[] {(PersistentFile)files.get(0)});
        final File got = new File(downloads, "data.bin");
        await(zone, () -> got.length() == content.length);
        assertArrayEquals(content, Files.readAllBytes(got.toPath()));
    }
}
