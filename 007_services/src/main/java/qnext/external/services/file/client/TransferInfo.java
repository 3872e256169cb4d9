package qnext.external.services.file.client;

import qnext.external.services.file.common.data.path.f;

/**
 * Holds the destination and source names of a transfer with its progress.
 */
public class TransferInfo {

    private f destVirtualFullName;
    private qnext.external.services.lib.external.util.path.b srcSysFullName;
    private int progress;
    private boolean exists;

    public TransferInfo(f destVirtualFullName, qnext.external.services.lib.external.util.path.b srcSysFullName, int progress, boolean exists) {
        this.destVirtualFullName = destVirtualFullName;
        this.srcSysFullName = srcSysFullName;
        this.progress = progress;
        this.exists = exists;
    }

    /**
     * Defaults to progress 0 with exists set to true.
     */
    public TransferInfo(f virtualFullName, qnext.external.services.lib.external.util.path.b systemFullName) {
        this(virtualFullName, systemFullName, 0, true);
    }

    public f getDestVirtualFullName() {
        return destVirtualFullName;
    }

    public qnext.external.services.lib.external.util.path.b getSrcSysFullName() {
        return srcSysFullName;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isExists() {
        return exists;
    }
}
