/*
 * Counts regular files, directories and other entries one File at a time, and adds up the byte
 * lengths of regular files only. The totals keep growing across calls until reset clears them.
 */
package qnext.external.services.lib.e.c;

import java.io.File;

public class FileAnalyser {
  private long countFiles;
  private long countFolders;
  private long countOther;
  private long sizeTotal;

  protected void reset() {
    countFiles = 0;
    countFolders = 0;
    countOther = 0;
    sizeTotal = 0;
  }
  protected void analyseItem(File item) {
    if(item.isFile()) {
      ++countFiles;
      sizeTotal += item.length();
    } else {
      if(item.isDirectory()) {
        ++countFolders;
      } else {
        ++countOther;
      }
    }
  }

  public long getCountItems() {
    return countFiles+countFolders+countOther;
  }
  public long getCountFiles() {
    return countFiles;
  }
  public long getCountFolders() {
    return countFolders;
  }
  public long getCountOther() {
    return countOther;
  }
  public long getSizeTotal() {
    return sizeTotal;
  }
  public String toString() {
    return "Files: "+countFiles+"; Folders: "+countFolders+"; Other: "+countOther+"; Total size: "+sizeTotal;
  }
}
