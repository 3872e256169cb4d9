package qnext.external.services.file.client.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

import qnext.external.services.file.client.FileClient;
import qnext.external.services.file.client.logic.FileTransferManager;
import qnext.external.services.file.client.logic.TransferQueue;
import qnext.external.services.file.common.b.c.RemoteBrowser;
import qnext.external.services.file.common.data.config.KFSVirtualFolderManager;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.FilePath;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** File sharing from the start: a peer lists the zone's shares and moves files to and from them. */
public class FileSharingTest
{
    /** The file client that the peer's zone window runs. */
    public static ClientGui gui(Peer peer) throws Exception
    {
        // The peer's client keeps its FileClient in a private field named client. Reflection reads
        // that field to get at the GUI client.
        java.lang.reflect.Field client = peer.client.getClass().getDeclaredField("client");
        client.setAccessible(true);
        return ((FileClient)client.get(peer.client)).getGuiClient();
    }

    /**
     * Polls done up to 400 times, running awaitIdle and a 50 ms sleep between polls, so it can
     * take 20 seconds plus idle time before giving up silently. Only Boolean.TRUE ends it early,
     * so a null or false result means not done yet.
     */
    public static void await(Zone zone, Callable done) throws Exception
    {
        for (int i = 0; i < 400 && !Boolean.TRUE.equals(done.call()); i++)
        {
            zone.awaitIdle();
            Thread.sleep(50);
        }
    }

    /**
     * Set by bobJoins or by a test, so the helpers that wait can pass it to await.
     */
    private Zone zone;

    /** Alice's zone serving those shares, and the file client of Bob, who joins it. */
    ClientGui bobJoins(KFSVirtualFolderManager shares) throws Exception
    {
        // The shares' saved form becomes the zone's data. Alice joins first and Bob second, and
        // the method returns Bob's file client.
        zone = new Zone("files", "", shares.save());
        zone.join("Alice");
        return gui(zone.join("Bob"));
    }

    /** As bobJoins, for a zone of one share of that name, which takes uploads or not. */
    ClientGui bobJoins(String name, File folder, boolean uploads) throws Exception
    {
        KFSVirtualFolderManager shares = new KFSVirtualFolderManager();
        // Only the fifth flag comes from the uploads argument; the upload tests set it true for a
        // share that receives files and false for one that does not.
        shares.add(name, folder.getPath(), true, true, uploads, false);
        return bobJoins(shares);
    }

    /** The zone's shares as the peer's explorer lists them. */
    public static Vector shares(Zone zone, final ClientGui gui) throws Exception
    {
        // Browses the root only after the client's commands report init, then waits until the root
        // lists at least one entry. With no shares, the wait runs out and the result may be empty
        // or null.
        final RemoteBrowser remote = (RemoteBrowser)gui.getRemoteStorage().getFileSystemModel();
        await(zone, () -> ((KFSGuiClientCmd)gui.getGuiCommands()).isInit());
        gui.getRemoteStorage().browse(VirtualPath.ROOT, false);
        // The null check comes first, because the listing may not exist yet when the first polls
        // run.
        await(zone, () -> remote.getCurrFolderContents() != null && remote.getCurrFolderContents().size() > 0);
        return remote.getCurrFolderContents();
    }

    /** Browses the peer's explorer into the zone's first share and waits for its contents. */
    static RemoteBrowser browseFirstShare(Zone zone, final ClientGui gui) throws Exception
    {
        // Index 0 is the first listed share. The callers of this helper set up a zone with a
        // single share.
        final VirtualPath share = ((PersistentFile)shares(zone, gui).get(0)).getVirtualPath();
        final RemoteBrowser remote = (RemoteBrowser)gui.getRemoteStorage().getFileSystemModel();
        gui.getRemoteStorage().browse(share, false);
        await(zone, () -> share.equals(remote.getPathCurrent()) && remote.getCurrFolderContents().size() > 0);
        return remote;
    }

    /**
     * 200,000 bytes from a Random seeded with 7 are shared, downloaded into a new local folder,
     * and compared byte for byte.
     */
    @Test
    public void peerDownloadsAFileOfAShare() throws Exception
    {
        File shared = Files.createTempDirectory("share").toFile();
        final byte[] content = new byte[200000];
        new Random(7).nextBytes(content);
        Files.write(new File(shared, "data.bin").toPath(), content);
        final ClientGui gui = bobJoins("docs", shared, false);
        File downloads = Files.createTempDirectory("downloads").toFile();
        // The download lands in the local explorer's current folder, so that folder is set before
        // the command runs.
        gui.getLocalStorage().browse(new FilePath(downloads.getPath()), false);

        final RemoteBrowser remote = browseFirstShare(zone, gui);
        assertEquals(1, remote.getCurrFolderContents().size());
        // Row 0 is selected on the event thread before the command, as a user would select it.
        javax.swing.SwingUtilities.invokeAndWait(() -> gui.getRemoteStorage().getContentPane().changeSelection(0, 0, false, false));
        zone.awaitIdle();
        // Command 10 on the selected remote entry is what brings the file into the local folder,
        // as the wait below depends on.
        gui.getGuiCommands().executeCmd(10, new PersistentFile[] {(PersistentFile)remote.getCurrFolderContents().get(0)});

        final File got = new File(downloads, "data.bin");
        // Reaching the full 200,000-byte length is taken as the download being complete.
        await(zone, () -> got.length() == content.length);
        assertArrayEquals(content, Files.readAllBytes(got.toPath()));
    }

    /**
     * A folder holding a file and a nested subfolder is downloaded in one command, and the local
     * copy must have both files.
     */
    @Test
    public void peerDownloadsAFolderWithItsSubfolder() throws Exception
    {
        File shared = Files.createTempDirectory("share").toFile();
        new File(shared, "album/sub").mkdirs();
        Files.write(new File(shared, "album/a.txt").toPath(), "top".getBytes());
        Files.write(new File(shared, "album/sub/b.txt").toPath(), "deep".getBytes());
        final ClientGui gui = bobJoins("docs", shared, false);
        File downloads = Files.createTempDirectory("downloads").toFile();
        gui.getLocalStorage().browse(new FilePath(downloads.getPath()), false);
        final RemoteBrowser remote = browseFirstShare(zone, gui);
        javax.swing.SwingUtilities.invokeAndWait(() -> gui.getRemoteStorage().getContentPane().changeSelection(0, 0, false, false));
        gui.getGuiCommands().executeCmd(10, new PersistentFile[] {(PersistentFile)remote.getCurrFolderContents().get(0)});

        // The lengths 3 and 4 in the wait are those of "top" and "deep". The wait also requires
        // every operation to be finished, so the final assert sees a settled transfer logic.
        final File top = new File(downloads, "album/a.txt"), deep = new File(downloads, "album/sub/b.txt");
        await(zone, () -> top.length() == 3 && deep.length() == 4 && gui.getClientTransferLogic().areAllOperationsFinished());
        assertArrayEquals("top".getBytes(), Files.readAllBytes(top.toPath()));
        assertArrayEquals("deep".getBytes(), Files.readAllBytes(deep.toPath()));
        assertTrue(gui.getClientTransferLogic().areAllOperationsFinished());
    }

    /**
     * Each of two shares is sent a file named after the share. Only the share whose uploads flag
     * is true receives its file, which is 4 bytes, the length of "open".
     */
    @Test
    public void peerUploadsOnlyIntoAShareThatTakesUploads() throws Exception
    {
        File open = Files.createTempDirectory("open").toFile(), closed = Files.createTempDirectory("closed").toFile();
        KFSVirtualFolderManager shares = new KFSVirtualFolderManager();
        shares.add("open", open.getPath(), true, true, true, false);
        shares.add("closed", closed.getPath(), true, true, false, false);
        final ClientGui gui = bobJoins(shares);
        Vector listed = shares(zone, gui);
        assertEquals(2, listed.size());
        for (int i = 0; i < listed.size(); i++)
        {
            VirtualPath share = ((PersistentFile)listed.get(i)).getVirtualPath();
            File mine = new File(Files.createTempDirectory("mine").toFile(), share.getItemName() + ".txt");
            Files.write(mine.toPath(), share.getItemName().getBytes());
            // The upload target is the share's virtual path on the host, not a local folder.
            gui.getClientTransferLogic().doUpload(new PersistentFile[] {new PersistentFile(mine)}, share);
        }

        final File arrived = new File(open, "open.txt");
        await(zone, () -> arrived.length() == 4 && gui.getClientTransferLogic().areAllOperationsFinished());
        assertArrayEquals("open".getBytes(), Files.readAllBytes(arrived.toPath()));
        assertFalse(new File(closed, "closed.txt").exists());
    }

    /**
     * The read-only share ro is a subfolder of the open share. A local folder also named ro,
     * containing new/x.txt, is uploaded into the open share. That would land at open/ro/new, which
     * is inside the read-only share, and this test asserts that no such folder appears.
     */
    @Test
    public void aRefusedUploadMakesNoFolderInAShareThatTakesNone() throws Exception
    {
        File open = Files.createTempDirectory("open").toFile(), closed = new File(open, "ro");
        closed.mkdir();
        KFSVirtualFolderManager shares = new KFSVirtualFolderManager();
        shares.add("open", open.getPath(), true, true, true, false);
        shares.add("ro", closed.getPath(), true, true, false, false);
        final ClientGui gui = bobJoins(shares);
        Vector listed = shares(zone, gui);
        VirtualPath share = null;
        for (int i = 0; i < listed.size(); i++)
            if ("open".equals(((PersistentFile)listed.get(i)).getName()))
                share = ((PersistentFile)listed.get(i)).getVirtualPath();
        // Naming the uploaded folder ro is what makes its target path coincide with the read-only
        // share's folder.
        File mine = new File(Files.createTempDirectory("mine").toFile(), "ro");
        new File(mine, "new").mkdirs();
        Files.write(new File(mine, "new/x.txt").toPath(), "x".getBytes());
        gui.getClientTransferLogic().doUpload(new PersistentFile[] {new PersistentFile(mine)}, share);

        // The fixed half-second sleep gives the upload time to get under way, so the poll below
        // does not see the transfer logic finished before it has started.
        Thread.sleep(500);
        await(zone, () -> gui.getClientTransferLogic().areAllOperationsFinished());
        assertFalse(new File(closed, "new").exists());
    }

    /**
     * A search for "report" from the root finds Annual-Report.txt two folders down despite the
     * different letter case, and it does not return notes.txt.
     */
    @Test
    public void peerFindsFilesOfTheSharesByName() throws Exception
    {
        File shared = Files.createTempDirectory("share").toFile();
        new File(shared, "deep/er").mkdirs();
        Files.write(new File(shared, "deep/er/Annual-Report.txt").toPath(), "x".getBytes());
        Files.write(new File(shared, "notes.txt").toPath(), "y".getBytes());
        final ClientGui gui = bobJoins("docs", shared, false);
        shares(zone, gui);
        final RemoteBrowser remote = (RemoteBrowser)gui.getRemoteStorage().getFileSystemModel();
        // The last argument is false here, as it is for the browse calls in this class.
        remote.search("report", VirtualPath.ROOT, false);
        await(zone, () -> remote.getSearchContentsAsVector().size() > 0);
        Vector found = remote.getSearchContentsAsVector();
        assertEquals(1, found.size());
        assertEquals("Annual-Report.txt", ((PersistentFile)found.get(0)).getName());
    }

    /**
     * A local file whose name holds a space is dropped onto the remote table as text, and it
     * arrives in the open share under its own name.
     */
    @Test
    public void aFileDroppedAsAFileUriWithASpaceIsUploaded() throws Exception
    {
        File open = Files.createTempDirectory("open").toFile();
        final ClientGui gui = bobJoins("open", open, true);
        final VirtualPath share = ((PersistentFile)shares(zone, gui).get(0)).getVirtualPath();
        final RemoteBrowser remote = (RemoteBrowser)gui.getRemoteStorage().getFileSystemModel();
        gui.getRemoteStorage().browse(share, false);
        await(zone, () -> share.equals(remote.getPathCurrent()));
        File mine = new File(Files.createTempDirectory("mine").toFile(), "my notes.txt");
        Files.write(mine.toPath(), "hi".getBytes());
        gui.getLocalStorage().browse(new FilePath(mine.getParent()), false);
        await(zone, () -> gui.getLocalStorage().getFileSystemModel().getCurrFolderContents().size() > 0);
        javax.swing.SwingUtilities.invokeAndWait(() -> gui.getLocalStorage().getContentPane().changeSelection(0, 0, false, false));

        // a file manager drops text lines such as "file:/tmp/mine/my%20notes.txt"
        javax.swing.JComponent table = gui.getRemoteStorage().getContentPane();
        // importData must accept the string. The file then has to arrive with a real space in its
        // name, not the URI's escaped form.
        assertTrue(table.getTransferHandler().importData(table, new java.awt.datatransfer.StringSelection(mine.toURI().toString())));
        final File arrived = new File(open, "my notes.txt");
        await(zone, () -> arrived.length() == 2 && gui.getClientTransferLogic().areAllOperationsFinished());
        assertArrayEquals("hi".getBytes(), Files.readAllBytes(arrived.toPath()));
    }

    /** Answers the next file conflict dialog with the button of that text, from another thread. */
    static void answer(final String button)
    {
        // Scans all windows every 50 ms for up to 400 rounds and clicks the first showing button
        // with exactly that text. The click goes through invokeLater so it runs on the event
        // thread. Each test starts this thread before the action that raises the dialog, so the
        // thread is already waiting when the dialog shows.
        new Thread(() -> {
            for (int i = 0; i < 400; i++)
            {
                for (java.awt.Window w : java.awt.Window.getWindows())
                    for (javax.swing.AbstractButton b : buttons(w))
                        if (w.isShowing() && button.equals(b.getText()))
                        {
                            javax.swing.SwingUtilities.invokeLater(b::doClick);
                            return;
                        }
                // An interrupt ends the search without clicking anything.
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        }).start();
    }

    /**
     * Collects every AbstractButton under the container, depth first. Buttons are containers too,
     * so their children are searched as well.
     */
    static java.util.List<javax.swing.AbstractButton> buttons(java.awt.Container c)
    {
        java.util.List<javax.swing.AbstractButton> all = new java.util.ArrayList<>();
        for (java.awt.Component child : c.getComponents())
        {
            if (child instanceof javax.swing.AbstractButton)
                all.add((javax.swing.AbstractButton)child);
            if (child instanceof java.awt.Container)
                all.addAll(buttons((java.awt.Container)child));
        }
        return all;
    }

    /**
     * The local a.txt holds "old!" (4 bytes) and the share's a.txt holds "new" (3 bytes). Skip
     * must leave the 4 bytes in place, while Overwrite must bring the length down to 3, which the
     * second wait checks.
     */
    @Test
    public void anExistingFileIsSkippedOrOverwrittenAsAnswered() throws Exception
    {
        File shared = Files.createTempDirectory("share").toFile();
        Files.write(new File(shared, "a.txt").toPath(), "new".getBytes());
        final ClientGui gui = bobJoins("docs", shared, false);
        File downloads = Files.createTempDirectory("downloads").toFile();
        final File mine = new File(downloads, "a.txt");
        Files.write(mine.toPath(), "old!".getBytes());
        gui.getLocalStorage().browse(new FilePath(downloads.getPath()), false);
        final RemoteBrowser remote = browseFirstShare(zone, gui);
        javax.swing.SwingUtilities.invokeAndWait(() -> gui.getRemoteStorage().getContentPane().changeSelection(0, 0, false, false));
        PersistentFile[] file = {(PersistentFile)remote.getCurrFolderContents().get(0)};

        // The answering thread is started before each command, because the conflict dialog appears
        // only once the command runs.
        answer("Skip");
        gui.getGuiCommands().executeCmd(10, file);
        await(zone, () -> gui.getClientTransferLogic().areAllOperationsFinished());
        assertArrayEquals("old!".getBytes(), Files.readAllBytes(mine.toPath()));

        // The same remote entry is downloaded a second time, and this time the conflict is
        // answered with Overwrite.
        answer("Overwrite");
        gui.getGuiCommands().executeCmd(10, file);
        await(zone, () -> mine.length() == 3 && gui.getClientTransferLogic().areAllOperationsFinished());
        assertArrayEquals("new".getBytes(), Files.readAllBytes(mine.toPath()));
    }

    /**
     * While the shared file is renamed away, the download fails. Once the file is moved back, the
     * two transfer commands below bring it in, and its 4 bytes arrive.
     */
    @Test
    public void aFileThatFailedArrivesWhenTriedAgain() throws Exception
    {
        File shared = Files.createTempDirectory("share").toFile();
        File kept = new File(shared, "b.txt");
        Files.write(kept.toPath(), "kept".getBytes());
        final ClientGui gui = bobJoins("docs", shared, false);
        File downloads = Files.createTempDirectory("downloads").toFile();
        gui.getLocalStorage().browse(new FilePath(downloads.getPath()), false);
        final RemoteBrowser remote = browseFirstShare(zone, gui);
        javax.swing.SwingUtilities.invokeAndWait(() -> gui.getRemoteStorage().getContentPane().changeSelection(0, 0, false, false));

        // The aside name is placed beside the share folder, not inside it, so the file is gone
        // from the share until it is renamed back.
        File aside = new File(shared.getParentFile(), shared.getName() + ".b");
        kept.renameTo(aside);
        // If an OK button shows while the download fails, it is clicked, so the test does not
        // stall on it.
        answer("OK");
        gui.getGuiCommands().executeCmd(10, new PersistentFile[] {(PersistentFile)remote.getCurrFolderContents().get(0)});
        await(zone, () -> gui.getClientTransferLogic().areAllOperationsFinished());
        final File got = new File(downloads, "b.txt");
        assertFalse(got.exists());

        aside.renameTo(kept);
        // These two transfer commands run in this order, and the wait below checks that the file
        // then arrives.
        gui.getGuiTransferCmd().executeCmd(1400, null);
        gui.getGuiTransferCmd().executeCmd(52, null);
        await(zone, () -> got.length() == 4);
        assertArrayEquals("kept".getBytes(), Files.readAllBytes(got.toPath()));
    }

    /**
     * Two files of 100,000,000 bytes each, sized by setLength with no data written, are downloaded
     * together. One transfer is removed while paused, and the test checks that the other is still
     * in the transfer queue after that.
     */
    @Test
    public void aPausedTransferStaysPausedAfterARemoval() throws Exception
    {
        File shared = Files.createTempDirectory("share").toFile();
        // setLength makes each file large enough that its transfer is still running when the test
        // acts on it.
        for (String name : new String[] {"a.bin", "b.bin"})
            try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(new File(shared, name), "rw")) { big.setLength(100000000); }
        final ClientGui gui = bobJoins("docs", shared, false);
        gui.getLocalStorage().browse(new FilePath(Files.createTempDirectory("downloads").toFile().getPath()), false);
        final VirtualPath share = ((PersistentFile)shares(zone, gui).get(0)).getVirtualPath();
        final RemoteBrowser remote = (RemoteBrowser)gui.getRemoteStorage().getFileSystemModel();
        gui.getRemoteStorage().browse(share, false);
        await(zone, () -> share.equals(remote.getPathCurrent()) && remote.getCurrFolderContents().size() == 2);
        javax.swing.SwingUtilities.invokeAndWait(() -> gui.getRemoteStorage().getContentPane().changeSelection(0, 0, false, false));
        // Passing true as the last argument extends the selection from row 0 to row 1, so both
        // files are selected.
        javax.swing.SwingUtilities.invokeAndWait(() -> gui.getRemoteStorage().getContentPane().changeSelection(1, 0, false, true));
        // queuePanel is private in ClientGui, so reflection reads it.
        java.lang.reflect.Field panel = ClientGui.class.getDeclaredField("queuePanel");
        panel.setAccessible(true);
        QueuePanel queue = (QueuePanel)panel.get(gui);
        gui.getGuiCommands().executeCmd(10, remote.getCurrFolderContents().toArray(new PersistentFile[2]));
        // Spins up to 4000 times at 5 ms each until the queue holds two file ids, so that ids[0]
        // and ids[1] exist below.
        for (int i = 0; i < 4000 && queue.getAllFileIDs().length < 2; i++)
            Thread.sleep(5);
        // both run, the second waiting for the host's copier; the first is removed while paused
        gui.getGuiTransferCmd().executeCmd(1301, null);
        Long[] ids = queue.getAllFileIDs();
        TransferQueue transfers = ((FileTransferManager)gui.getClientTransferLogic()).getTransferQueue();
        transfers.removeTransfers(new Long[] {ids[0]});
        // Polls for up to 100 rounds of 50 ms, stopping early if the second transfer leaves the
        // queue. It must still be queued once the polling ends.
        for (int i = 0; i < 100 && transfers.isTransferFile(ids[1]); i++)
            Thread.sleep(50);
        assertTrue(transfers.isTransferFile(ids[1]));
    }

    /** The peer's explorer table showing a share of one file. */
    qnext.external.services.common.gui.table.cellselection.CellSelectionTable shareOfOneFile() throws Exception
    {
        File shared = Files.createTempDirectory("share").toFile();
        Files.write(new File(shared, "c.txt").toPath(), "c".getBytes());
        final ClientGui gui = bobJoins("docs", shared, false);
        browseFirstShare(zone, gui);
        return gui.getRemoteStorage().getContentPane();
    }

    /**
     * A right-button press and release, 2 pixels inside an already selected cell, are sent
     * straight to the table. Afterwards the selection model must not be left in the adjusting
     * state.
     */
    @Test
    public void aRightClickOnASelectedFileLeavesTheSelectionSettled() throws Exception
    {
        final qnext.external.services.common.gui.table.cellselection.CellSelectionTable table = shareOfOneFile();
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            table.changeSelection(0, 0, false, false);
            java.awt.Rectangle cell = table.getCellRect(0, 0, false);
            // Both events carry the current time and BUTTON3_DOWN_MASK with a click count of 1.
            for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED})
                table.dispatchEvent(new java.awt.event.MouseEvent(table, id, System.currentTimeMillis(),
                    java.awt.event.InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON3));
        });
        assertFalse(table.getSelectionModel().getValueIsAdjusting());
    }

    /**
     * The listener keeps only settled events for column 0. The clear, the reset and the add run in
     * one event-thread task, and exactly one settled event must result from adding cell 0,0.
     */
    @Test
    public void aCellSelectedAfterAClearIsReportedSettled() throws Exception
    {
        final qnext.external.services.common.gui.table.cellselection.CellSelectionTable table = shareOfOneFile();
        final Vector settled = new Vector();
        table.getTableSelectionModel().addTableSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && e.getColumnIndex() == 0)
                settled.add(e);
        });
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            table.clearSelection();
            // Events fired by clearSelection are dropped here, so only those from addCellSelection
            // are counted.
            settled.clear();
            table.addCellSelection(0, 0);
        });
        assertEquals(1, settled.size());
    }

    /**
     * The executor only counts its calls. The updater is stopped immediately after it starts, and
     * over the next half second at most one call is allowed.
     */
    @Test
    public void anUpdaterStoppedRightAfterItsStartRunsNoMore() throws Exception
    {
        final int[] runs = {0};
        qnext.external.services.lib.b.a.a.UpdaterThread updater = new qnext.external.services.lib.b.a.a.UpdaterThread(
            new qnext.external.services.lib.b.a.a.TimeoutExecutor() {
                public void executeTimeOut() { runs[0]++; }
                public void cancel() {}
                public boolean isCanceled() { return false; }
            }, 10, null, false, "FSTimeUpdate");
        updater.start();
        updater.stop();
        Thread.sleep(500);
        // The message includes the count, so a failure shows how many calls came after the stop.
        assertTrue(runs[0] + " updates after the stop", runs[0] <= 1);
    }

    /**
     * The overwrite dialog is given a plain AWT Frame. With Skip clicked by the answering thread,
     * it must return ANSWER_SKIP.
     */
    @Test
    public void theOverwriteQuestionTakesAFrameThatIsNoJFrame() throws Exception
    {
        KFSVirtualFolderManager shares = new KFSVirtualFolderManager();
        shares.add("docs", Files.createTempDirectory("share").toString(), true, true, false, false);
        zone = new Zone("files", "", shares.save());
        Peer bob = zone.join("Bob");
        // The answering thread is started before the dialog call, which does not return until Skip
        // is clicked.
        answer("Skip");
        assertEquals(qnext.external.services.common.gui.FileConflictDialog.ANSWER_SKIP,
            new qnext.external.services.common.gui.CommonDialogs(bob.skin).showOverwriteDialog(new java.awt.Frame(), "/docs/a.txt", "/docs", "txt", false));
    }

    /** Records the table model events of the peer's explorer from now on. */
    static Vector events(ClientGui gui)
    {
        // Each model event is added as it fires. Vector's add is synchronized.
        Vector events = new Vector();
        gui.getRemoteStorage().getContentPane().getModel().addTableModelListener(events::add);
        return events;
    }

    /** Whether the events tell the table that the cell at row, col may show another file. */
    static boolean announced(Vector events, int row, int col)
    {
        // An event covers the cell when it is not a DELETE, its row range includes the row, and it
        // names either all columns or that column. The first such event makes the result true. For
        // example, an UPDATE of rows 0 to 0 for ALL_COLUMNS covers cell 0,1.
        for (Object o : events)
        {
            javax.swing.event.TableModelEvent e = (javax.swing.event.TableModelEvent)o;
            if (e.getType() != javax.swing.event.TableModelEvent.DELETE && e.getFirstRow() <= row && row <= e.getLastRow()
                && (e.getColumn() == javax.swing.event.TableModelEvent.ALL_COLUMNS || e.getColumn() == col))
                return true;
        }
        return false;
    }

    /** The events of the peer's explorer, in that view, as it goes from the zone's one share of two files into it. */
    Vector eventsIntoAShareOfTwoFiles(final int view) throws Exception
    {
        // The view is set before the shares are listed, and the recorder is added after that, so
        // only events from entering the share are recorded.
        File shared = Files.createTempDirectory("share").toFile();
        Files.write(new File(shared, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(shared, "b.txt").toPath(), "b".getBytes());
        final ClientGui gui = bobJoins("docs", shared, false);
        javax.swing.SwingUtilities.invokeAndWait(() -> gui.setRemoteGuiViewState(view));
        final VirtualPath share = ((PersistentFile)shares(zone, gui).get(0)).getVirtualPath();
        final RemoteBrowser remote = (RemoteBrowser)gui.getRemoteStorage().getFileSystemModel();
        Vector events = events(gui);
        gui.getRemoteStorage().browse(share, false);
        await(zone, () -> share.equals(remote.getPathCurrent()) && remote.getCurrFolderContents().size() == 2);
        // An empty task on the event thread lets the tasks already queued there run first, so
        // their model events are recorded before the vector is returned.
        javax.swing.SwingUtilities.invokeAndWait(() -> {});
        return events;
    }

    @Test
    public void aFileFillingTheLastIconRowIsAnnounced() throws Exception
    {
        // In the large-icons view, the test expects the cell at row 0, column 1 to be announced.
        assertTrue(announced(eventsIntoAShareOfTwoFiles(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_LARGE_ICONS), 0, 1));
    }

    @Test
    public void aFolderOfMoreFilesAnnouncesItsFirstRowToo() throws Exception
    {
        // In the details view, the check is on row 0, column 0.
        assertTrue(announced(eventsIntoAShareOfTwoFiles(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_DETAILS), 0, 0));
    }

    /**
     * A share of one file is opened in the large-icons view, and recording starts only after that.
     * A new folder created there must then announce row 0, column 1.
     */
    @Test
    public void aNewFolderInTheIconViewIsAnnouncedInTheRowItFills() throws Exception
    {
        File open = Files.createTempDirectory("open").toFile();
        Files.write(new File(open, "a.txt").toPath(), "a".getBytes());
        final ClientGui gui = bobJoins("open", open, true);
        javax.swing.SwingUtilities.invokeAndWait(() -> gui.setRemoteGuiViewState(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_LARGE_ICONS));
        browseFirstShare(zone, gui);
        Vector events = events(gui);
        javax.swing.SwingUtilities.invokeAndWait(() -> gui.getRemoteStorage().onNewFolder());
        assertTrue(announced(events, 0, 1));
    }
}
