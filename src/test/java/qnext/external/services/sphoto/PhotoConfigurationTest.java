/*
 * Drives the photo configuration through its properties window on the Swing thread, then checks
 * what it saved, what it cached and how the image loader cuts regions. photoFolder writes two-tone
 * photos into a new temporary folder, and makeAlbum uses them to build and save an album.
 * makeAlbum reaches the private sharerGui window by reflection and calls zone.awaitIdle after each
 * batch of clicks, so later steps see the work of earlier ones. The first test parses
 * zone.serverData back into a SharerConfiguration and polls the asset cache for each photo; the
 * other two cut regions directly.
 */
package qnext.external.services.sphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.sphoto.sharer.data.SharerConfiguration;
import qnext.external.services.sphoto.sharer.data.a.Album;
import qnext.external.services.sphoto.sharer.data.a.Image;
import qnext.external.services.sphoto.sharer.gui.SharerWindow;
import qnext.standin.HostWindow;
import qnext.standin.Zone;

/** The configuration makes an album of a folder's photos in its properties window, saves it and preprocesses it. */
public class PhotoConfigurationTest
{
    /** A folder with two photos, each blue on its left half and white on its right one. */
    static File photoFolder() throws Exception
    {
        // Each call makes a fresh folder, so tests never see each other's files.
        File folder = Files.createTempDirectory("photos").toFile();
        // A landscape JPEG and a portrait PNG give the loader two formats and two orientations.
        image(new File(folder, "beach.jpg"), 1200, 800);
        image(new File(folder, "tower.png"), 40, 80);
        return folder;
    }

    private static void image(File file, int width, int height) throws Exception
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, x < width / 2 ? Color.BLUE.getRGB() : Color.WHITE.getRGB());
        // The format follows the extension: "tower.png" is written as PNG and every other name as
        // JPEG, which is lossy, so colours are only checked approximately.
        ImageIO.write(image, file.getName().endsWith("png") ? "png" : "jpg", file);
    }

    /**
     * Reads a private field by reflection; getDeclaredField sees only the owner's own class, so a
     * field declared in a superclass throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception
    {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** In the properties window: opens folder, makes album "Holiday" of its photos and saves. */
    static PhotoConfiguration makeAlbum(Zone zone, final File folder) throws Exception
    {
        final HostWindow window = new HostWindow("cfg");
        final PhotoConfiguration configuration = (PhotoConfiguration)zone.openConfiguration(window);
        // invokeAndWait blocks until the window is shown, so sharerGui is set before it is read.
        SwingUtilities.invokeAndWait(() -> configuration.showProperties(window));
        final SharerWindow gui = (SharerWindow)field(configuration, "sharerGui");
        SwingUtilities.invokeAndWait(() -> {
            gui.getFileSystemNavigationPanel().expandPath(FileUtils.getDisplayPath(folder));
            gui.getInfoPanel().getCreateTextField().setText("Holiday");
            gui.getInfoPanel().getAddVirtualFolderButton().doClick();
        });
        // Waits for the zone's queued work so the new album exists before photos are added to it.
        zone.awaitIdle();
        SwingUtilities.invokeAndWait(() -> {
            // The local view's photos are copied into a new list before being handed to the album
            // view.
            gui.getVirutalPhotoView().addPhotosToAlbum(new LinkedList(gui.getLocalPhotoView().getPhotoImages()), -1);
            configuration.saveConfiguration();
        });
        // Waits again so the save has reached zone.serverData before the test reads it.
        zone.awaitIdle();
        return configuration;
    }

    @Test
    public void albumOfAFolderIsSavedAndItsPhotosPreprocessed() throws Exception
    {
        // A new temporary home per run keeps earlier runs' saved data out of this one.
        System.setProperty("standin.home", Files.createTempDirectory("photo").toString());
        Zone zone = new Zone("photos", "", "");
        File folder = photoFolder();
        // The video sits beside the two photos, so the album below must hold three items.
        Files.copy(PhotoConfigurationTest.class.getResourceAsStream("clip.avi"), new File(folder, "clip.avi").toPath());
        PhotoConfiguration configuration = makeAlbum(zone, folder);

        SharerConfiguration saved = new SharerConfiguration();
        // Parses the saved XML as a fresh configuration, proving the album survives a round trip.
        saved.initFromXml(allero.util.KXmlBuilder.readXML(zone.serverData).getDocumentElement());
        Album album = (Album)saved.getRootAlbum().getAlbums().get(0);
        assertEquals("Holiday", album.getName());
        assertEquals(3, album.getImages().size());

        qnext.external.services.common.b.AssetCache cache = qnext.external.services.common.b.AssetCacheFactory.sender(configuration.api, "PLPHT");
        for (Iterator i = album.getImages().iterator(); i.hasNext();)
        {
            Image photo = (Image)i.next();
            // Polls up to 100 times, 100 ms apart, so each photo gets about ten seconds to be
            // cached.
            for (int wait = 0; wait < 100 && !cache.assetExists(photo.getDuid()); wait++)
                Thread.sleep(100);
            // The photo's name is the failure message, naming which item was never cached.
            assertTrue(photo.getName(), cache.assetExists(photo.getDuid()));
        }
        qnext.external.services.lib.image.a.AbstractImageLoader clip = qnext.external.services.lib.image.a.ImageLoaderManager.getInstance().createImageLoader(new File(folder, "clip.avi").getPath());
        // Fitting into 64 by 64 keeps the frame's shape, so the longer side becomes 64 and the
        // expected other side is 48.
        java.awt.Image region = clip.extractRoi(new qnext.external.services.lib.image.RoiParam[] {clip.prepareFitRoi(64, 64)}, new int[1])[0].getImage();
        assertEquals("64x48", region.getWidth(null) + "x" + region.getHeight(null));
    }

    @Test
    public void aPhotoIsClosedAgainAfterEachRegionIsCut() throws Exception
    {
        File photo = new File(photoFolder(), "beach.jpg");
        qnext.external.services.lib.image.a.AbstractImageLoader loader = qnext.external.services.lib.image.a.ImageLoaderManager.getInstance().createImageLoader(photo.getPath());
        // Twenty cuts from one loader would leave open descriptors behind if any cut failed to
        // close the file.
        for (int i = 0; i < 20; i++)
            loader.extractRoi(new qnext.external.services.lib.image.RoiParam[] {loader.prepareFitRoi(64, 64)}, new int[1]);
        int open = 0;
        // On Linux each entry of /proc/self/fd is a link to a file this process holds open, and
        // its canonical path resolves to that file.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (photo.getCanonicalPath().equals(fd.getCanonicalPath()))
                open++;
        assertEquals(0, open);
    }

    @Test
    public void aRegionOfAPhotoIsCutAtItsPlaceAndSize() throws Exception
    {
        qnext.external.services.lib.image.a.AbstractImageLoader loader = qnext.external.services.lib.image.a.ImageLoaderManager.getInstance().createImageLoader(new File(photoFolder(), "beach.jpg").getPath());
        // The rectangle is in fractions of the photo: it starts at half the width and takes half
        // the width and half the height, the top-right quarter.
        qnext.external.services.lib.image.RoiParam rightQuarter = new qnext.external.services.lib.image.RoiParam(new java.awt.geom.Rectangle2D.Double(0.5, 0, 0.5, 0.5), 600);
        BufferedImage region = (BufferedImage)loader.extractRoi(new qnext.external.services.lib.image.RoiParam[] {rightQuarter}, new int[1])[0].getImage();
        assertEquals("300x300", region.getWidth() + "x" + region.getHeight());
        // White has red 255 and blue has red 0, so a red pixel near the region's corner shows the
        // cut started in the white half, not at the photo's origin.
        assertTrue(new Color(region.getRGB(2, 2)).getRed() > 200);
    }
}
