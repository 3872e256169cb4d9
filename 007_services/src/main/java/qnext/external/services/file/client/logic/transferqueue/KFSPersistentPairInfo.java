/*
 * Holds what is written to persistent storage for one unfinished transfer: the remote persistent
 * file, the direction, and the source and destination tag paths. Only the remote file can change
 * after construction, through its setter. The second constructor leaves it null until then, and
 * the no-argument constructor leaves every field unset.
 */
package qnext.external.services.file.client.logic.transferqueue;

import java.io.Serializable;

import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

public class KFSPersistentPairInfo implements Serializable
{
    private PersistentFile remotePersistentFile;

    private boolean isDownload;

    private KPath srcTagFullName;
    private KPath destTagFullName;

    public KFSPersistentPairInfo()
    {
    }

    public KFSPersistentPairInfo(PersistentFile remotePersistentFile, boolean isDownload,
                                 KPath srcTagFullName, KPath destTagFullName)
    {
        this.remotePersistentFile = remotePersistentFile;
        this.isDownload = isDownload;

        this.srcTagFullName = srcTagFullName;
        this.destTagFullName = destTagFullName;
    }

    /**
     * Leaves remotePersistentFile null; setRemotePersistentFile is the only way to fill it later.
     */
    public KFSPersistentPairInfo(KPath srcTagFullName, KPath destTagFullName, boolean isDownload)
    {
        this.isDownload = isDownload;

        this.srcTagFullName = srcTagFullName;
        this.destTagFullName = destTagFullName;
    }

    public PersistentFile getRemotePersistentFile()
    {
        return remotePersistentFile;
    }

    public void setRemotePersistentFile(PersistentFile remotePersistentFile)
    {
        this.remotePersistentFile = remotePersistentFile;
    }

    public boolean isDownload()
    {
        return isDownload;
    }

    public KPath getSrcTagFullName()
    {
        return srcTagFullName;
    }

    public KPath getDestTagFullName()
    {
        return destTagFullName;
    }
}
