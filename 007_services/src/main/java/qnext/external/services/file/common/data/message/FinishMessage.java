/*
 * Command message with no payload; the null packet id makes KFSTransferData generate one.
 */
package qnext.external.services.file.common.data.message;

public class FinishMessage extends CommandMessage
{
    FinishMessage(int command)
    {
        super(command, null);
    }   
}
