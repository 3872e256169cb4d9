package qnext.external.services.lib.e.c;

import java.io.File;

public interface FileItemProcessor {
  //--- Process item found at the given hierarchy depth
  public void processItem(File f, int ixHierarchy);
}//class
