package qnext.external.services.sphoto.common.b;

import qnext.external.services.common.data.interf.w;

public interface RoiUpdater extends w
{
  /**
   * Receives the region to update, as a lib a.a.a.a value.
   */
  void updateRoi(qnext.external.services.lib.a.a.a.a roi);
}
