/*
 * Tests how the file server treats a share list, checking rights per operation and path, and
 * translation between virtual paths, folder paths and tag paths. Two shares are built over one
 * temporary folder: "pub" over the folder, and "drop" over its "in" subfolder. Permission checks
 * and path translation are both read from the same folder manager. A last test checks that a path
 * with a trailing separator equals the same path without it.
 */
package qnext.external.services.file.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import qnext.external.services.file.common.data.config.KFSVirtualFolderManager;
import qnext.external.services.file.common.data.message.FileOperation;
import qnext.external.services.file.common.data.path.PathConverter;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.permission.PermissionManager;
import qnext.external.services.lib.external.util.path.FilePath;
import qnext.external.services.lib.external.util.path.KPath;

/** The rules that the file server applies to a share list: rights and path translation. */
public class SharingRulesTest
{
    /**
     * Created once when the class loads, and shared by all tests.
     */
    private static final String PUB = folder();

    /**
     * Makes a temporary folder with an "in" subfolder, so "drop" points at a folder that exists.
     */
    private static String folder()
    {
        try
        {
            File pub = java.nio.file.Files.createTempDirectory("pub").toFile();
            new File(pub, "in").mkdir();
            return pub.getPath();
        }
        catch (java.io.IOException e)
        {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new IllegalStateException(e);
        }
    }

    /** "pub" may be listed and downloaded; "drop", a folder inside it, only takes uploads. */
    private static KFSVirtualFolderManager shares()
    {
        KFSVirtualFolderManager shares = new KFSVirtualFolderManager();
        // The share name, its folder on disk and four flags; according to the comment above, "pub"
        // allows listing and downloading.
        shares.add("pub", PUB, true, true, false, false);
        shares.add("drop", PUB + "/in", true, false, true, false);
        shares.getTranslator();
        return shares;
    }

    @Test
    public void theDeepestShareDecidesWhatAPathAllows()
    {
        // Refusals come back as numeric reasons; the values below are checked exactly as they are
        // returned.
        PermissionManager rights = shares().getManagerPermission();
        assertTrue(rights.checkPermission(FileOperation.DOWNLOAD, new VirtualPath("$/pub/a.txt")).isSucceed());
        // pub does not take uploads, so uploading to it gives reason 7.
        assertEquals(7, rights.checkPermission(FileOperation.UPLOAD, new VirtualPath("$/pub/a.txt")).getReason());
        // This path goes through pub but lies in the folder that drop shares, and drop allows
        // uploads, so the upload is allowed.
        assertTrue(rights.checkPermission(FileOperation.UPLOAD, new VirtualPath("$/pub/in/b.txt")).isSucceed());
        // drop does not allow downloads, so downloading from it gives reason 7, the same as the
        // refused upload to pub.
        assertEquals(7, rights.checkPermission(FileOperation.DOWNLOAD, new VirtualPath("$/drop/b.txt")).getReason());
        // A share name that is not in the list gives a different reason, 9.
        assertEquals(9, rights.checkPermission(FileOperation.DOWNLOAD, new VirtualPath("$/none/c.txt")).getReason());
        // The root may be browsed, but uploads to it are refused with reason 7.
        assertTrue(rights.checkPermission(FileOperation.BROWSE, VirtualPath.ROOT).isSucceed());
        assertEquals(7, rights.checkPermission(FileOperation.UPLOAD, VirtualPath.ROOT).getReason());
    }

    @Test
    public void sharedPathsTranslateToTheComputersFoldersAndTagPaths()
    {
        PathConverter translator = shares().getTranslator();
        // The share name is replaced by its folder and the rest of the path is kept, so
        // "$/pub/sub/a.txt" becomes PUB + "/sub/a.txt".
        assertEquals(new FilePath(PUB + "/sub/a.txt"), translator.virtualToSystem(new VirtualPath("$/pub/sub/a.txt")));
        assertEquals(new FilePath(PUB + "/in/b.txt"), translator.virtualToSystem(new VirtualPath("$/drop/b.txt")));
        // A share that is not in the list translates to null.
        assertNull(translator.virtualToSystem(new VirtualPath("$/none/c.txt")));

        VirtualPath path = new VirtualPath("$/pub/sub/a.txt");
        KPath tagged = path.toTagPath();
        // In the tag path, the share name sits between "%%" marks and the "$" root is gone.
        assertEquals("%%pub%%/sub/a.txt", tagged.getFullName());
        // Reading the tag path back with the same "%%" mark gives the original path.
        assertEquals(path, VirtualPath.fromTagPath(tagged, "%%"));
    }

    @Test
    public void aPathWithATrailingSeparatorFindsTheSameEntry()
    {
        // A HashSet lookup finds the entry only if KPath's equals and hashCode both treat
        // "pub/in/" and "pub/in" as the same path.
        Set<KPath> paths = new HashSet<>();
        paths.add(new KPath("pub/in"));
        assertTrue(paths.contains(new KPath("pub/in/")));
    }
}
