/*
 * Unit tests of the rules the photo code rests on, each needing no window or peer. Rotation angles
 * must wrap into one full circle. Sharer view settings must round-trip through XmlObjectStore, and
 * the store must give null for an unknown class. SortableTableModel must sort through an index
 * array that can be cleared. A one-worker ThreadPool must run a waiting higher-priority request
 * first.
 */
package qnext.external.services.sphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import qnext.external.services.common.gui.table.SortableTableModel;
import qnext.external.services.lib.e.a.d.ThreadPool;
import qnext.external.services.sphoto.sharer.data.a.Image;
import qnext.external.services.sphoto.sharer.gui.SharerGuiConfiguration;

/** The rules the photo jobs rest on: turning photos, keeping the sharer's view settings, sorting details. */
public class PhotoRulesTest
{
    @Test
    public void turnsWrapWithinAFullCircle()
    {
        Image photo = new Image("a.jpg", "/nowhere/a.jpg");
        // A turn of -90 from 0 wraps to 270; a further 180 gives 450, which wraps to 90.
        photo.rotate(-90);
        // The default of -1 makes a missing RotationDegree fail the test rather than pass as 0.
        assertEquals(270, photo.getAsInteger("RotationDegree", -1));
        photo.rotate(180);
        assertEquals(90, photo.getAsInteger("RotationDegree", -1));
    }

    @Test
    public void viewSettingsAreStoredAndReadBackAndGarbageGivesNone()
    {
        SharerGuiConfiguration settings = new SharerGuiConfiguration();
        settings.getVirtualThumbnailSize().setThumbnailSizeIndex(4);
        settings.setTreeSelectionPaths(new String[] { "//tmp/a/", "//tmp/b/" });
        qnext.external.services.common.c.XmlObjectStore store = new qnext.external.services.common.c.XmlObjectStore();
        SharerGuiConfiguration read = (SharerGuiConfiguration)store.load(store.save(settings));
        assertEquals(4, read.getVirtualThumbnailSize().getThumbnailSizeIndex());
        assertArrayEquals(new String[] { "//tmp/a/", "//tmp/b/" }, read.getTreeSelectionPaths());
        // An element naming a class that cannot be loaded gives null instead of throwing.
        assertNull(store.load("<Object class=\"no.such.Class\"/>"));
    }

    @Test
    public void detailsSortByAColumnBothWays()
    {
        SortableTableModel table = new SortableTableModel();
        table.addColumn("name");
        table.addColumn("size");
        for (String[] row : new String[][] { { "b", "2" }, { "c", "1" }, { "a", "3" } })
            table.addRow(new Vector(java.util.Arrays.asList(row)));
        // Sizes "2", "1", "3" ascending put model rows 1, 0, 2 into view rows 0, 1, 2.
        table.sortByColumn(1, true);
        assertArrayEquals(new int[] { 1, 0, 2 }, table.getIndexes());
        assertEquals("c", table.getValueAt(0, 0));
        // Descending by name gives c, b, a, so the earlier sort does not carry over.
        table.sortByColumn(0, false);
        assertEquals("c", table.getValueAt(0, 0));
        assertEquals("a", table.getValueAt(2, 0));
        // Clearing the indexes brings back insertion order, with "b" first.
        table.setIndexes(null);
        assertEquals("b", table.getValueAt(0, 0));
    }

    @Test
    public void aWaitingThumbnailLoadRunsBeforeAWaitingImageLoad() throws Exception
    {
        // Like Image.loadImagePool: one worker; images load at normal priority, thumbnails at 2.
        ThreadPool pool = new ThreadPool(1);
        final CountDownLatch busy = new CountDownLatch(1), go = new CountDownLatch(1), done = new CountDownLatch(2);
        final StringBuffer order = new StringBuffer();
        // The first task holds the only worker until go opens, so the next two requests must
        // queue.
        pool.addRequest(new Runnable() { public void run() {
            busy.countDown();
            try { go.await(); } catch (InterruptedException e) { }
        }});
        // Waiting here makes sure the worker is busy before the others are added; otherwise the
        // image task could start at once.
        busy.await();
        pool.addRequest(new Runnable() { public void run() { order.append("image "); done.countDown(); }});
        pool.addRequest(new Runnable() { public void run() { order.append("thumbnail "); done.countDown(); }}, 2, true);
        go.countDown();
        // The ten-second limit keeps a stuck pool from hanging the test; a wrong or missing order
        // then fails the assertion.
        done.await(10, TimeUnit.SECONDS);
        pool.close();
        assertEquals("thumbnail image ", order.toString());
    }
}
