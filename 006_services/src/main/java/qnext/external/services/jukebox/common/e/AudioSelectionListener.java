/*
 * Subtree root selector that is also notified when an audio TaskData is selected.
 */
package qnext.external.services.jukebox.common.e;

import qnext.external.services.common.data.interf.SubTreeRootSelector;

public interface AudioSelectionListener extends SubTreeRootSelector {

  void selectAudio(qnext.external.services.lib.a.a.a.TaskData audioMedia);
}
