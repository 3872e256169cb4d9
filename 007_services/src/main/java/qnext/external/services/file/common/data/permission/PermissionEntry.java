package qnext.external.services.file.common.data.permission;

import qnext.external.services.file.common.data.path.e;
import qnext.external.services.file.common.data.path.f;

/**
 * Fields are accessed directly by PermissionManager and are not copied, so later changes to the
 * passed permission object show up in checks.
 */
class PermissionEntry {

  f pathVirtual;

  KFSPermission permission;

  e pathPhysical;

  public PermissionEntry(f pathVirtual,
      KFSPermission permission, e pathPhysical) {
    this.pathVirtual = pathVirtual;
    this.permission = permission;
    this.pathPhysical = pathPhysical;
  }

  /**
   * Detailed text only when permission tracing is on; otherwise the default object string.
   */
  public String toString() {
    if (true == qnext.external.services.file.common.a.a.DS_PERMISSION) {
      return " Virtual: " + pathVirtual + "; Physical: " + pathPhysical
          + "; Permissions: " + permission;
    } else {
      return super.toString();
    }
  }

}
