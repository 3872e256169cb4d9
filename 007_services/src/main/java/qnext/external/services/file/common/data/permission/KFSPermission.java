/*
 * Holds file-server permissions as an int bit mask in which list, download, upload and overwrite
 * each take one bit. The boolean constructor normalises its inputs so that any other right brings
 * list with it and overwrite needs upload. The create factories build the same valid combinations
 * directly, and canBeValid tests a combination before it is used. The query methods read single
 * bits, and implies tests whether this mask holds every bit of another.
 */
package qnext.external.services.file.common.data.permission;

import java.io.Serializable;

/**
 * This class represents the permissions for the file server, such as<br>
 * <li>listing (i.e. browsing, displaying file names);</li>
 * <li>downloading (i.e. read contents, copy);</li>
 * <li>uploading (i.e. upload new files)</li>
 * <li>overwriting/deleting (i.e. save contents of existing file, delete,
 * rename)</li>
 * <br>
 */
public final class KFSPermission implements Serializable {

  /**
   * Each right is a separate bit of mask, so rights combine with | and are tested with &; PERM_NO
   * has no bit set.
   */
  private static final int PERM_NO = 0;

  private static final int PERM_LIST = 2;

  private static final int PERM_DOWNLOAD = 4;

  private static final int PERM_UPLOAD = 8;

  private static final int PERM_OVERWRITE = 16;

  /**
   * Equals 2 | 4 | 8 | 16 = 30.
   */
  private static final int PERM_ALL = PERM_LIST | PERM_DOWNLOAD | PERM_UPLOAD
      | PERM_OVERWRITE;

  private int mask = PERM_NO;

  public KFSPermission() {
    mask = PERM_NO;
  }

  public KFSPermission(KFSPermission perms) {
    mask = perms.mask;
  }

  /**
   * Stores the mask as given, without the normalisation of the boolean constructor; the create
   * factories use it.
   */
  private KFSPermission(int mask) {
    this.mask = mask;
  }

  /**
   * internal representation of the 4 main permissions. <br>
   * They may lead to incorrect interpretation (e.g. list=0, download=1 because
   * of download ability: download implies list :) <br>
   * Use canBeValid() to check input values.
   */
  public KFSPermission(boolean canList, boolean canDownload, boolean canUpload,
      boolean canOrDelete) {
    if (canList == true) {
      mask = PERM_LIST;
    }

    // Any of the three higher rights resets mask to list, so list is set even when canList is
    // false, and overwrite is added only under upload. For (false, true, false, true) the mask
    // becomes 2 | 4 = 6, and the overwrite request is dropped.
    if (canDownload || canUpload || canOrDelete) {
      mask = PERM_LIST;
      if (canDownload) {
        mask |= PERM_DOWNLOAD;
      }

      if (canUpload) {
        mask |= PERM_UPLOAD;
        if (canOrDelete) {
          mask |= PERM_OVERWRITE;
        }
      }
    }

    // Reading the result back through the getters shows any input the normalisation changed; such
    // a mismatch is only traced and is never rejected.
    if ((true == qnext.external.services.file.common.a.DebugFlags.DS_PERMISSION)
        && ((canList() != canList)
            || (canDownload() != canDownload)
            || (canUpload() != canUpload)
            || (canOverwrite() != canOrDelete))) {
      qnext.external.services.debug.DebugTrace.traceln(
          qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA,
          "Invalid set of input permissions: List=" + canList + "; canDownload="
              + canDownload + "; canUpload=" + canUpload
              + "; canOverwrite=isDelete=" + canOrDelete);
    }
  }

  public static final boolean canBeValid(boolean canList, boolean canDownload,
      boolean canUpload, boolean canOrDelete) {
    // Follows the constructor's rules: any higher right needs list, and overwrite needs upload.
    if ((canDownload || canUpload || canOrDelete)
        && (canList == false)) {
      return false;
    }

    if (canOrDelete && (canUpload == false)) {
      return false;
    }

    return true;
  }

  public static final KFSPermission createList() {
    return new KFSPermission(PERM_LIST);
  }

  public static final KFSPermission createDownload() {
    return new KFSPermission(PERM_LIST | PERM_DOWNLOAD);
  }

  public static final KFSPermission createUpload() {
    return new KFSPermission(PERM_LIST | PERM_UPLOAD);
  }

  public static final KFSPermission createOverwrite() {
    return new KFSPermission(PERM_LIST | PERM_UPLOAD | PERM_OVERWRITE);
  }

  public static final KFSPermission createFull() {
    return new KFSPermission(PERM_ALL);
  }

  public boolean canList() {
    return (mask & PERM_LIST) != 0;
  }

  public boolean canDownload() {
    return (mask & PERM_DOWNLOAD) != 0;
  }

  public boolean canUpload() {
    return (mask & PERM_UPLOAD) != 0;
  }

  public boolean canOverwrite() {
    return (mask & PERM_OVERWRITE) != 0;
  }

  /**
   * Gives "L=1 D=0 U=1 O=1" for createOverwrite when DBG_STREAM_DATA is non-null, and otherwise
   * the raw mask, here "26".
   */
  public String toString() {
    String result = "";
    if (qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA != null) {
      result = "L" + "=" + (canList() ? "1" : "0") + " " +
          "D" + "=" + (canDownload() ? "1" : "0") + " " +
          "U" + "=" + (canUpload() ? "1" : "0") + " " +
          "O" + "=" + (canOverwrite() ? "1" : "0");
    } else {
      result = "" + mask;
    }

    return result;
  }

  public int getMask() {
    return mask;
  }

  /**
   * Any int is stored as-is, so callers can set combinations that the boolean constructor would
   * never produce.
   */
  public void setMask(int mask) {
    this.mask = mask;
  }

  /**
   * is this (whole set of permissions) implies the given one?
   */
  public boolean implies(KFSPermission p) {

    if (true == qnext.external.services.file.common.a.DebugFlags.DS_PERMISSION) {
      if (0 == p.mask) {
        qnext.external.services.debug.DebugTrace.traceErr("Try to compare with empty permission!",
            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
      }
    }

    // An empty own mask grants nothing; a non-empty one implies p when all of p's bits are
    // present, which also holds for an empty p. Full (30) implies download (6) because 30 & 6 = 6,
    // while upload (10) does not, since 10 & 6 = 2.
    if ((mask != 0) && ((mask & p.mask) == p.mask)) {
      return true;
    }

    return false;
  }
}
