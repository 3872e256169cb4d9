/*
 * Uploads a set of local items to one virtual destination on the server. The constructor sends an
 * upload-operation request. onNetData handles the reply: on success it hands each root path in
 * tagList, with its start items, to RecursiveUpload, which calls onNextDirContent for each
 * directory it reads; on failure the operation ends through emergencyFinish. Files become queue
 * entries through handleFile. Directories get a CREATE request to the server and are passed to the
 * GUI as separate transfers. onFinished reports to the UploadListener, which removes and destroys
 * the operation; destroy then unregisters its response receiver.
 */
package qnext.external.services.file.client.logic;

import java.util.Enumeration;
import java.util.Vector;

import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.path.KFSListPath;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;

public class FileUploadTransfer extends AbstractFileTransfer
{

    /**
     * Told once, in onFinished; if it is null, no one is told.
     */
    private UploadListener uploadFinishedCallback;
    private qnext.external.services.file.common.c.KFSTransmitter netTransmitter;
    private TransferQueue transferQueue;
    private GuiCommands guiTransferCmd;
    private qnext.external.services.file.common.c.NetDataReceiver createDirNetReceiver;
    private RecursiveUpload recursiveUpload;
    private qnext.external.services.file.common.data.permission.PermissionManager managerPermission;

    /**
     * Set only after a successful server reply, once every root has been handed to
     * recursiveUpload; cancel asks recursiveUpload to stop only when this is true.
     */
    private boolean isRecursiveRequestAdded;

    // save start parameters
    private PersistentFile[] startItems;
    private qnext.external.services.file.common.data.path.VirtualPath destRootPath;

    /**
     * Packet UID of the upload request; destroy uses it to unregister this operation as the
     * request's receiver.
     */
    private Long operationPacketUID;

    public FileUploadTransfer(UploadListener uploadFinishedCallback, qnext.external.services.file.common.c.KFSTransmitter netTransmitter, TransferQueue transferQueue
                              , TagRegistry temp, GuiCommands guiTransferCmd, qnext.external.services.file.common.c.NetDataReceiver createDirNetReceiver, RecursiveUpload recursiveUpload,
                              qnext.external.services.file.common.data.permission.PermissionManager managerPerm,
                              PersistentFile[] startItems, qnext.external.services.file.common.data.path.VirtualPath destRootPath)
    {
        super(guiTransferCmd, temp, startItems);

        this.uploadFinishedCallback = uploadFinishedCallback;
        this.netTransmitter = netTransmitter;
        this.transferQueue = transferQueue;
        this.guiTransferCmd = guiTransferCmd;
        this.createDirNetReceiver = createDirNetReceiver;
        this.recursiveUpload = recursiveUpload;
        this.managerPermission = managerPerm;

        isRecursiveRequestAdded = false;

        // save start parameters
        this.startItems = startItems;
        this.destRootPath = destRootPath;

        // The request is built with a null first argument and the destination root, and its packet
        // UID is saved before the request is sent.
        qnext.external.services.file.common.data.message.CommandMessage req = qnext.external.services.file.common.data.message.MessageFactory.createReqUploadOperation(null, destRootPath);
        operationPacketUID = req.getPacketUID();

        try
        {
            // send request to server; upload starts when the response arrives
            netTransmitter.sendRequest(req, this);
        }
        catch (Throwable th)
        {
            qnext.external.services.debug.DebugTrace.traceErr("KFSNetTransferUpload()", th, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            // no response will arrive, so end the operation as on a failed response
            emergencyFinish();
        }

    }

    /** Hook receives the current source path and its content */
    void onNextDirContent(qnext.external.services.lib.external.util.path.FilePath srcPath, Vector vecContent)
    {
        // update statistics
        if (isCancelled())
            return;

        // The item count and the file count are reported before the walk; each drive then adds a
        // (0, 0) update and is not uploaded.
        int fileCount = AbstractFileTransfer.getFilesCount(vecContent);
        super.onNextDirContent(vecContent.size(), fileCount);

        for (int i = 0; i < vecContent.size(); i++)
        {
            if (isCancelled())
                return;

            PersistentFile pf = (PersistentFile) vecContent.get(i);

            if (pf.isDrive())
            {
                // update statistics
                super.onNextDirContent(0, 0);
                continue;
            }

            // get the root path of the item
            qnext.external.services.lib.external.util.path.FilePath itemSrcRoot = getItemSrcRoot(pf);
            if (null != itemSrcRoot)
            {
                // remove root path
                KPath remindPath = srcPath.getReminder(itemSrcRoot);
                if (null != remindPath)
                {
                    if (pf.isFile())
                    {
                        handleFile(pf, remindPath);
                    } else
                    {
                        // directory: ask the server to create it
                        if (null != pf.getFile())
                        {
                            // create new path
                            qnext.external.services.file.common.data.path.VirtualPath createRequest = new qnext.external.services.file.common.data.path.VirtualPath(destRootPath);
                            // add middle dirs
                            createRequest.addChild(remindPath);
                            // add current dir
                            createRequest.addChild(pf.getName());

                            // check permissions
                            if (managerPermission.checkPermission(KOperationBase.CREATE, createRequest).isSucceed())
                            {

                                // send CREATE request for current directory
                                qnext.external.services.file.common.data.message.CommandMessage requestCreate = qnext.external.services.file.common.data.message.MessageFactory.createReqOperFileSystem(null, new KFSListPath(createRequest),
                                                qnext.external.services.file.common.data.message.FileOperation.CREATE, true);

                                try
                                {
                                    // send request to server without notification
                                    netTransmitter.sendRequest(requestCreate, createDirNetReceiver);
                                } catch (Throwable th)
                                {
                                    qnext.external.services.debug.DebugTrace.traceErr("KFSNetTransferUpload.onNextDirContent()", th,
                                            qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                                }
                            }

                        }

                        // queue the directory as a separate transfer
                        // destination
                        qnext.external.services.file.common.data.path.VirtualPath desPath = new qnext.external.services.file.common.data.path.VirtualPath(destRootPath, remindPath.getFullName());

                        // source
                        qnext.external.services.lib.external.util.path.FilePath srcToCopy = new qnext.external.services.lib.external.util.path.FilePath(itemSrcRoot, remindPath.getFullName());
                        srcToCopy.addChild(pf.getName());

                        // add to the list
                        qnext.external.services.file.client.TransferInfo ck = new qnext.external.services.file.client.TransferInfo(desPath, srcToCopy);
                        guiTransferCmd.executeCmd(GuiCommands.CMD_REMOTE_EXPLORER_REFRESH_UPLOAD_ITEMS, ck);
                    }
                }
            }
        }
    }

    public void onRecurseFinished(boolean cancelled)
    {
        qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace
                        ("KFSNetTransferUpload.onRecurseFinished() - canceled = "
                                + cancelled);

        super.onRecurseFinished(cancelled);
    }

    /**
     * Synchronized, and it always returns true. On success, every root path in tagList is handed
     * to recursiveUpload with the start items that sit directly in that root. Every failure ends
     * in emergencyFinish.
     */
    public synchronized boolean onNetData(KFSTransferData serverData)
    {
        // handle response from server on create UploadRequest
        qnext.external.services.file.common.data.message.ResultMessage res = (qnext.external.services.file.common.data.message.ResultMessage) serverData;
        if (res.isSucceed())
        {
            // start upload of all items
            Enumeration keys = tagList.elements();
            while (keys.hasMoreElements())
            {
                qnext.external.services.lib.external.util.path.FilePath currRootPath = (qnext.external.services.lib.external.util.path.FilePath) keys
                        .nextElement();

                Vector vecItemsWithRoot = getStartItemsWithRoot(currRootPath);

                recursiveUpload.addEnumOperation(this, currRootPath,
                        vecItemsWithRoot);
            }

            isRecursiveRequestAdded = true;
        } else
        {
            KMessageStatus result = res.getResult();
            switch (result.getReason())
            {
                // Only for reasons 9 and 102 is the request state set to 0, and the GUI told when
                // canShowErrorMessage allows it; other reasons end without a message.
                case 9:
                case 102:
                    {
                        setRequestState(0);
                        // notify user that upload failed
                        if (canShowErrorMessage(result))
                        {
                            guiTransferCmd.executeCmd(GuiCommands.CMD_SERVER_VIRTUAL_FOLDER_DOES_NOT_EXIST,
                                    result);
                        }
                    }
                    break;
            }

            emergencyFinish();
        }

        return true;
    }

    /**
     * The remote path is destRootPath/remindPath and the local path is rootTag/remindPath/name.
     * For example tag T1, remindPath a/b and file x.txt give local T1/a/b/x.txt and remote
     * destRootPath/a/b as a tag path. An item with no tag is skipped.
     */
    protected void handleFile(PersistentFile pfile, KPath remindPath)
    {
        if (isCancelled())
            return;

        // assemble vDestPath as destRootPath + relative name (without root path)
        qnext.external.services.file.common.data.path.VirtualPath vDestPath = new qnext.external.services.file.common.data.path.VirtualPath(destRootPath);

        String rootTag = getItemTagName(pfile);
        if (null != rootTag)
        {
            KPath lPath = new KPath(rootTag);

            if (null != remindPath)
            {
                vDestPath.addChild(remindPath);
                lPath.addChild(remindPath);
            }

            KPath rDestPath = vDestPath.toTagPath();

            lPath.addChild(pfile.getName());

            try
            {
                // If the queue refuses the file, the total is decremented so the statistics do not
                // count it; exceptions are only traced.
                if (!transferQueue.addFileUpload(null, lPath, rDestPath,
                        this))
                {
                    decrementTotalCount();
                }
            } catch (Throwable th)
            {
                qnext.external.services.debug.DebugTrace.traceErr("KFSNetTransferUpload.handleFile()", th, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }

        }

    }

    /**
     * Exceptions from the listener are traced and not passed on.
     */
    protected synchronized void onFinished()
    {
        qnext.external.services.file.common.io.FileTransferHelper.conditionalTrace("FINISHED recursive upload");

        if (null != uploadFinishedCallback)
        {
            try
            {
                uploadFinishedCallback.onUploadFinished(this);
            } catch (Throwable th)
            {
                qnext.external.services.debug.DebugTrace.traceErr("KFSNetTransferUpload.onFinished()", th, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
        }
    }

    /**
     * A second call returns at once because the operation is already cancelled.
     */
    public void cancel()
    {
        if (isCancelled())
            return;

        super.cancel();

        // the recursive enumeration only knows this operation once it was added
        if (isRecursiveRequestAdded)
            recursiveUpload.cancelEnumOperation(this);
    }

    /**
     * Identity comparison, so LinkedList.remove in the manager removes only this exact instance.
     */
    public boolean equals(Object anotherTransfer)
    {
        if (anotherTransfer instanceof FileUploadTransfer)
            return this == anotherTransfer; else
            return false;
    }

    /**
     * True only when the item's parent equals rootPath, that is when the item sits directly inside
     * it. For example root /home/u matches /home/u/docs but not /home/u/docs/a.txt.
     */
    protected boolean isPathRootForItem(qnext.external.services.lib.external.util.path.FilePath rootPath, PersistentFile item)
    {
        if (null == rootPath || null == item)
        {
            return false;
        }

        String itemAbsPath = item.getAbsolutePath();

        // parent path of the item
        qnext.external.services.lib.external.util.path.FilePath itemPath = new qnext.external.services.lib.external.util.path.FilePath(itemAbsPath);
        itemPath.setToParent();

        boolean res = false;
        if (null != itemPath && itemPath.equals(rootPath))
        {
            res = true;
        }

        return res;
    }

    /**
     * Unlike isPathRootForItem, this tests the item's own path with isInPath, so items deeper
     * under rootPath also match.
     */
    protected boolean isItemInPath(qnext.external.services.lib.external.util.path.FilePath rootPath, PersistentFile item)
    {
        if (null == rootPath || null == item)
        {
            return false;
        }

        String itemAbsPath = item.getAbsolutePath();

        // absolute values for the root path
        qnext.external.services.lib.external.util.path.FilePath itemPath = new qnext.external.services.lib.external.util.path.FilePath(itemAbsPath);

        boolean res = false;
        if (null != itemPath && itemPath.isInPath(rootPath))
        {
            res = true;
        }

        return res;
    }

    /**
     * Returns the first root path in tagList's enumeration order that contains the item, or null
     * if none does.
     */
    protected qnext.external.services.lib.external.util.path.FilePath getItemSrcRoot(PersistentFile item)
    {
        qnext.external.services.lib.external.util.path.FilePath rootPath = null; // none by default

        // get all source paths stored in struct
        Enumeration fpKeys = tagList.elements();

        while (fpKeys.hasMoreElements())
        {
            qnext.external.services.lib.external.util.path.FilePath currFullPath = (qnext.external.services.lib.external.util.path.FilePath) fpKeys
                    .nextElement();

            // if one of full contains the item path
            if (this.isItemInPath(currFullPath, item))
            {
                rootPath = currFullPath;
                break;
            }
        }

        return rootPath;
    }

    /**
     * Same search as getItemSrcRoot, but it returns the tag key of the matching root.
     */
    protected String getItemTagName(PersistentFile item)
    {
        String tagName = null; // none by default

        Enumeration fpKeys = tagList.keys();
        while (fpKeys.hasMoreElements())
        {
            String key = (String) fpKeys.nextElement();
            qnext.external.services.lib.external.util.path.FilePath currFullPath = (qnext.external.services.lib.external.util.path.FilePath) tagList.get(key);

            // if one of full contains the item path
            if (this.isItemInPath(currFullPath, item))
            {
                tagName = key;
                break;
            }
        }

        return tagName;
    }

    /**
     * Picks the start items directly inside fp; onNetData sends each root these items, so each
     * start item goes to the root that is its parent.
     */
    protected Vector getStartItemsWithRoot(qnext.external.services.lib.external.util.path.FilePath fp)
    {
        Vector vecItemsWithRoot = new Vector(startItems.length);

        for (int i = 0; i < startItems.length; i++)
        {
            PersistentFile item = startItems[i];

            if (isPathRootForItem(fp, item))
            {
                vecItemsWithRoot.add(item);
            }
        }

        return vecItemsWithRoot;
    }

    /**
     * The request receiver is unregistered first, so that a late reply does not reach an operation
     * that is being torn down.
     */
    public void destroy()
    {
        netTransmitter.removeRequestReceiver(operationPacketUID);
        super.destroy();
    }
}
