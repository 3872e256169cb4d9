package qnext.external.services.jukebox.common.e;

import qnext.external.services.common.data.interf.v;

public interface AudioUpdateListener
        extends v {

  /**
   * Called when audio data for the given owner has changed.
   */
  void updateAudio(qnext.external.services.lib.a.a.a.a audioOwner);
}
