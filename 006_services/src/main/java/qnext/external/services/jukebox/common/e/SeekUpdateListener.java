package qnext.external.services.jukebox.common.e;

import qnext.external.services.common.data.interf.v;

public interface SeekUpdateListener
    extends v {
  /**
   * Called when seek data for the given owner has changed.
   */
  void updateSeek(qnext.external.services.lib.a.a.a.a seekOwner);
}
