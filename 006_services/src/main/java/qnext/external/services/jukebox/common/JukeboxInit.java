/*
 * Sets the native library path for the current OS the first time init is called.
 */
package qnext.external.services.jukebox.common;

import java.util.concurrent.atomic.AtomicBoolean;

import qnext.external.services.common.d.OsProperties;

public class JukeboxInit {
    private static AtomicBoolean isInit = new AtomicBoolean(false);

    public static final void init() {
        // set the OS library path only once
        if (false==isInit.getAndSet(true)) {
            String prjLibRootFolder = OsProperties.toOsLibFolderName() ;
            qnext.external.services.ext.NativeLibraryPath.setOsLibPath(prjLibRootFolder);

        }
    }
}
