/*
 * Carries out create, delete and rename on virtual paths. Each call first asks the permission
 * manager whether the operation is allowed, then translates the virtual path to a system path and
 * calls the file-system utilities. Every public method returns an int reason code where 0 means
 * success. A denied permission passes the manager's own reason through unchanged, while
 * file-system codes from delete and move are mapped by convertErrorFS2Reason. Both the translator
 * and the permission manager are set once in the constructor and shared by all calls, and delete
 * recurses through a directory's contents before removing the directory itself.
 */
package qnext.external.services.file.common.e;

import java.io.File;

import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.path.PathConverter;
import qnext.external.services.file.common.data.path.VirtualPath;

public class VirtualFileOperations {

    public static final boolean USE_METHOD_CREATE_VALID_NAME = false;

    /**
     * The translator between virtual and system paths.
     */
    private PathConverter translator;
    /**
     * The manager of the permission.
     */
    private qnext.external.services.file.common.data.permission.PermissionManager managerPermission;

    public VirtualFileOperations(PathConverter translator, qnext.external.services.file.common.data.permission.PermissionManager managerPermission) {
        this.translator = translator;
        this.managerPermission = managerPermission;
    }

    /**
     * Creates the virtual path.
     *
     * @param path        The virtual path.
     * @param createEmpty {@code true} when creates an empty item,
     *                    {@code false} otherwise.
     * @return Error code.
     */
    public int create(VirtualPath path, boolean createEmpty) {
        // The permission check comes before any path translation, so a denied create never touches
        // the file system.
        KMessageStatus result = managerPermission.checkPermission(KOperationBase.CREATE, path);
        if (false == result.isSucceed()) {
            if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                // Under full data checks this warns when the manager reports failure with reason 0
                // or no path, because returning 0 here would read as success to the caller.
                if (0 == result.getReason() || null == result.getPath()) {
                    qnext.external.services.debug.DebugTrace.traceErr("IReason or path is not set for create!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                }
            }
            return result.getReason();
        } else {
            // A null result means the virtual path has no system counterpart, which is reported as
            // reason 6 further down.
            qnext.external.services.lib.external.util.path.FilePath path1 = this.translator.virtualToSystem(path);
            if (null != path1) {
                // createEmpty is passed straight through; any non-zero result collapses to reason
                // 3, so the specific file-system cause is not mapped as it is in delete and move.
                int iCreateReason = qnext.external.services.lib.c.b.FileSystemUtils.create(path1, true, false, createEmpty, null);
                if (0 == iCreateReason) {
                    return 0;
                } else {
                    if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                        qnext.external.services.debug.DebugTrace.traceErr("Cannot create system path: " + path1, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                    }
                    return 3;
                }
            } else {
                if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                    qnext.external.services.debug.DebugTrace.traceErr("Invalid virtual path" + path1, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
                }
                return 6;
            }
        }
    }

    /**
     * Deletes the path.
     *
     * @param path The path.
     * @return Error code.
     */
    public int delete(VirtualPath path) {
        // Permission is checked for this path only; during recursion each child is checked again
        // by its own call, so one denied child blocks its own removal and that of every folder
        // above it.
        KMessageStatus result = this.managerPermission.checkPermission(KOperationBase.DELETE, path);
        if (false == result.isSucceed()) {
            if (true == qnext.external.services.file.common.a.DebugFlags.DS_PERMISSION) {
                qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, "No Delete permissions for:" + path);
            }
            return result.getReason();
        } else {
            qnext.external.services.lib.external.util.path.FilePath path1 = this.translator.virtualToSystem(path);
            if (null == path1) {
                if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                    qnext.external.services.debug.DebugTrace.traceErr("Cannot find system path of: " + path, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                }
                // A virtual path that has no system path returns 9, the same reason
                // convertErrorFS2Reason gives for a file-system "not exist" error.
                return 9;
            } else {
                int iErr = 0;
                File file = path1.getFile();
                // For a directory, every child is deleted first through a recursive call on a
                // virtual path built from this path and the child's name; for a plain file this
                // block is skipped and iErr stays 0.
                if (true == file.isDirectory()) {//Directory
                    File[] resultList = qnext.external.services.lib.c.b.FileSystemUtils.listFiles(file);
                    if (null != resultList) {
                        File dir;
                        for (int i = 0; i < resultList.length; i++) {
                            dir = resultList[i];
                            int err = this.delete(new VirtualPath(path, dir.getName()));
                            if (err != 0) {
                                // Once 7 is recorded it is kept, while other errors overwrite each
                                // other. For example, children failing with 3, then 7, then 9
                                // leave iErr at 7, but 3 then 9 leave it at 9.
                                if (iErr != 7) {//never change "Access denied" on other error!
                                    iErr = err;
                                }
                            }
                        }
                    }
                }
                // The item itself is removed only when every child was deleted; otherwise the
                // directory stays and the child's error is returned.
                if (iErr == 0) {//Delete the folder or file
                    int errFS = qnext.external.services.lib.c.b.FileSystemUtils.delete(path1);
                    iErr = convertErrorFS2Reason(errFS);
                }
                if (0 != iErr) {
                    if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                        qnext.external.services.debug.DebugTrace.traceErr("Cannot delete FS item: " + path1, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                    }
                }
                return iErr;
            }
        }
    }

    /**
     * Moves the virtual path to the new virtual path.
     *
     * @param oVirPath The old virtual path.
     * @param nVirPath The new virtual path.
     * @return Error code.
     */
    public int move(VirtualPath oVirPath, VirtualPath nVirPath) {
        int err;
        if (null == oVirPath || null == nVirPath) {
            if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                qnext.external.services.debug.DebugTrace.traceErr("Move invalid path", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
            }
            err = 2;
        } else {
            // Only a rename within the same parent folder is accepted, with separators ignored in
            // the comparison; a move to another folder returns 2 without any permission check.
            if (false == oVirPath.getParent().equalIgnoreSeparator(nVirPath.getParent())) {//Renaming only in the same folder
                if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                    qnext.external.services.debug.DebugTrace.traceErr("", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
                }
                err = 2;
            } else {
                // RENAME permission is checked on the source path only; the destination is not
                // checked.
                KMessageStatus result = this.managerPermission.checkPermission(KOperationBase.RENAME, oVirPath);
                if (false == result.isSucceed()) {
                    if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                        if (0 == result.getReason() || null == result.getPath()) {
                            qnext.external.services.debug.DebugTrace.traceErr("IReason or path is not set for rename!", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                        }
                    }
                    // This returns at once with the manager's reason instead of going through err.
                    return result.getReason(); /* No access */
                } else {
                    qnext.external.services.lib.external.util.path.FilePath sourcePath = this.translator.virtualToSystem(oVirPath);
                    qnext.external.services.lib.external.util.path.FilePath destinPath = this.translator.virtualToSystem(nVirPath);
                    // Both paths must translate, otherwise the result is 6, the same reason create
                    // uses for an untranslatable path.
                    if (null == sourcePath || null == destinPath) {
                        if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                            qnext.external.services.debug.DebugTrace.traceErr("Invalid virtual path(s)" + sourcePath + destinPath, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
                        }
                        err = 6;
                    } else {
                        int errFS = qnext.external.services.lib.c.b.FileSystemUtils.move(sourcePath, destinPath);
                        err = convertErrorFS2Reason(errFS);
                    }
                }
            }
        }
        return err;
    }

    /**
     * The converter of the error.
     *
     * @param inError The input code of the error.
     * @return The output code of the error.
     */
    private static final int convertErrorFS2Reason(int inError) {
        // Any code not matched below yields 0, which callers treat as success.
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
}
