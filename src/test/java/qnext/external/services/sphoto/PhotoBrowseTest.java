/*
 * Checks that a peer can browse a photo album that another zone's configuration made.
 * joinSharedAlbum builds the album in a configured zone through PhotoConfigurationTest, then has
 * the user join a new zone built from that zone's data and server data, and shows the peer's
 * window. The test waits for the shared album combo to list Holiday and for two photos with
 * metadata, opens the first in the expanded viewer, zooms by 2 and checks resolution and pixel
 * colours, then opens the second. The local waitFor never asserts, so callers check the outcome
 * themselves.
 */
package qnext.external.services.sphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import qnext.external.services.lib.image.RoiImage;
import qnext.external.services.sphoto.viewer.gui.ViewerGui;
import qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage;
import qnext.external.services.sphoto.viewer.gui.a.ProcessImageComponent;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** A peer browses the album that the sharer's configuration made: it opens a photo and zooms in. */
public class PhotoBrowseTest
{
    static void waitFor(Zone zone, Callable<Boolean> done) throws Exception
    {
        // Each round calls awaitIdle on the zone and then sleeps 100 ms; after 100 rounds it
        // returns without failing.
        for (int i = 0; i < 100 && !done.call(); i++)
        {
            zone.awaitIdle();
            Thread.sleep(100);
        }
    }

    /** Zone of the configured album, with peer user in it, its window shown. */
    static Peer joinSharedAlbum(String user) throws Exception
    {
        System.setProperty("standin.home", Files.createTempDirectory("photo").toString());
        Zone configured = new Zone("photos", "", "");
        PhotoConfigurationTest.makeAlbum(configured, PhotoConfigurationTest.photoFolder());
        // The peer joins a new Zone built from the configured zone's data and server data, not the
        // configured zone itself.
        final Peer peer = new Zone("photos", configured.data, configured.serverData).join(user);
        SwingUtilities.invokeAndWait(() -> { peer.window.pack(); peer.window.setVisible(true); });
        return peer;
    }

    @Test
    public void peerOpensAPhotoOfTheAlbumAndZoomsIn() throws Exception
    {
        Peer bob = joinSharedAlbum("Bob");
        // The client's viewerGui field is read through PhotoConfigurationTest.field.
        final ViewerGui gui = (ViewerGui)PhotoConfigurationTest.field(bob.client, "viewerGui");
        final JComboBox albums = ((qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame)gui.getSkinLayout()).getSharedAlbumsCombo();
        waitFor(bob.zone, () -> albums.getItemCount() > 0);
        assertEquals("Holiday", albums.getItemAt(0).toString());

        final List photos = gui.getActivePhotoView().getPhotoImages();
        // The first photo's Height [Pixels] is awaited too, as it is checked just after.
        waitFor(bob.zone, () -> photos.size() == 2 && null != ((ViewerPhotoImage)photos.get(0)).getPhotoImage().get("Height [Pixels]"));
        final ViewerPhotoImage beach = (ViewerPhotoImage)photos.get(0);
        assertEquals("beach.jpg", beach.getPhotoImage().get("Name"));
        assertEquals("800", beach.getPhotoImage().get("Height [Pixels]"));

        SwingUtilities.invokeAndWait(() -> gui.getExpandedViewerGui().doSetTypeDataPair(beach.getTypeDataPair()));
        final ProcessImageComponent view = gui.getExpandedViewerGui().getProcessImageComponent();
        waitFor(bob.zone, () -> null != view.getViewData());
        // fitted is the resolution of the first view, before any zoom.
        double fitted = view.getViewData().getRoiParam().getResolution();
        assertTrue(view.zoom(2.0));
        waitFor(bob.zone, () -> view.getViewData().getRoiParam().getResolution() > fitted);
        RoiImage zoomed = view.getViewData();
        // Zooming by 2.0 is expected to double the resolution, within an absolute delta of 1.0.
        assertEquals(2 * fitted, zoomed.getRoiParam().getResolution(), 1.0);
        BufferedImage pixels = zoomed.getImageVariant().getAbstractBufferedImage().getImage();
        // Pixels 2 in from the left and 3 in from the right edge, on row 2: the left one is
        // expected mostly blue, the right one strongly red.
        Color left = new Color(pixels.getRGB(2, 2)), right = new Color(pixels.getRGB(pixels.getWidth() - 3, 2));
        assertTrue(left + " " + right, left.getBlue() > 200 && left.getRed() < 60 && right.getRed() > 200);

        // The second photo replaces the first in the expanded viewer, and its component is fetched
        // again after the switch.
        SwingUtilities.invokeAndWait(() -> gui.getExpandedViewerGui().doSetTypeDataPair(((ViewerPhotoImage)photos.get(1)).getTypeDataPair()));
        final ProcessImageComponent tower = gui.getExpandedViewerGui().getProcessImageComponent();
        waitFor(bob.zone, () -> null != tower.getViewData());
        assertNotNull(tower.getViewData());
    }
}
