/*
 * Groups a virtual folder path with its permission and the physical path it maps to, as one record
 * in the manager's list; toString shows all three only when DS_PERMISSION is on.
 */
package qnext.external.services.file.common.data.permission;

import qnext.external.services.file.common.data.path.HashRootPath;
import qnext.external.services.file.common.data.path.VirtualPath;

class PermissionEntry {

  /**
   * These package-private fields are read directly by PermissionManager while it scans its
   * entries.
   */
  VirtualPath pathVirtual;

  KFSPermission permission;

  HashRootPath pathPhysical;

  public PermissionEntry(VirtualPath pathVirtual,
      KFSPermission permission, HashRootPath pathPhysical) {
    this.pathVirtual = pathVirtual;
    this.permission = permission;
    this.pathPhysical = pathPhysical;
  }

  public String toString() {
    if (true == qnext.external.services.file.common.a.DebugFlags.DS_PERMISSION) {
      return " Virtual: " + pathVirtual + "; Physical: " + pathPhysical
          + "; Permissions: " + permission;
    } else {
      return super.toString();
    }
  }

}
