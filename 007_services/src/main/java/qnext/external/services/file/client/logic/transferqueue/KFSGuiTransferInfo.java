/*
 * Carries a serializable snapshot of one transfer for display: its ID, file name, state, progress,
 * speed, size and direction. It can be filled in three ways: from an initial description with an
 * explicit direction, from an update whose direction is inferred from its state, or from a queued
 * TransferInfo. setInitData clears every field first, so progress and speed start at zero. The
 * other two setters write every field themselves.
 */
package qnext.external.services.file.client.logic.transferqueue;

import java.io.Serializable;

import qnext.external.services.common.gui.c.a.FileRow;
import qnext.external.services.file.common.io.FileTransferHelper;

public class KFSGuiTransferInfo implements Serializable
{

    //types of transfers:
    public static final int TRANSFER_NONE = 0;
    /**
     * Values of typeOfTransfer; TRANSFER_NONE is what clearAll sets and what an update with a
     * non-running state yields.
     */
    public static final int TRANSFER_DOWNLOAD = 1;
    public static final int TRANSFER_UPLOAD = 2;

    private long ID;

    private String fileName;

    private int state;
    private int progress;
    //KB per sec
    private int speedKBps;

    private long size;

    private int typeOfTransfer;

    /**
     * Starts with every field cleared except the state.
     */
    public KFSGuiTransferInfo()
    {
        clearAll();
        state = 6;
    }

    /**
     * Copies a table row; the direction then follows from the row's progress status through
     * setTypeOfTransfer.
     */
    public KFSGuiTransferInfo(FileRow currTransfer)
    {
        setUpdateData(currTransfer.getID(),
                      currTransfer.getFileData().getContent(),
                      currTransfer.getProgress().getProgress(),
                      currTransfer.getSpeed().getSpeed(),
                      currTransfer.getProgress().getProgressStatus(),
                      currTransfer.getSize().getSize());
    }

    /**
     * A null ID throws a NullPointerException at longValue, after clearAll has already run.
     */
    public void setInitData(Long ID, String fileName, int state, long size, boolean isDownload)
    {
        clearAll();

        this.ID = ID.longValue();
        this.fileName = fileName;
        this.size = size;
        this.state = state;
        this.typeOfTransfer = isDownload ? TRANSFER_DOWNLOAD : TRANSFER_UPLOAD;
    }

    /**
     * Unlike setInitData, the direction is not taken from the caller but derived from the state.
     * For example, state 5 yields TRANSFER_DOWNLOAD, and any state other than 5 or 4 yields
     * TRANSFER_NONE, replacing an earlier direction.
     */
    public void setUpdateData(long ID, String fileName, int progress, int speedKBps, int state, long size)
    {
        this.ID = ID;
        this.fileName = fileName;
        this.progress = progress;
        this.speedKBps = speedKBps;
        this.state = state;
        this.size = size;

        setTypeOfTransfer(state);
    }

    /**
     * Progress and speed are set to zero whatever the transfer has done so far; the file name is
     * the local system path resolved for destFS.
     */
    public void setTransferData(TransferInfo currPair, FileTransferHelper fileTransfer, int destFS)
    {
        this.ID = currPair.getTransferID();
        this.fileName = currPair.getLocalSysFullName(fileTransfer, destFS).getFullName();

        progress = 0;
        speedKBps = 0;
        state = currPair.getTransferStatus();
        size = currPair.getFileSize(fileTransfer, destFS);
        typeOfTransfer = currPair.isDownload()
                         ? KFSGuiTransferInfo.TRANSFER_DOWNLOAD
                         : KFSGuiTransferInfo.TRANSFER_UPLOAD;
    }

    public int getProgress()
    {
        return progress;
    }

    public int getSpeedKBps()
    {
        return speedKBps;
    }

    public long getSize()
    {
        return size;
    }

    public String getFileName()
    {
        return fileName;
    }

    public long getID()
    {
        return ID;
    }

    public int getState()
    {
        return state;
    }

    public int getTypeOfTransfer()
    {
        return typeOfTransfer;
    }

    private void clearAll()
    {
        ID = 0;
        state = 0;
        fileName = null;
        progress = 0;
        speedKBps = 0;
        size = 0;
        typeOfTransfer = TRANSFER_NONE;
    }

    //state 5 means a running download, state 4 a running upload
    private void setTypeOfTransfer(int state)
    {
        if(state == 5)
            typeOfTransfer = TRANSFER_DOWNLOAD;
        else if(state == 4)
            typeOfTransfer = TRANSFER_UPLOAD;
        else
            typeOfTransfer = TRANSFER_NONE;
    }
}
