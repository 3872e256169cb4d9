/*
 * Command message with no payload beyond the command code and packet id.
 */
package qnext.external.services.file.common.data.message;

public class CancelDownloadMessage extends CommandMessage
{

    public CancelDownloadMessage(int command, Long packetUID)
    {
        super(command, packetUID);
    }
}
