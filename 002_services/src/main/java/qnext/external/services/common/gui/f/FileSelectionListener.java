/*
 * Callback that receives a File whenever a selection change is reported.
 */
package qnext.external.services.common.gui.f;

import java.io.File;

public interface FileSelectionListener {
  void selectionChange(File file);
}
