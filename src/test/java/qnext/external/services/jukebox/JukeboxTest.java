/*
 * Exercises the jukebox from sharer to listener through Zone and Peer, with separate checks of
 * playlists, the network stream, node sets, the batch updater, filters, the key map and skin
 * defaults. The integration tests write a temporary folder of generated MP3 files and build a Zone
 * whose server data names that folder. They join a peer and poll its Swing tree and table until
 * the sharer's scan and the delivery show the songs. Helpers walk component trees depth-first, and
 * Swing state is read or changed through invokeAndWait. home gives each test a fresh home
 * directory, so settings and playlists saved under it stay within that test.
 */
package qnext.external.services.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import qnext.external.services.common.data.Duid;
import qnext.external.services.jukebox.client.a.a.NetworkInputStream;
import qnext.external.services.jukebox.client.data.KJBPlayLists;
import qnext.external.services.jukebox.client.data.PlayList;
import qnext.external.services.lib.a.a.BuildGraph;
import qnext.external.services.lib.a.a.FilterBase;
import qnext.external.services.lib.a.a.FilterState;
import qnext.external.services.lib.external.util.f.BitKeyMap;
import qnext.external.services.lib.external.util.f.HashKeyMap;
import qnext.services.DefaultConfiguration;
import qnext.standin.HostWindow;

import qnext.standin.Peer;
import qnext.standin.Zone;

/** The jukebox from the start: a sharer's folder of two songs, listened to by a peer. */
public class JukeboxTest
{
    /** Writes an MP3 of silent MPEG-1 layer III frames (about 3 seconds) with an ID3v1 tag. */
    static void song(File file, String title, String artist, String album) throws Exception
    {
        // Writes 115 copies of one 417-byte frame whose first four bytes are set and whose
        // remaining bytes are zero, then a 128-byte tag.
        FileOutputStream out = new FileOutputStream(file);
        byte[] frame = new byte[417];
        frame[0] = (byte)0xFF; frame[1] = (byte)0xFB; frame[2] = (byte)0x90; frame[3] = (byte)0x44;
        for (int i = 0; i < 115; i++)
            out.write(frame);
        byte[] tag = new byte[128];
        // ID3v1 layout: "TAG" at offset 0, with title, artist and album in 30-byte fields starting
        // at 3, 33 and 63.
        put(tag, 0, "TAG"); put(tag, 3, title); put(tag, 33, artist); put(tag, 63, album);
        tag[127] = 13;
        out.write(tag);
        out.close();
    }

    /**
     * Copies at most 30 characters, so a longer title is cut; a shorter one leaves the rest of the
     * field as zero bytes.
     */
    private static void put(byte[] tag, int at, String text)
    { System.arraycopy(text.getBytes(), 0, tag, at, Math.min(30, text.length())); }

    /** A shared folder with two songs of two artists. */
    static File folder() throws Exception
    {
        // Each call makes a new folder with two songs on two albums by two artists, which the
        // category rows below are checked against.
        File dir = Files.createTempDirectory("jukebox").toFile();
        song(new File(dir, "one.mp3"), "First Song", "The Testers", "Test Album");
        song(new File(dir, "two.mp3"), "Second Song", "Other Band", "Other Album");
        return dir;
    }

    /** The zone settings as the configuration stores them: qualities, scan interval, key. */
    static String data(long scanMillis)
    {
        // scanMillis becomes the media scan interval; only the best quality is allowed, and the
        // key is a fixed value.
        return "<JBConfiguration><MediaScanInterval value=\"" + scanMillis + "\"/>"
            + "<AllowedQuality best=\"true\"/><Key value=\"a2V5a2V5a2V5a2V5\"/></JBConfiguration>";
    }

    /** The sharer's settings as the configuration stores them: its shared folder. */
    static String serverData(File dir)
    {
        // An absolute path is stored, so the sharer finds the folder wherever the test runs.
        return "<JBConfiguration><FolderSelection><Folder><Path value=\"" + dir.getAbsolutePath()
            + "\"/></Folder></FolderSelection></JBConfiguration>";
    }

    static Component find(Component c, Class type)
    {
        // Pre-order search that can return c itself, yields the first match and returns null when
        // nothing matches.
        if (type.isInstance(c))
            return c;
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
            {
                Component found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void all(Component c, Class type, List found)
    {
        // Collects every match in pre-order, c included, into found.
        if (type.isInstance(c))
            found.add(c);
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
                all(child, type, found);
    }

    /** The rows of the peer's category tree as paths, after opening every row. */
    static List rows(final JTree tree) throws Exception
    {
        final List rows = new ArrayList();
        SwingUtilities.invokeAndWait(() -> {
            // getRowCount is read again on each pass, so children shown by expanding row i come
            // after it and are expanded too, which opens the whole tree.
            for (int i = 0; i < tree.getRowCount(); i++)
                tree.expandRow(i);
            for (int i = 0; i < tree.getRowCount(); i++)
                rows.add(tree.getPathForRow(i).toString());
        });
        return rows;
    }

    /** Opens the tree until it shows row, or fails after 30 seconds. */
    static void awaitRow(JTree tree, String row) throws Exception
    {
        // Up to 60 polls 500 ms apart, about 30 seconds; the rows are read afresh each time
        // because the scan and the network fill the tree later.
        for (int i = 0; i < 60 && !rows(tree).contains(row); i++)
            Thread.sleep(500);
        // The failure message lists the rows that were seen.
        assertTrue(rows(tree) + " lacks " + row, rows(tree).contains(row));
    }

    static void select(final JTree tree, final String row) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Selects the row whose path text matches exactly; if none matches, the selection is
            // left unchanged.
            for (int i = 0; i < tree.getRowCount(); i++)
                if (tree.getPathForRow(i).toString().equals(row))
                    tree.setSelectionRow(i);
        });
    }

    /**
     * Runs before every test, so each Zone built in a test reads and writes under its own new
     * home.
     */
    @Before
    public void home() throws Exception
    { System.setProperty("standin.home", Files.createTempDirectory("jukebox-home").toString()); }

    /**
     * The zone gets both the listener settings and the sharer's folder settings.
     */
    static Zone zone(File dir, long scanMillis) throws Exception
    { return new Zone("jukebox", data(scanMillis), serverData(dir)); }

    @Test
    public void listenerBrowsesTheSharedFolderAndReceivesASong() throws Exception
    {
        // An interval of 3600000 ms is one hour, so only the first scan happens during the test.
        Zone zone = zone(folder(), 3600000);
        Peer alice = zone.join("Alice");
        JTree tree = (JTree)find(alice.root, JTree.class);
        // The Artist category nests artist, then album; the Album category lists albums directly.
        awaitRow(tree, "[null, Artist, The Testers, Test Album]");
        awaitRow(tree, "[null, Artist, Other Band, Other Album]");
        awaitRow(tree, "[null, Album, Test Album]");
        List buttons = new ArrayList();
        all(alice.root, AbstractButton.class, buttons);
        // The settings allow only the best quality, so a "Low" button may exist but must be
        // disabled.
        assertTrue("only the best quality is allowed", buttons.stream().noneMatch(
            b -> "Low".equals(((AbstractButton)b).getText()) && ((AbstractButton)b).isEnabled()));

        // Selecting the album fills the table; the test polls up to 40 times 250 ms, about 10
        // seconds.
        select(tree, "[null, Album, Test Album]");
        final JTable songs = (JTable)find(alice.root, JTable.class);
        for (int i = 0; i < 40 && songs.getRowCount() == 0; i++)
            Thread.sleep(250);
        // Only "First Song" is on "Test Album".
        assertEquals(1, songs.getRowCount());
        assertEquals("First Song", String.valueOf(songs.getValueAt(0, 0)));

        // A double click plays the song: its chunks stream in, up to the audio line (none here).
        final Throwable[] lineError = new Throwable[1];
        // Without an audio device, opening the line fails on another thread; the default handler
        // records that error instead of losing it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> lineError[0] = error);
        SwingUtilities.invokeAndWait(() -> {
            songs.setRowSelectionInterval(0, 0);
            songs.requestFocusInWindow();
        });
        // The click is sent only after the window is shown and the table has been asked for focus
        // twice, with a pause before the click.
        alice.window.setVisible(true);
        SwingUtilities.invokeAndWait(() -> songs.requestFocusInWindow());
        Thread.sleep(500);
        // A click count of 2 at (5, 5) falls inside the first row, which is selected.
        SwingUtilities.invokeAndWait(() -> songs.dispatchEvent(
            new MouseEvent(songs, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
        JSlider seek = (JSlider)find(alice.root, JSlider.class);
        // Polls about 10 seconds until the seek slider moves or a player error is recorded.
        for (int i = 0; i < 40 && lineError[0] == null && seek.getValue() == 0; i++)
            Thread.sleep(250);
        // Either outcome proves chunks reached the player: the slider moved, or playback got as
        // far as asking Java Sound for a SourceDataLine.
        assertTrue("no chunk reached the player", seek.getValue() > 0
                   || String.valueOf(lineError[0]).contains("No line matching interface SourceDataLine"));
        // a playlist of the listener's is there at its next start
        SwingUtilities.invokeAndWait(() -> click(alice.root, "New playlist", AbstractButton.class));
        awaitRow(tree, "[null, Playlists, New playlist]");
        zone.leave(alice);
        // A new zone with the same settings, under the same home, joins as Alice again; the
        // playlist can only come back from what was saved there.
        Peer again = zone(folder(), 3600000).join("Alice");
        awaitRow((JTree)find(again.root, JTree.class), "[null, Playlists, New playlist]");
    }

    @Test
    public void aRemovedPlaylistLeavesTheNextOneReachableByName()
    {
        // Removing "One" moves "Two" to index 0, and adding by name must still find it: the list's
        // one playlist then holds exactly the song added.
        KJBPlayLists lists = new KJBPlayLists();
        lists.addEmptyPlayList("One");
        lists.addEmptyPlayList("Two");
        lists.removePlayList("One");
        lists.addSongsTo(new Duid(7), "Two");
        assertEquals(1, ((PlayList)lists.getPlayLists().get(0)).getSongsDuids().size());
    }

    @Test
    public void theLastChunkOfAStreamIsRead() throws Exception
    {
        // The stream is given 3 bytes and then marked at end of stream; the read must still return
        // all 3 bytes, ending with 3.
        NetworkInputStream stream = new NetworkInputStream(128000, null);
        stream.updateData(new byte[] {1, 2, 3});
        stream.setEOS(true);
        byte[] read = new byte[3];
        assertEquals(3, stream.read(read, 0, 3));
        assertEquals(3, read[2]);
    }

    @Test
    public void aSearchFindsOneSong() throws Exception
    {
        Zone zone = zone(folder(), 3600000);
        // Waits up to about 30 seconds for the sharer's scan to put "Second Song" into the search
        // data before the peer joins.
        for (int i = 0; i < 60 && !zone.server.getContentSearchData().contains("Second Song"); i++)
            Thread.sleep(500);
        // the start opens the zone for a content search with the text of the setting
        System.setProperty("standin.search", "Second");
        final Peer alice = zone.join("Alice");
        // Cleared as soon as the peer has started, so later zones do not open with a search.
        System.clearProperty("standin.search");
        JTree tree = (JTree)find(alice.root, JTree.class);
        awaitRow(tree, "[null, Search Results]");
        select(tree, "[null, Search Results]");
        JTable songs = (JTable)find(alice.root, JTable.class);
        for (int i = 0; i < 40 && songs.getRowCount() == 0; i++)
            Thread.sleep(250);
        // Of the two songs only "Second Song" matches "Second".
        assertEquals(1, songs.getRowCount());
        assertEquals("Second Song", String.valueOf(songs.getValueAt(0, 0)));
        zone.leave(alice);
    }

    @Test
    public void aListenerOfAnUnconfiguredZoneIsToldSo() throws Exception
    {
        // Empty data and server data give a zone that is not configured.
        Peer alice = new Zone("jukebox", "", "").join("Alice");
        List labels = new ArrayList();
        // The labels are collected on the event thread.
        SwingUtilities.invokeAndWait(() -> all(alice.root, javax.swing.JLabel.class, labels));
        assertTrue(labels.stream().anyMatch(
            l -> "The jukebox is not configured.".equals(((javax.swing.JLabel)l).getText())));
    }

    /** Whether an open window shows an enabled button of text. */
    static boolean shows(String text)
    {
        List buttons = new ArrayList();
        // Windows that are no longer displayable are skipped.
        for (java.awt.Window window : java.awt.Window.getWindows())
            if (window.isDisplayable())
                all(window, AbstractButton.class, buttons);
        for (Object button : buttons)
            if (text.equals(((AbstractButton)button).getText()) && ((AbstractButton)button).isEnabled())
                return true;
        return false;
    }

    /** Clicks the first button of text in the open windows. */
    static void click(final String text, final Class type) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Stops at the first window where a click happened, so at most one button is clicked.
            for (java.awt.Window window : java.awt.Window.getWindows())
                if (window.isDisplayable() && click(window, text, type))
                    return;
        });
    }

    private static boolean click(Component c, String text, Class type)
    {
        // The type test comes before the cast, and callers pass AbstractButton or a subclass such
        // as JCheckBox; disabled buttons are passed over and the search goes on.
        if (type.isInstance(c) && text.equals(((AbstractButton)c).getText()) && c.isEnabled())
        {
            ((AbstractButton)c).doClick();
            return true;
        }
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
                if (click(child, text, type))
                    return true;
        return false;
    }

    /** Selects dir in the file system tree of the open windows, opening it level by level. */
    static void pick(final File dir) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            List trees = new ArrayList();
            for (java.awt.Window window : java.awt.Window.getWindows())
                if (window.isDisplayable())
                    all(window, JTree.class, trees);
            for (Object found : trees)
            {
                JTree tree = (JTree)found;
                // Skips trees whose root is not a DefaultMutableTreeNode, because the walk casts
                // every child to that type.
                if (tree.getModel() == null || !(tree.getModel().getRoot() instanceof javax.swing.tree.DefaultMutableTreeNode))
                    continue;
                javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(tree.getModel().getRoot());
                // Each pass expands the path and takes the first child whose text equals the
                // target or is a folder prefix of it. For target "/tmp/j1", a child "/tmp" matches
                // through "/tmp/", and then a child "/tmp/j1" ends the walk.
                String target = dir.getAbsolutePath();
                for (boolean deeper = true; deeper; )
                {
                    tree.expandPath(path);
                    deeper = false;
                    Object node = path.getLastPathComponent();
                    for (int i = 0; i < tree.getModel().getChildCount(node); i++)
                    {
                        Object child = tree.getModel().getChild(node, i);
                        String name = String.valueOf(((javax.swing.tree.DefaultMutableTreeNode)child).getUserObject());
                        if (target.equals(name) || target.startsWith(name.endsWith("/") ? name : name + "/"))
                        {
                            path = path.pathByAddingChild(child);
                            // The walk stops on an exact match, or when no child matches, leaving
                            // the path at the deepest node reached.
                            deeper = !target.equals(name);
                            break;
                        }
                    }
                }
                // The path is selected in every tree that qualified, not only the first.
                tree.setSelectionPath(path);
            }
        });
    }

    @Test
    public void theConfiguredFoldersReachTheSharer() throws Exception
    {
        File dir = folder();
        final Zone zone = new Zone("jukebox", "", "");
        final HostWindow window = new HostWindow("configuration");
        final DefaultConfiguration configuration = zone.openConfiguration(window);
        // Queued instead of waited on; the test then polls up to about 10 seconds for an enabled
        // "Next >" to know the properties are showing.
        SwingUtilities.invokeLater(() -> configuration.showProperties(window));
        for (int i = 0; i < 40 && !shows("Next >"); i++)
            Thread.sleep(250);
        List combos = new ArrayList();
        for (java.awt.Window w : java.awt.Window.getWindows())
            all(w, javax.swing.JComboBox.class, combos);
        // With empty zone data the interval combo must show the default, "Every hour".
        assertTrue("the stored scan interval (an hour by default) shows", combos.stream().anyMatch(
            c -> "Every hour".equals(String.valueOf(((javax.swing.JComboBox)c).getSelectedItem()))));
        // Ticks the Best quality check box before moving to the folders page.
        click("Best", javax.swing.JCheckBox.class);
        // the next page of the properties: the shared folders
        click("Next >", AbstractButton.class);
        for (int i = 0; i < 40 && !shows("Share"); i++)
            Thread.sleep(250);
        pick(dir);
        click("Share", AbstractButton.class);
        // Saving writes the chosen folder into the zone's serverData, which the assertion then
        // reads.
        SwingUtilities.invokeAndWait(() -> configuration.saveConfiguration());
        assertTrue(zone.serverData, zone.serverData.contains(dir.getAbsolutePath()));

        // A second zone built only from the saved strings must scan the picked folder and index
        // its songs.
        Zone shared = new Zone("jukebox", zone.data, zone.serverData);
        for (int i = 0; i < 60 && !shared.server.getContentSearchData().contains("Second Song"); i++)
            Thread.sleep(500);
        assertTrue(shared.server.getContentSearchData().contains("Second Song"));
        // The search data must hold the song title and never the text "KBitmaskInt".
        assertFalse(shared.server.getContentSearchData().contains("KBitmaskInt"));
    }

    @Test
    public void aSongAddedToTheSharedFolderReachesTheListener() throws Exception
    {
        File dir = folder();
        // A scan every 1000 ms picks up the added file while awaitRow polls for up to about 30
        // seconds.
        Zone zone = zone(dir, 1000);
        Peer alice = zone.join("Alice");
        JTree tree = (JTree)find(alice.root, JTree.class);
        awaitRow(tree, "[null, Artist, The Testers]");
        // Written only after the first scan's rows show, so the new band can only arrive through a
        // later scan.
        song(new File(dir, "three.mp3"), "Third Song", "New Band", "New Album");
        awaitRow(tree, "[null, Artist, New Band, New Album]");
        zone.leave(alice);
    }

    @Test
    public void aRequestForANodeTheSharerHasNotBuiltWaitsForItsParent()
    {
        // the sharer's node set, whose catalog knows the songs of its library, not this duid
        qnext.external.services.common.data.e.DynamicNodeSet shared = new qnext.external.services.common.data.e.DynamicNodeSet(null);
        // The catalog answers null for every duid, so the node for duid 7 cannot be built.
        shared.getDuidParentNodeRelation().setCatalog(duid -> null);
        // Subscribes to duid 7 with a listener that does nothing, at the highest priority.
        shared.updateSubscription(new qnext.external.services.common.data.SubscriptionUpdate(new Duid(7), sample -> {},
            new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY)));
        Duid[] waiting = shared.getDuidParentNodeRelation().getUnfoundDuids();
        // A null array counts as zero, so the assertion reports a count instead of throwing;
        // exactly duid 7 must be waiting.
        assertEquals(1, waiting == null ? 0 : waiting.length);
        assertEquals(new Duid(7), waiting[0]);
    }

    @Test
    public void aNodeWhoseDataArrivesAgainIsShownAgain() throws Exception
    {
        // the listener's root, and the sharer's answer to each of two requests for it
        qnext.external.services.common.data.c.NodeSet received = new qnext.external.services.common.data.c.NodeSet(null);
        // A receiver-side root node with an undefined duid.
        qnext.external.services.common.data.treemodel.DataNode root = received.createNodeAs(
            qnext.external.services.common.data.treemodel.RootNode.TYPE_DATA_PAIR, Duid.UNDEFINED,
            qnext.external.services.common.data.treemodel.NodeSide.RECEIVER);
        final int[] shown = new int[1];
        // The subscription's listener counts each delivery in shown[0].
        root.getNodeSubscriptionList().updateSubscription(new qnext.external.services.common.data.SubscriptionUpdate(
            root.getDuid(), sample -> shown[0]++,
            new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY)));
        qnext.external.services.common.data.packet.NodeDataPacket answer = new qnext.external.services.common.data.packet.NodeDataPacket();
        answer.setData(new qnext.external.services.common.data.treemodel.DataNode[] {root});
        // Serialized once; both parses below read the same bytes, starting after the first one,
        // into the same node set.
        byte[] bytes = answer.convertToByteArray();
        for (int i = 0; i < 2; i++)
        {
            qnext.external.services.common.data.packet.NodeDataPacket packet = new qnext.external.services.common.data.packet.NodeDataPacket();
            packet.setNodeSet(received);
            packet.fromByteStream(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes, 1, bytes.length - 1)));
        }
        // The second delivery of the same node must reach the listener again, giving 2.
        assertEquals(2, shown[0]);
    }

    /** The song list's updater, keeping its rows in a list. */
    static qnext.external.services.common.gui.BatchItemUpdater updater(final List rows)
    {
        // The four hooks apply the updater's changes to a plain list; an empty invokeAndWait
        // returns only after tasks queued earlier on the event thread have run, which flushes
        // them.
        return new qnext.external.services.common.gui.BatchItemUpdater() {
            protected void doClearContent() { rows.clear(); }
            protected void doAddContent(Object item, int at) { rows.add(at, item); }
            protected void doUpdateContent(Object item, int at) { rows.set(at, item); }
            protected void doRemoveContent(int at) { rows.remove(at); }
        };
    }

    @Test
    public void aClearDropsTheRemovalsQueuedBeforeIt() throws Exception
    {
        List rows = new ArrayList();
        qnext.external.services.common.gui.BatchItemUpdater list = updater(rows);
        list.addItem("First Song", 0);
        // Flushes so "First Song" is in rows before the removal is queued.
        SwingUtilities.invokeAndWait(() -> {});
        list.removeItem(0);
        // The removal of row 0 is queued before the clear; after the flush only the item added
        // after the clear may remain.
        list.clearContent();
        list.addItem("Second Song", 0);
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals(List.of("Second Song"), rows);
    }

    @Test
    public void anItemAddedAtTheEndFollowsTheLastRow() throws Exception
    {
        List rows = new ArrayList();
        qnext.external.services.common.gui.BatchItemUpdater list = updater(rows);
        list.addItem("First Song", 0);
        // Index 2 is past the end of a one-row list, yet the result shows the item placed after
        // "First Song".
        list.addItem("Second Song", 2);
        SwingUtilities.invokeAndWait(() -> {});
        // ID_ADD_END must append after the last row, making three rows in order.
        list.addItem("Third Song", qnext.external.services.common.gui.BatchItemUpdater.ID_ADD_END);
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals(List.of("First Song", "Second Song", "Third Song"), rows);
    }

    @Test
    public void aFilterInitialisedBeforeItsGraphJoinsIt()
    {
        BuildGraph graph = new BuildGraph();
        FilterBase filter = new FilterBase() {};
        // The graph is set before init, which must report INITIALIZED and register the filter, so
        // removing it from the graph succeeds.
        filter.setBuildGraph(graph);
        assertEquals(FilterState.INITIALIZED, filter.init());
        assertTrue(graph.removeFilter(filter));
    }

    @Test
    public void namesOfOneHashGetKeysOfTheirOwn()
    {
        // Built with 16.
        HashKeyMap keys = new HashKeyMap(16);
        // "Aa" and "BB" have the same String.hashCode
        BitKeyMap.BitKey aa = keys.get("Aa"), bb = keys.get("BB");
        // Colliding hashes still give distinct keys, while asking again for the same name returns
        // an equal key.
        assertFalse(aa.equals(bb));
        assertEquals(aa, keys.get("Aa"));
    }

    /** A default read without a skin before the jukebox's skin comes leaves the skin's defaults to load. */
    @Test
    public void skinDefaultsLoadTheSkinThatComesAfterAReadWithoutOne() throws Exception
    {
        // loaded afresh, as at a start: nothing has initialized the defaults yet
        List urls = new ArrayList();
        // A URLClassLoader over the class path with the platform loader as parent loads
        // SkinDefaults and Skin again, with static state untouched by earlier tests in this JVM.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            urls.add(new File(entry).toURI().toURL());
        ClassLoader start = new java.net.URLClassLoader((java.net.URL[])urls.toArray(new java.net.URL[0]), ClassLoader.getPlatformClassLoader());
        Class defaults = start.loadClass("qnext.external.services.common.gui.skin.SkinDefaults");
        Class skin = start.loadClass("com.qnext.skin.Skin");
        // Any exception from the getter without a skin must be a NullPointerException; if none is
        // thrown, the test goes on.
        try { defaults.getMethod("getColorFocusSelection").invoke(null); }
        catch (java.lang.reflect.InvocationTargetException e) { assertTrue(e.getCause() instanceof NullPointerException); }
        // Given a freshly made Skin, the getter must return the same selection color as a text
        // field made through the test's own loader.
        assertEquals(new com.qnext.skin.InstanceTextField().getSelectionColor(),
            defaults.getMethod("getColorFocusSelection", skin).invoke(null, skin.getConstructor().newInstance()));
    }
}
