/*
 * Serializable root of every message here, holding the command code and a packet id that requests
 * and results share.
 */
package qnext.external.services.file.common.data.message;

import java.io.Serializable;

import qnext.external.services.file.common.TransferIdGenerator;

public class KFSTransferData implements Serializable
{
    protected int command;
    protected Long packetUID;

    public KFSTransferData(int command, Long packetUID)
    {
        this.command = command;
        // A null id is replaced with a fresh one from TransferIdGenerator, so a null argument
        // never reaches the field.
        this.packetUID = (packetUID != null ? packetUID : new Long(TransferIdGenerator.generate()));
    }


    public int getCommand()
    {
        return command;
    }

    public Long getPacketUID()
    {
        return packetUID;
    }
}
