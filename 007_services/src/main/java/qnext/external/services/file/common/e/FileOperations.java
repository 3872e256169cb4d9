package qnext.external.services.file.common.e;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import qnext.external.services.file.client.logic.GuiCommands;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.message.FileOperation;
import qnext.external.services.file.common.data.message.MessageFactory;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.path.KFSListPath;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Runs create, delete and rename requests on paths. Local paths go straight to the file system
 * helper, and other paths are sent on as requests through the command caller.
 */
public class FileOperations {

    public static final boolean USE_METHOD_CREATE_VALID_NAME = false;//create valid name

    private static final boolean DELETE_PER_FILE = false;


    /**
     * The caller of the commands.
     */
    private GuiCommands cmdCaller;

    /**
     * The constructor of the class.
     *
     * @param cmdCaller The caller of the commands.
     */
    public FileOperations(GuiCommands cmdCaller) {
        // The caller is used for permission checks on virtual paths and for sending every remote
        // request.
        this.cmdCaller = cmdCaller;
    }

    /**
     * Executes commands for a specified operation.
     *
     * @param pathList  The path list.
     * @param operation The operation.
     * @param result    The result.
     */
    public void process(KFSListPath pathList, KOperationBase operation, ResultMessage result) {
        // Starts as -3 so that a CREATE with other than one path, or a RENAME with other than two,
        // is reported as an error. -3 has no branch in convertErrorFS2Reason, so the reason passed
        // on is 0.
        int error = -3;/* No arguments */
        KPath path = null;
        // Only CREATE, DELETE and RENAME are handled. Any other operation leaves the result
        // untouched, and only the trace runs.
        if (operation.equals(KOperationBase.CREATE)) {
            if (pathList.size() == 1) {
                // With exactly one path, the first element of the enumeration is the item to
                // create.
                KPath srcPath = (KPath) pathList.getAll().nextElement();
                path = srcPath;
                // Permission is checked before anything is created. A path that is neither virtual
                // nor local is refused, and that refusal maps to reason 7.
                if (checkPermission(operation, srcPath)) {
                    error = this.create(srcPath, null);
                } else {
                    error = qnext.external.services.lib.c.b.FileSystemUtils.FS_ERROR_NO_PERMISSION;
                }
                // Both branches set the same path, so the result names the source path whether or
                // not the create succeeded.
                if (0 == error) {
                    path = srcPath; //Done in background, OK
                } else {
                    path = srcPath;
                }
            } else if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                // The trace depends on the flag, but the error below is written whatever the flag
                // says, because error is still -3.
                qnext.external.services.debug.DebugTrace.traceErr("Create is support only for 1 item", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
            }
            if (0 != error) {
                // Unlike rename, a failed create is reported by its reason alone, with no path
                // attached.
                result.setError(convertErrorFS2Reason(error));
            } else {
                result.setSuccess(path);
            }
        } else if (operation.equals(KOperationBase.DELETE)) {
            // Delete writes its own success and error entries into the result, so the shared error
            // handling below is skipped.
            this.delete(pathList, result);
        } else if (operation.equals(KOperationBase.RENAME)) {
            if (pathList.size() == 2) {
                Enumeration list = pathList.getAll();

                // Order matters here: the first path is the current item and the second is the
                // target. The remote request in move keeps the same order.
                KPath srcPath = (KPath) list.nextElement();
                KPath newPath = (KPath) list.nextElement();

                path = srcPath;
                // A rename is only run when both paths share a parent, compared ignoring
                // separators. Otherwise error stays -3 and the request is reported as failed.
                if (false != srcPath.getParent().equalIgnoreSeparator(newPath.getParent())) {//Renaming in the same folder
                    if (checkPermission(operation, srcPath)) {
                        error = this.move(srcPath, newPath);
                        if (0 == error) {
                            // On success the result carries the new path, and on failure it
                            // carries the source path.
                            path = newPath;
                        }
                    } else {
                        error = -2; /* No access */
                    }
                }
            } else if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                qnext.external.services.debug.DebugTrace.traceErr("Move is support only for 2 items", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
            }
            if (0 != error) {
                // When the list does not hold two paths, path is still null and error is still -3,
                // so the error is recorded with a null path and reason 0.
                result.setError(path, convertErrorFS2Reason(error));
            } else {
                result.setSuccess(path);
            }
        }
        // Logs after every operation, including unrecognised ones, when tracing is on.
        if (true == qnext.external.services.file.common.a.DebugFlags.TRACE_SRV_FS) {
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "-> Client perform FSO: " + operation + "; with listPaths=" + pathList + "; result=" + result.getResult());
        }
    }

    /**
     * The converter of the error.
     *
     * @param inError The input code of the error.
     * @return The output code of the error.
     */
    private static final int convertErrorFS2Reason(int inError) {
        // Maps file system codes (negative) to reason codes. For example, -2 becomes 7 and -1 or
        // -5 becomes 3. Any unlisted code, including 0 and -3, becomes 0.
        int outError = 0;
        if (inError == qnext.external.services.lib.c.b.FileSystemUtils.FS_ERROR_NO_PERMISSION) {
            outError = 7;
        } else if (inError == qnext.external.services.lib.c.b.FileSystemUtils.FS_ERROR_WRITE_PROTECT || inError == qnext.external.services.lib.c.b.FileSystemUtils.FS_ERROR_IO) {//Not found
            outError = 3;
        } else if (inError == qnext.external.services.lib.c.b.FileSystemUtils.FS_ERROR_INVALID_NAME) {
            outError = 15;
        } else if (inError == qnext.external.services.lib.c.b.FileSystemUtils.FS_ERROR_NOT_EXIST) {
            outError = 9;
        }
        return outError;
    }

    /**
     * Creates item in the file system.
     *
     * @param nItemPath       The new item full output path.
     * @param oCurrentDirPath The current directory path.
     * @return Error code.
     */
    private int create(KPath nItemPath, KPath oCurrentDirPath) {
        int error = 0;
        // A remote create is only queued here. It returns 0 before any outcome is known, so the
        // caller reports success.
        if (true == nItemPath instanceof qnext.external.services.lib.external.util.path.FilePath) {
            // process always passes null as the current directory, so only the item path and the
            // three fixed flags decide what FileSystemUtils.create does.
            error = qnext.external.services.lib.c.b.FileSystemUtils.create((qnext.external.services.lib.external.util.path.FilePath) nItemPath, true, false, false, oCurrentDirPath);
        } else {//Remote FS operation
            // The single path is wrapped in a list because createReqOperFileSystem is given a path
            // list here, as it is for delete and rename.
            KFSListPath pathList = new KFSListPath(nItemPath);
            this.send(MessageFactory.createReqOperFileSystem(null, pathList, FileOperation.CREATE, false));
        }
        return error;
    }

    /**
     * Deletes specified list of paths.
     *
     * @param listPaths The list of paths.
     * @param result    The result.
     */
    private void delete(KFSListPath listPaths, ResultMessage result) {
        // The first item decides whether the whole list is treated as local or remote. Mixed lists
        // are not split.
        if (listPaths.size() > 0) {
            Object item = listPaths.getAll().nextElement();
            if (item instanceof qnext.external.services.lib.external.util.path.FilePath) {
                this.deleteLocal(listPaths, result);
            } else {
                this.deleteRemote(listPaths, result);
            }
        } else {
            // An empty list leaves the result untouched, so neither a success nor an error is
            // recorded for it.
            qnext.external.services.debug.DebugTrace.traceErr("Delete list is empty", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
        }
    }

    /**
     * Deletes list of local paths.
     *
     * @param listPaths The list of paths.
     * @param result    The result.
     */
    private void deleteLocal(KFSListPath listPaths, ResultMessage result) {
        // deletedSucceed counts only items for which FileSystemUtils.delete returned 0. It is
        // compared with the list size after the loop.
        int deletedSucceed = 0;
        int error = 0;
        Enumeration list = listPaths.getAll();
        int err = 0;
        KPath item = null;
        while (list.hasMoreElements()) {
            item = (KPath) list.nextElement();
            // Items that are not FilePath are skipped without being counted, so any such item
            // makes the count fall short and an error is reported after the loop.
            if (item instanceof qnext.external.services.lib.external.util.path.FilePath) {
                err = qnext.external.services.lib.c.b.FileSystemUtils.delete((qnext.external.services.lib.external.util.path.FilePath) item, true);
                if (err == 0) {
                    deletedSucceed++;
                } else if (err == qnext.external.services.lib.c.b.FileSystemUtils.FS_ERROR_WRITE_PROTECT) {
                    error = 7;
                }
            }
            // Every item, including failed and non-local ones, is marked as a success on the
            // result, one call per item.
            result.setSuccess(item);//call per item, to save data stream
        }
        // Reports an error if any item failed. With exactly one success the reason is 3. Otherwise
        // the last recorded error is used, which is 7 after a -1 from delete and 0 if no failure
        // returned -1.
        if (deletedSucceed < listPaths.size()) {
            int reason = 3;
            if (1 == deletedSucceed) {
                result.setError(reason);
            } else {
                result.setError(null, error);
            }
        }
    }

    /**
     * Deletes remote paths.
     *
     * @param listPaths The list of paths.
     * @param result    The result.
     */
    private void deleteRemote(KFSListPath listPaths, ResultMessage result) {
        // The whole list goes out as one request and the result is not written here, so the caller
        // records nothing for a remote delete.
        this.send(MessageFactory.createReqOperFileSystem(null, listPaths, FileOperation.DELETE, false));
    }

    /**
     * The move operation.
     *
     * @param srcPath The source path.
     * @param newPath The new path.
     * @return Error code.
     */
    private int move(KPath srcPath, KPath newPath) {
        int err;
        // Both names must pass the symbol check before anything is touched. Failure gives -4,
        // which maps to reason 15.
        boolean isValidNames = (false != FileUtils.isPathValidSymbols(srcPath.getItemName()) && false != FileUtils.isPathValidSymbols(newPath.getItemName()));
        if (false == isValidNames) {
            if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                qnext.external.services.debug.DebugTrace.traceErr("Path name contains invalid characters:" + srcPath + " & " + newPath, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
            }
            err = -4; //Invalid characters
        } else {
            boolean isLocalMove = (srcPath instanceof qnext.external.services.lib.external.util.path.FilePath);
            // A mix of local and remote paths is only traced. The source path's kind alone decides
            // how the move runs.
            if (isLocalMove != (newPath instanceof qnext.external.services.lib.external.util.path.FilePath)) {
                if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                    qnext.external.services.debug.DebugTrace.traceErr("Move operation with different type of paths:" + srcPath + " & " + newPath, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                }
            }
            err = 0;
            // Casting newPath here throws ClassCastException when the source is local and the
            // target is not.
            if (true == isLocalMove) {
                err = qnext.external.services.lib.c.b.FileSystemUtils.move((qnext.external.services.lib.external.util.path.FilePath) srcPath, (qnext.external.services.lib.external.util.path.FilePath) newPath);
            } else {//Remote
                // Source first, then target, the same order in which process reads them.
                KFSListPath list = new KFSListPath(2);
                list.add(srcPath);
                list.add(newPath);
                // Remote renames are queued and return 0 straight away.
                this.send(MessageFactory.createReqOperFileSystem(null, list, FileOperation.RENAME, false));
            }
        }
        // The result is 0 for a queued remote rename, -4 for a rejected name, and otherwise
        // whatever FileSystemUtils.move returned.
        return err;
    }

    /**
     * Checks the permission.
     *
     * @param operation The operation.
     * @param path      The path.
     * @return {@code true} when the permission is granted,
     * {@code false} otherwise.
     */
    private boolean checkPermission(KOperationBase operation, KPath path) {
        boolean permissible = true;
        // Paths of type VirtualPath are checked through CMD_CHECK_PERMISSION. Local FilePath paths are always allowed. Any
        // other kind of path is refused.
        if (path instanceof qnext.external.services.file.common.data.path.VirtualPath) {
            // The command's return value is cast to KMessageStatus, so a return of any other type
            // throws ClassCastException and a null return throws NullPointerException.
            permissible = ((KMessageStatus) this.cmdCaller.executeCmd(GuiCommands.CMD_CHECK_PERMISSION, new PermissionCheckParams(operation,
                    path))).isSucceed();
        } else if (false == path instanceof qnext.external.services.lib.external.util.path.FilePath) {
            // This is traced as an error, and the path is refused rather than being treated as
            // local.
            qnext.external.services.debug.DebugTrace.traceErr("Incorrect instance of path!" + path, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
            permissible = false;
        }
        return permissible;
    }

    /**
     * Sends the request for a FS operation.
     *
     * @param reqOperFS The request for a FS operation.
     */
    private void send(qnext.external.services.file.common.data.message.CommandMessage reqOperFS) {
        // Every remote operation is sent through REQ_CLN_SRV_OPERATION_FILE_SYSTEM on the caller.
        this.cmdCaller.executeCmd(GuiCommands.REQ_CLN_SRV_OPERATION_FILE_SYSTEM, reqOperFS);
    }


    /**
     * Lists the children of the directory which allow the operation.
     *
     * @param dirPath   The directory.
     * @param operation The operation.
     * @return The children, or {@code null} when the directory cannot be read.
     */
    public static final Vector getChildren(File dirPath, int operation) {
        try {
            // A missing or unreadable directory, or an exception thrown during the check, returns
            // null instead of an empty vector.
            if (false == dirPath.exists() || false == dirPath.canRead()) {
                return null;
            }
        } catch (Throwable t) {
            qnext.external.services.debug.DebugTrace.traceErr(t.getMessage());
            return null;
        }
        File resultList[] = null;
        try {
            // An exception thrown by listing is caught below and does not leave the method.
            resultList = qnext.external.services.lib.c.b.FileSystemUtils.listFiles(dirPath);
        } catch (Throwable t) {
            // A listing failure is only logged. resultList stays null and the method returns null.
            qnext.external.services.debug.DebugTrace.traceErr(t.getMessage());
        }
        if (resultList != null) {
            Vector result = new Vector();
            for (int i = 0; i < resultList.length; i++) {
                File file = resultList[i];
                // Only children that allow the operation are kept, each wrapped in a new
                // PersistentFile. A readable directory with no such child gives an empty vector,
                // not null.
                if (qnext.external.services.lib.external.util.path.FilePath.canPerform(file, operation)) {
                    result.add(new PersistentFile(file));
                }
            }
            // Checked again after listing, in case the directory was removed meanwhile. In that
            // case null is returned rather than a stale list.
            if (false == dirPath.exists()) {
                return null;
            }
            return result;
        } else {
            return null;
        }
    }


    /**
     * Returns a new array with the same elements in the same order. Throws NullPointerException
     * when paths is null.
     */
    public static PersistentFile[] getItemsForUpload(PersistentFile[] paths) {
        Vector items = new Vector();
        // An empty input gives an empty array. The new array holds the same PersistentFile
        // objects, not copies of them.
        for (int i = 0; i < paths.length; i++) {
            items.add(paths[i]);
        }
        int iLen = items.size();
        PersistentFile[] it = new PersistentFile[iLen];
        int iIt = 0;
        for (int i = 0; i < items.size(); i++) {
            it[iIt++] = (PersistentFile) items.elementAt(i);
        }
        items.clear();
        return it;
    }
}
