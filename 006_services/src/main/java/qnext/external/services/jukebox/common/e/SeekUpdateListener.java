/*
 * Update representation that is also notified with the TaskData whose seek data was updated.
 */
package qnext.external.services.jukebox.common.e;

import qnext.external.services.common.data.interf.UpdateRepresentation;

public interface SeekUpdateListener
    extends UpdateRepresentation {
  void updateSeek(qnext.external.services.lib.a.a.a.TaskData seekOwner);
}
