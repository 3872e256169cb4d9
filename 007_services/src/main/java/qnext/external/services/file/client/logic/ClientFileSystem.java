package qnext.external.services.file.client.logic;

import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.services.api.CommonAPI;

/**
 * Client side file system layer.
 */
public class ClientFileSystem extends qnext.external.services.file.common.data.a.d
{
    /**
     * Construct the client file system
     */
    public ClientFileSystem(CommonAPI API, qnext.external.services.file.common.data.permission.a permission)
    {
        super(API);
        setManagerPermission(permission);
    }

    /**
     * Searching is not supported; always reports an error.
     */
    public synchronized void search(Long operationID, qnext.external.services.file.common.data.path.f dirPath,
            qnext.external.services.file.common.data.search.b searchCriteria,
            boolean includeSubDirs, qnext.external.services.file.common.c.a fsContent,
            qnext.external.services.file.common.d.c transactionerContent,
            qnext.external.services.file.common.data.message.n response)
    {
        // Every search is answered with error code 103; the arguments other than the path are
        // ignored.
        response.setError(dirPath, 103);
    }

    /**
     * Is the path a valid path? Does nothing here.
     */
    public void isExistPath(qnext.external.services.file.common.data.path.f path, boolean forDirectory,
            qnext.external.services.file.common.data.message.n response)
    {
    }

    /**
     * Always answers status 6 for the path; nothing on disk is checked.
     */
    public KMessageStatus isExistPath(qnext.external.services.file.common.data.path.f path, boolean forDirectory)
    {
        return new KMessageStatus(KOperationBase.UNKNOWN, path, 6);
    }

    protected int update(qnext.external.services.file.common.data.path.f oldPath, boolean isDirectory,
            qnext.external.services.file.common.data.message.n response)
    {
        // Updates are refused with the same code 103 used for search, set on the response and
        // returned.
        response.setError(103);
        return 103;
    }

    /**
     * Executes a create, delete or rename operation immediately.
     */
    public void fileSystemOperation(KOperationBase op, qnext.external.services.file.common.data.path.f objectPath,
            KFSResource newObject)
    {
        if (qnext.external.services.file.common.data.message.f.DELETE.equals(op))
        {
            // When checkPath reports 1 only the children are deleted and the object itself is
            // kept; otherwise the object is deleted.
            if (super.checkPath(objectPath, true) == 1)
            {
                deleteChildren(objectPath);
            }
            else
                delete(objectPath);
        }
        else if (op.equals(qnext.external.services.file.common.data.message.f.CREATE))
            create(objectPath, newObject, false);
        else if (op.equals(qnext.external.services.file.common.data.message.f.RENAME))
            rename(objectPath, newObject);
        else
            qnext.external.services.a.a.a.traceErr("Invalid client FS operation: " + op,
                qnext.external.services.a.a.a.a_2.ERROR, true);
    }
}
