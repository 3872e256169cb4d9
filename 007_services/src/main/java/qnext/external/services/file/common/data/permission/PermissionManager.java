/*
 * Decides whether an operation on a virtual path is allowed, using virtual folders registered with
 * add, each with a permission and a physical path. Each add also registers the pair with an inner
 * path translator, and the entry is kept only when the translator accepts the pair. A check maps
 * the operation to a required permission and answers the root from the list permission alone. For
 * any other path it translates to the physical form and scans the entries for an exact or the
 * deepest containing match. The result, PERM_YES, PERM_NO or PERM_ERR_NOT_EXISTS, is written into
 * a status or result message.
 */
package qnext.external.services.file.common.data.permission;

import java.util.Vector;

import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.path.HashRootPath;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Virtual path resolver with permissions of the virtual folders and their
 * physical paths. <br>
 * Simple iteration over permission list because of nested VF (Virtual Folders).
 */
public class PermissionManager {

  /**
   * These are the result codes of the internal checks; the public checkPermission methods map them
   * to message errors.
   */
  public static final int PERM_NO = 0;

  public static final int PERM_YES = 1;

  public static final int PERM_ERR_NOT_EXISTS = -1;

  private static final transient boolean USE_METHOD_VIRTUAL_SEPARATE = true;

  private static final boolean USE_METHOD_VIRTUAL_SEPARATE_TRANSFER = USE_METHOD_VIRTUAL_SEPARATE
      && USE_METHOD_VIRTUAL_SEPARATE;

  /**
   * Shared instances for the fixed operation permissions; create reuses upload, and delete and
   * rename reuse overwrite.
   */
  private static final transient KFSPermission permList = KFSPermission
      .createList();

  private static final transient KFSPermission permDownload = KFSPermission
      .createDownload();

  private static final transient KFSPermission permUpload = KFSPermission
      .createUpload();

  private static final transient KFSPermission permOverwite = KFSPermission
      .createOverwrite();

  /**
   * Holds PermissionEntry objects in insertion order; impliesAll depends on that order, since the
   * first exact match returns.
   */
  private Vector container;

  private transient VirtualTranslator translator;

  public PermissionManager() {
    translator = new VirtualTranslator();
    container = new Vector();
  }

  private class VirtualTranslator extends qnext.external.services.file.common.data.path.PathTranslator {

    VirtualTranslator() {
      super();
    }

    /**
     * Registers one virtual-to-physical pair; the boolean from the base translator decides whether
     * the manager also stores the entry.
     */
    boolean add(VirtualPath path, HashRootPath pathDest) {
      if (true == qnext.external.services.file.common.a.DebugFlags.DS_PERMISSION) {
        qnext.external.services.debug.DebugTrace.traceln(
            qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, "+++ Add translator: " + path
            + "; " + pathDest);
      }
      return super.add(new qnext.external.services.file.common.data.path.PathTranslator.TranslationPair(path, pathDest));
    }

    HashRootPath virtualToPhysical(VirtualPath pathVirtual) {
      // A null translation means that no registered folder covers the path, and impliesAll reports
      // this as PERM_ERR_NOT_EXISTS.
      KPath path = super.translate(pathVirtual, USE_METHOD_VIRTUAL_SEPARATE);
      if (path == null) {
        return null;
      }
      HashRootPath pathPhysical;
      // When DATA_CHECKS_FULL is on, a result of another path type is rebuilt as a HashRootPath
      // from its full name after a warning.
      if ((false == path instanceof HashRootPath) && (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL)) {
        qnext.external.services.debug.DebugTrace.traceErr("Path is not correct instance",
            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
        qnext.external.services.debug.DebugTrace.traceln(
            qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, super.toString());
        pathPhysical = new HashRootPath(path.getFullName());
      } else {
        pathPhysical = (HashRootPath) path;
      }
      return pathPhysical;
    }
  }

  public void add(VirtualPath pathVirtual, KFSPermission permission,
      HashRootPath pathPhysical) {
    // The root is never stored, so checks on it use the fixed list permission in implies instead
    // of an entry.
    if (pathVirtual.isRoot()) {
      // root is not stored; it is checked against the list permission
      if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
        qnext.external.services.debug.DebugTrace.traceErr("Root is already added in permission manager",
            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      }
      return;
    }

    PermissionEntry entry = new PermissionEntry(pathVirtual, permission,
        pathPhysical);
    // The entry is kept only when the translator accepted the pair, so no entry exists without a
    // translation pair.
    if (true == translator.add(pathVirtual, pathPhysical)) {
      container.add(entry);

      if (true == qnext.external.services.file.common.a.DebugFlags.DS_PERMISSION) {
        qnext.external.services.debug.DebugTrace.traceln(
            qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA,
            "Permission added for " + entry);
      }
    }
  }

  /**
   * Special case usage - permission container initialization
   * @param virtualPath relative virtual path of the resource's parent
   */
  public void add(VirtualPath virtualPath, KFSResource res) {
    if ((null != res) && (res instanceof qnext.external.services.file.common.data.resource.KFSVirtualResource)) {
      qnext.external.services.file.common.data.resource.KFSVirtualResource dirResource =
          (qnext.external.services.file.common.data.resource.KFSVirtualResource) res;
      // Builds the folder's own path from the parent path plus the resource's item name; other
      // resource types are only reported.
      add(new VirtualPath(virtualPath, dirResource.getPath().getItemName()),
          dirResource.getPermission(), dirResource.getPathPhysical());
    } else if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
      qnext.external.services.debug.DebugTrace.traceErr("Permission Manager init: Invalid resource" + res,
          qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
    }
  }

  /**
   * generic implementation - root is checked against the list permission,
   * other paths against the stored entries
   * @param path must not be null, otherwise PERM_ERR_NOT_EXISTS is returned
   */
  private int implies(KOperationBase message, VirtualPath path,
      KFSPermission opPermission) {
    if (null == path) {
      qnext.external.services.debug.DebugTrace.traceErr("Virtual path is null",
          qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
      return PERM_ERR_NOT_EXISTS;
    }
    // The root allows only what the list mask 2 implies: BROWSE passes, while DOWNLOAD (mask 6)
    // gets PERM_NO, since 2 & 6 = 2.
    if (path.isRoot()) {
      return permList.implies(opPermission) ? PERM_YES
          : PERM_NO;
    } else {
      return impliesAll(message, path, opPermission);
    }
  }

  private int impliesVirtual(KOperationBase operation,
      KFSPermission permMsg, KFSPermission permRecord) {

    boolean result = false;

    // Only download and upload check the record against the requested bits; other operations check
    // it against list. For BROWSE on a record of 6 both checks pass. For DOWNLOAD the record must
    // hold 2 and 4, and the second check is then always true.
    KFSPermission requiredPerm = getPermList();
    if (operation.equals(qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD)
        || operation.equals(qnext.external.services.file.common.data.message.FileOperation.UPLOAD)) {
      requiredPerm = permMsg;
    }
    // first check if the record permits the required operation
    result = permRecord.implies(requiredPerm);

    // then check the requested permission against the required one
    if (true == result) {
      // For operations other than download and upload, this passes only when every requested bit
      // lies in the list mask.
      result = requiredPerm.implies(permMsg);
    }

    return result ? PERM_YES : PERM_NO;
  }

  private int impliesAll(KOperationBase operation,
      VirtualPath pathVirtualIn, KFSPermission permMsg) {

    // The comparisons below also use physical paths, so an entry can match through its physical
    // path as well as its virtual one.
    HashRootPath pathPhysicalIn = translator.virtualToPhysical(pathVirtualIn);
    if (null == pathPhysicalIn) {
      return PERM_ERR_NOT_EXISTS;
    }

    // just find the deepest virtual folder in which given virtual
    // path is (i.e. similar (may be exact) match); permission defines
    // what type of operation may be performed in just detected virtual folder

    PermissionEntry entryFound = null;
    int maxLen = 0;

    for (int i = 0; i < container.size(); i++) {
      PermissionEntry current = (PermissionEntry) container
          .elementAt(i);

      VirtualPath pathVirtualCur = current.pathVirtual;
      // An exact virtual or physical match returns at once with that entry's permission, without
      // looking for deeper entries.
      if (pathVirtualCur.equalIgnoreSeparator(pathVirtualIn)) {
        // exact match
        return impliesVirtual(operation, permMsg, current.permission);
      }

      HashRootPath pathPhysicalCur = current.pathPhysical;
      if (true == pathPhysicalIn
          .equalIgnoreSeparator(pathPhysicalCur)) {
        // exact match
        return impliesVirtual(operation, permMsg, current.permission);
      }

      // For rename and delete, an entry for which pathPhysicalCur.isInPath(pathPhysicalIn) holds
      // decides the result at once, ahead of the containing-folder search.
      if (((operation.equals(KOperationBase.RENAME)
          || operation.equals(KOperationBase.DELETE)) && (true == pathPhysicalCur
              .isInPath(pathPhysicalIn)))) {
        if (true == qnext.external.services.file.common.a.DebugFlags.DS_PERMISSION) {
          qnext.external.services.debug.DebugTrace.traceln(
              qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA,
              "Special treating of nested VF: operation:" + operation
                  + "; pathIn=" + pathPhysicalIn + "; pathCur="
                  + pathPhysicalCur);
        }
        return impliesVirtual(operation, permMsg, current.permission);
      }

      // Among the entries for which pathPhysicalIn.isInPath(pathPhysicalCur) holds, the one with
      // the longest physical full name is kept. An entry of length 12 replaces one of length 5,
      // but a later entry of equal length does not replace it.
      if (pathPhysicalIn.isInPath(pathPhysicalCur)) {
        {
          // the deepest containing folder wins
          String str = pathPhysicalCur.getFullName();
          if (maxLen < str.length()) {
            maxLen = str.length();
            entryFound = current;
          }
        }
        continue;
      }
    } // for

    if (null != entryFound) {
      // The deepest containing entry is tested with a plain implies and does not go through
      // impliesVirtual.
      return entryFound.permission.implies(permMsg) ? PERM_YES
          : PERM_NO;
    } else {
      if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
        qnext.external.services.debug.DebugTrace.traceErr("Invalid path",
            qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
      }
      return PERM_ERR_NOT_EXISTS;
    }
  }

  public boolean checkVirtualPathsForCorrespondence(VirtualPath pathVirtualIn,
      VirtualPath pathVirtualCompare) {
    // Compares the two translated physical paths with equals, so the virtual forms themselves may
    // differ.
    return translator.virtualToPhysical(pathVirtualIn)
        .equals(translator.virtualToPhysical(pathVirtualCompare));

  }

  public KMessageStatus checkPermission(KOperationBase operation,
      VirtualPath path) {
    KMessageStatus stat = new KMessageStatus(operation, path);

    // The status always starts from the operation and path; PERM_NO sets error 7, and
    // PERM_ERR_NOT_EXISTS sets 9.
    int result = implies(operation, path, operationToPermission(operation));
    // mapping error to generic message state + internal error
    if (PERM_YES != result) {
      stat.setError(result == PERM_NO ? 7 : 9);
    }

    return stat;
  }

  public void checkPermission(KOperationBase operation,
      VirtualPath path, ResultMessage result) {

    // Runs the same check as the status variant, but writes success or error 7 or 9 for the path
    // into the given result message.
    int count = implies(operation, path, operationToPermission(operation));

    if (PERM_YES != count) {
      // mapping error to generic message state + internal error
      result.setError(path, count == PERM_NO ? 7 : 9);
    } else {
      result.setSuccess(path);
    }

  }

  private KFSPermission operationToPermission(KOperationBase operation) {

    // An operation not listed here keeps the empty mask 0. The root check then returns PERM_YES,
    // because 2 is non-zero and 2 & 0 = 0, and the empty permission is traced as a warning when
    // DS_PERMISSION is on.
    KFSPermission perm = new KFSPermission(false, false, false, false);
    if (operation.equals(qnext.external.services.file.common.data.message.FileOperation.BROWSE)) {
      perm = getPermList();
    } else if (operation.equals(qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD)) {
      perm = getPermDownload();
    } else if (operation.equals(qnext.external.services.file.common.data.message.FileOperation.UPLOAD)) {
      perm = getPermUpload();
    } else if (operation.equals(qnext.external.services.file.common.data.message.FileOperation.CREATE)) {
      perm = getPermCreate();
    } else if (operation.equals(qnext.external.services.file.common.data.message.FileOperation.DELETE)) {
      perm = getPermDelete();
    } else if (operation.equals(qnext.external.services.file.common.data.message.FileOperation.RENAME)) {
      perm = getPermRename();
    }

    return perm;
  }

  /**
   * Removes all permission entries.
   */
  public void removeAll() {
    // Clears only the entry list; the translator's pairs are not touched here.
    container.removeAllElements();
  }

  public static final KFSPermission getPermList() {
    return permList;
  }

  public static final KFSPermission getPermDownload() {
    return permDownload;
  }

  public static final KFSPermission getPermUpload() {
    return permUpload;
  }

  public static final KFSPermission getPermOverwite() {
    return permOverwite;
  }

  /**
   * Create shares the upload permission object, so it needs list plus upload.
   */
  public static final KFSPermission getPermCreate() {
    return permUpload;
  }

  /**
   * Delete and rename both need the overwrite set, which is list plus upload plus overwrite (mask
   * 26).
   */
  public static final KFSPermission getPermDelete() {
    return permOverwite;
  }

  public static final KFSPermission getPermRename() {
    return permOverwite;
  }
}
