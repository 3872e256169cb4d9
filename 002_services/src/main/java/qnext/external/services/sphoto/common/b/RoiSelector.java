/*
 * Extends SubTreeRootSelector with a single method that takes a roi as TaskData.
 */
package qnext.external.services.sphoto.common.b;

import qnext.external.services.common.data.interf.SubTreeRootSelector;

public interface RoiSelector extends SubTreeRootSelector
{
  void selectRoi(qnext.external.services.lib.a.a.a.TaskData roi);
}
