/*
 * Path message with no extra fields; MessageFactory builds it with a caller-chosen command code
 * for an existence check.
 */
package qnext.external.services.file.common.data.message;

public class CheckExistanceMessage extends PathMessage
{
    CheckExistanceMessage(int command, Long packetUID, qnext.external.services.file.common.data.path.VirtualPath pathVirtual)
    {
        super(command, packetUID, pathVirtual);
    }
}
