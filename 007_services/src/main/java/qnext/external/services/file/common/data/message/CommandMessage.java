/*
 * Base for request messages; it adds nothing to the command code and packet id.
 */
package qnext.external.services.file.common.data.message;

public class CommandMessage extends KFSTransferData
{

    public CommandMessage(int command, Long packetUID)
    {
        super(command, packetUID);
    }
}
