/*
 * Update representation that is also notified with the TaskData whose audio was updated.
 */
package qnext.external.services.jukebox.common.e;

import qnext.external.services.common.data.interf.UpdateRepresentation;

public interface AudioUpdateListener
        extends UpdateRepresentation {

  void updateAudio(qnext.external.services.lib.a.a.a.TaskData audioOwner);
}
