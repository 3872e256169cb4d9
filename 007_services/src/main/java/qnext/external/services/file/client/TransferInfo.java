/*
 * A value object pairing a transfer's destination VirtualPath and source FilePath with a progress
 * count and an exists flag; its fields are assigned only in the constructors.
 */
package qnext.external.services.file.client;

import qnext.external.services.file.common.data.path.VirtualPath;

/**
 * Holds the destination and source names of a transfer with its progress.
 */
public class TransferInfo {

    private VirtualPath destVirtualFullName;
    private qnext.external.services.lib.external.util.path.FilePath srcSysFullName;
    private int progress;
    private boolean exists;

    public TransferInfo(VirtualPath destVirtualFullName, qnext.external.services.lib.external.util.path.FilePath srcSysFullName, int progress, boolean exists) {
        this.destVirtualFullName = destVirtualFullName;
        this.srcSysFullName = srcSysFullName;
        this.progress = progress;
        this.exists = exists;
    }

    /**
     * Shorthand for a new entry: progress starts at 0 and exists is true.
     */
    public TransferInfo(VirtualPath virtualFullName, qnext.external.services.lib.external.util.path.FilePath systemFullName) {
        this(virtualFullName, systemFullName, 0, true);
    }

    public VirtualPath getDestVirtualFullName() {
        return destVirtualFullName;
    }

    public qnext.external.services.lib.external.util.path.FilePath getSrcSysFullName() {
        return srcSysFullName;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isExists() {
        return exists;
    }
}
