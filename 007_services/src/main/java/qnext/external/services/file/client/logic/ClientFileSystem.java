/*
 * Client-side storage built on AbstractStorage with the given permission manager, where search and
 * update report error code 103 and the returning existence check gives a fixed status with code 6.
 * fileSystemOperation applies create, delete and rename straight to the storage instead. For
 * deletes it branches on checkPath: a result of 1 removes only the children of the path, any other
 * result deletes the path itself. Operations it does not recognise are traced as errors rather
 * than thrown.
 */
package qnext.external.services.file.client.logic;

import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.services.api.CommonAPI;

/**
 * Client side file system layer.
 */
public class ClientFileSystem extends qnext.external.services.file.common.data.a.AbstractStorage
{
    /**
     * Construct the client file system
     */
    public ClientFileSystem(CommonAPI API, qnext.external.services.file.common.data.permission.PermissionManager permission)
    {
        super(API);
        setManagerPermission(permission);
    }

    /**
     * Searching is not supported; always reports an error.
     */
    public synchronized void search(Long operationID, qnext.external.services.file.common.data.path.VirtualPath dirPath,
            qnext.external.services.file.common.data.search.FSSearchFilter searchCriteria,
            boolean includeSubDirs, qnext.external.services.file.common.c.KFSTransmitter fsContent,
            qnext.external.services.file.common.d.OperationRemover transactionerContent,
            qnext.external.services.file.common.data.message.ResultMessage response)
    {
        response.setError(dirPath, 103);
    }

    /**
     * Is the path a valid path? Does nothing here.
     */
    public void isExistPath(qnext.external.services.file.common.data.path.VirtualPath path, boolean forDirectory,
            qnext.external.services.file.common.data.message.ResultMessage response)
    {
    }

    /**
     * Builds a new status for an UNKNOWN operation on the path with code 6, without looking at
     * forDirectory or at the storage.
     */
    public KMessageStatus isExistPath(qnext.external.services.file.common.data.path.VirtualPath path, boolean forDirectory)
    {
        return new KMessageStatus(KOperationBase.UNKNOWN, path, 6);
    }

    protected int update(qnext.external.services.file.common.data.path.VirtualPath oldPath, boolean isDirectory,
            qnext.external.services.file.common.data.message.ResultMessage response)
    {
        // The error is both recorded in the response and returned, so callers can check either.
        response.setError(103);
        return 103;
    }

    /**
     * Executes a create, delete or rename operation immediately.
     */
    public void fileSystemOperation(KOperationBase op, qnext.external.services.file.common.data.path.VirtualPath objectPath,
            KFSResource newObject)
    {
        // DELETE is tested as DELETE.equals(op), which is false for a null op; the CREATE and
        // RENAME tests then call op.equals, so op must be non-null.
        if (qnext.external.services.file.common.data.message.FileOperation.DELETE.equals(op))
        {
            // checkPath is asked with true as its second argument; only a result of 1 takes the
            // children-only branch.
            if (super.checkPath(objectPath, true) == 1)
            {
                deleteChildren(objectPath);
            }
            else
                delete(objectPath);
        }
        else if (op.equals(qnext.external.services.file.common.data.message.FileOperation.CREATE))
            create(objectPath, newObject, false);
        else if (op.equals(qnext.external.services.file.common.data.message.FileOperation.RENAME))
            rename(objectPath, newObject);
        else
            qnext.external.services.debug.DebugTrace.traceErr("Invalid client FS operation: " + op,
                qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
    }
}
