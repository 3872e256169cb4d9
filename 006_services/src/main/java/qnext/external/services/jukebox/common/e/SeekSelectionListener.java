/*
 * Subtree root selector that is also notified when a seek TaskData is selected.
 */
package qnext.external.services.jukebox.common.e;

import qnext.external.services.common.data.interf.SubTreeRootSelector;

public interface SeekSelectionListener extends SubTreeRootSelector {

  void selectSeek(qnext.external.services.lib.a.a.a.TaskData seekInfo);
}
