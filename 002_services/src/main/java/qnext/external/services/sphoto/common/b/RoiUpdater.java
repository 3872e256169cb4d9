package qnext.external.services.sphoto.common.b;

import qnext.external.services.common.data.interf.UpdateRepresentation;

public interface RoiUpdater extends UpdateRepresentation
{
  /**
   * Receives the region to update, as a lib a.a.a.TaskData value.
   */
  void updateRoi(qnext.external.services.lib.a.a.a.TaskData roi);
}
