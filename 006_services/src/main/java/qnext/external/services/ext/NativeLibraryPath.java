package qnext.external.services.ext;

import java.io.File;

/**
 * The folder of the codecs' native libraries: it is added to the library path that the codecs
 * load their natives from.
 */
public class NativeLibraryPath
{
    public static synchronized void setOsLibPath(String path)
    {
        String libraryPath = System.getProperty("java.library.path", "");
        // Prepended so it is searched first. The check is by substring, so a path found inside a
        // longer entry counts as already present.
        if (-1 == libraryPath.indexOf(path))
            System.setProperty("java.library.path", path + File.pathSeparator + libraryPath);
    }
}
