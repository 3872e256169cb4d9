/*
 * Request applying one KOperationBase, such as create, delete or rename, to a list of paths;
 * MessageFactory builds it with command 201. The ensureExistanceOnly flag travels with it
 * unchanged and is only read back through its getter here.
 */
package qnext.external.services.file.common.data.message;

import qnext.external.services.file.common.data.path.KFSListPath;

public class OperFileSystemMessage extends CommandMessage
{
    private KFSListPath listPath;
    private KOperationBase operation;
    private boolean ensureExistanceOnly;

    OperFileSystemMessage(int command, Long packetUID, KFSListPath listPath,
                          KOperationBase operation, boolean ensureExistanceOnly)
    {
        super(command, packetUID);
        this.listPath = listPath;
        this.operation = operation;
        this.ensureExistanceOnly = ensureExistanceOnly;
    }

    public KFSListPath getListPath()
    {
        return listPath;
    }

    public KOperationBase getOperation()
    {
        return operation;
    }

    public boolean isEnsureExistanceOnly()
    {
        return ensureExistanceOnly;
    }
}
