package qnext.external.services.common.gui.b;

import java.io.File;

/**
 * Interface used by a drop recipient to accept File objects
 */
public interface FileReceiver {

  /**
   * Process a file drop
   * @param file
   */
  public boolean add(File file);

}
