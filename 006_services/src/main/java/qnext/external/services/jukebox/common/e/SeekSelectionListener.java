package qnext.external.services.jukebox.common.e;

import qnext.external.services.common.data.interf.e;

public interface SeekSelectionListener extends e {

  /**
   * Called when a seek entry is selected.
   */
  void selectSeek(qnext.external.services.lib.a.a.a.a seekInfo);
}
