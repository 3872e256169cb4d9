package qnext.external.services.jukebox.common.e;

import qnext.external.services.common.data.interf.e;

public interface AudioSelectionListener extends e {

  /**
   * Called when an audio item is selected.
   */
  void selectAudio(qnext.external.services.lib.a.a.a.a audioMedia);
}
