/*
 * Checks the sharer's published search data and a peer's search through the viewer window,
 * starting from a peer that has joined a shared album built from the same two-photo folder as the
 * configuration test.
 */
package qnext.external.services.sphoto;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import qnext.external.services.sphoto.viewer.gui.ViewerGui;
import qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage;
import qnext.standin.Peer;

/** The sharer serves the albums of its configuration: it publishes their names, and a peer's search finds a photo by its name. */
public class PhotoServiceTest
{
    @Test
    public void sharedNamesArePublishedAndSearchFindsAPhoto() throws Exception
    {
        final Peer bob = PhotoBrowseTest.joinSharedAlbum("Bob");
        // The album name comes first, then each photo's name, each on its own line.
        assertEquals("Holiday\nbeach.jpg\ntower.png\n", bob.zone.server.getContentSearchData());
        // The upper-case term still finds tower.png, so the search ignores case.
        bob.setParam("search", "TOWER");
        SwingUtilities.invokeAndWait(() -> bob.client.initializeSearchCriteria());
        final ViewerGui gui = (ViewerGui)PhotoConfigurationTest.field(bob.client, "viewerGui");
        final List photos = gui.getActivePhotoView().getPhotoImages();
        // Waits both for a single result and for its Name to be filled in, since the list can
        // change before the name is set.
        PhotoBrowseTest.waitFor(bob.zone, () -> 1 == photos.size() && null != ((ViewerPhotoImage)photos.get(0)).getPhotoImage().get("Name"));
        assertEquals(1, photos.size());
        assertEquals("tower.png", ((ViewerPhotoImage)photos.get(0)).getPhotoImage().get("Name"));
    }
}
