package qnext.external.services.sphoto.common.b;

import qnext.external.services.common.data.interf.f;

public interface RoiSelector extends f
{
  /**
   * Receives the region that was selected.
   */
  void selectRoi(qnext.external.services.lib.a.a.a.a roi);
}
