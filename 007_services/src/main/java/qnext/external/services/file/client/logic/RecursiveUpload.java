/*
 * Walks a directory tree for an upload on a background MessageDispatcher: addEnumOperation queues
 * an EnumOperation, and the handler reports the given top-level items, then recurses into each
 * subdirectory, passing each directory's children to the FileUploadTransfer through
 * onNextDirContent and ending with onRecurseFinished. The handler records the running transfer in
 * currentTransfer, so cancelEnumOperation can either remove a still-queued operation or set
 * stopRecursing to cut the running walk short. Both fields are guarded by this instance, and
 * destroy shuts the dispatcher down.
 */
package qnext.external.services.file.client.logic;

import java.util.Vector;

import qnext.external.services.file.common.io.PersistentFile;

/**
 * This class is used to recurse when we upload a directory.
 */
public class RecursiveUpload implements qnext.external.services.lib.external.util.e.Destroyable
{
    private qnext.external.services.lib.external.util.a.b.MessageDispatcher asyncDispatcher;
    /**
     * Set by cancelEnumOperation to cut the running walk short; reset to false before and after
     * each dispatched operation.
     */
    private boolean stopRecursing = false;
    /**
     * The transfer whose enumeration the worker is running, or null when idle. Guarded by this.
     */
    private FileUploadTransfer currentTransfer = null;

    public RecursiveUpload()
    {
        DirEnumHandler enumHandler = new DirEnumHandler();

        // The dispatcher is started in the constructor, so operations added afterwards are handed
        // to DirEnumHandler.dispatch.
        asyncDispatcher = new qnext.external.services.lib.external.util.a.b.MessageDispatcher("KFSRecursiveUpload", enumHandler);
        asyncDispatcher.start();
    }

    void addEnumOperation(FileUploadTransfer transferRequest, qnext.external.services.lib.external.util.path.FilePath dirPath, Vector items)
    {
        // items is the already-listed content of dirPath; it is reported first and its
        // subdirectories are then walked.
        asyncDispatcher.addMessage(new EnumOperation(transferRequest, dirPath, items));
    }

    /**
     * The probe operation with null path and items matches a queued one because
     * EnumOperation.equals compares only the transfer; when nothing was removed, the stop flag is
     * raised only if that transfer is the one currently running, so cancelling a transfer that has
     * already finished changes nothing.
     */
    void cancelEnumOperation(FileUploadTransfer transferRequest)
    {
        // If the operation is no longer queued and is the one running, stop the recursion instead
        if (!asyncDispatcher.removeMessage(new EnumOperation(transferRequest, null, null)))
        {
            synchronized (this)
            {
                if (transferRequest.equals(currentTransfer))
                {
                    stopRecursing = true;
                }
            }
        }
    }

    public void destroy()
    {
        asyncDispatcher.destroy();
    }

    /**
     * This handles the dir enumeration operation asynchronously.
     */
    private class DirEnumHandler implements qnext.external.services.lib.external.util.a.b.MessageHandler
    {
        public void dispatch(Object message)
        {
            // Each operation starts with no stop pending; a cancel stops only the one running.
            EnumOperation op = (EnumOperation) message;
            synchronized (RecursiveUpload.this)
            {
                stopRecursing = false;
                currentTransfer = op.getTransferRequest();
            }
            try
            {
                onDirEnum(op.getTransferRequest(), op.getDirPath(), op.getItems());
            }
            finally
            {
                synchronized (RecursiveUpload.this)
                {
                    // Clearing in finally means a later cancel cannot match a transfer whose walk
                    // has ended, even when onDirEnum threw.
                    currentTransfer = null;
                    stopRecursing = false;
                }
            }
        }

        /**
         * Reports the given directory contents and recurses into each subdirectory.
         */
        private void onDirEnum(FileUploadTransfer transferRequest, qnext.external.services.lib.external.util.path.FilePath enumPath,
                Vector filesList)
        {
            transferRequest.onNextDirContent(enumPath, filesList);

            // Only directory entries are walked; each child path is built fresh from enumPath and
            // the entry name.
            for (int i = 0; i < filesList.size(); i++)
            {
                PersistentFile file = (PersistentFile) filesList.get(i);
                if (!file.isDirectory()) continue;
                
                // Create the child path
                qnext.external.services.lib.external.util.path.FilePath childPath =
                    new qnext.external.services.lib.external.util.path.FilePath(enumPath, file.getName());

                // Recurse through the child
                try
                {
                    // An exception from one subtree is printed and the loop moves on to the next
                    // sibling unless a stop was requested.
                    recurseDirEnum(transferRequest, childPath);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Stop if we're done recursing
                if (stopRecursing) break;
            }
            // The flag tells the transfer whether the walk was cut short; it is cleared right
            // after.
            transferRequest.onRecurseFinished(stopRecursing);
            stopRecursing = false;
        }

        private void recurseDirEnum(FileUploadTransfer transferRequest, qnext.external.services.lib.external.util.path.FilePath enumPath)
                throws Exception
        {
            if (stopRecursing) return;

            // getChildren is called with 2 as its second argument; a null result skips this
            // directory without reporting anything.
            Vector childFiles = qnext.external.services.file.common.e.FileOperations.getChildren(enumPath.getFile(), 2);

            // Nothing to do when no children were returned
            if (childFiles == null) return;
            transferRequest.onNextDirContent(enumPath, childFiles);

            for (int i = 0; i < childFiles.size(); i++)
            {
                PersistentFile childFile = (PersistentFile) childFiles.get(i);

                // Add the child to our search path
                if (childFile.isDirectory())
                {
                    // enumPath is one mutable path shared down the recursion: each subdirectory
                    // name is appended before the call and removed by setToParent after it, so the
                    // caller gets its own path back. Example: walking a/b with child c uses a/b/c
                    // during the call and a/b afterwards.
                    enumPath.addChild(childFile.getName());
                    // Recurse through the child
                    try
                    {
                        recurseDirEnum(transferRequest, enumPath);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    enumPath.setToParent();
                }
                // Stop if we're done recursing
                if (stopRecursing) return;
            }
            // Remove all the files from memory
            childFiles.clear();
        }
    }

    private class EnumOperation
    {
        private FileUploadTransfer transferRequest;
        private qnext.external.services.lib.external.util.path.FilePath dirPath;
        private Vector items;

        public EnumOperation(FileUploadTransfer transferRequest, qnext.external.services.lib.external.util.path.FilePath dirPath,
                Vector items)
        {
            this.transferRequest = transferRequest;
            this.dirPath = dirPath;
            this.items = items;
        }

        public FileUploadTransfer getTransferRequest()
        {
            return transferRequest;
        }

        public qnext.external.services.lib.external.util.path.FilePath getDirPath()
        {
            return dirPath;
        }

        public Vector getItems()
        {
            return items;
        }

        /**
         * Two operations are equal when their transfers are equal, whatever their path and items;
         * transferRequest must be non-null here.
         */
        public boolean equals(Object obj)
        {
            if (obj instanceof EnumOperation)
            {
                EnumOperation op = (EnumOperation) obj;
                return transferRequest.equals(op.transferRequest);
            }
            else
                return false;
        }
    }
}
