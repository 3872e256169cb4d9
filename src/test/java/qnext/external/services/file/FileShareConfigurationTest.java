/*
 * Checks that a folder shared through the file-sharing configuration dialog is later listed to
 * another peer. The test opens the configuration in a host window and shows its properties on the
 * event thread. It reads the private dialog field, adds the folder, confirms and saves. A second
 * zone is then built from the first zone's saved data, Alice and Bob join it, and Bob's view must
 * list exactly that folder.
 */
package qnext.external.services.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

import qnext.external.services.file.client.gui.FileSharingTest;
import qnext.external.services.file.configurator.b.SharedFoldersConfigurator;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.standin.HostWindow;
import qnext.standin.Zone;

/** The configuration shares a folder, and the zone's server then serves it. */
public class FileShareConfigurationTest
{
    @Test
    public void sharedFolderIsServed() throws Exception
    {
        final File folder = Files.createTempDirectory("music").toFile();
        // The zone starts with null server data, so the one share seen later can only come from
        // the saved configuration.
        Zone zone = new Zone("files", "", null);
        final HostWindow window = new HostWindow("cfg");
        final FileShareConfiguration configuration = (FileShareConfiguration)zone.openConfiguration(window);
        // The dialog the next lines read is set up by showProperties, so it must run before the
        // field is fetched.
        SwingUtilities.invokeAndWait(() -> configuration.showProperties(window));
        // The dialog is held in the private field "conf", so it is read by reflection.
        java.lang.reflect.Field dialog = FileShareConfiguration.class.getDeclaredField("conf");
        dialog.setAccessible(true);
        final SharedFoldersConfigurator shares = (SharedFoldersConfigurator)dialog.get(configuration);
        // add, performOK and saveConfiguration run in this order on the event thread; the share
        // reaches the zone's data only after the save.
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(shares.add(folder));
            shares.performOK();
            configuration.saveConfiguration();
        });

        // The new zone is built from both data strings of the first zone, so it starts from what
        // was just saved.
        Zone next = new Zone("files", zone.data, zone.serverData);
        // Alice joins first; Bob, who joins second, is the one whose view lists the shares.
        next.join("Alice");
        Vector listed = FileSharingTest.shares(next, FileSharingTest.gui(next.join("Bob")));
        assertEquals(1, listed.size());
        assertEquals(folder.getName(), ((PersistentFile)listed.get(0)).getName());
    }
}
