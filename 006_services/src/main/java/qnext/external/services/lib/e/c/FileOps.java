package qnext.external.services.lib.e.c;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.lib.external.util.path.KPath;

public final class FileOps  {

  public static final int FS_SUCCESS = 0;
  public static final int FS_ERROR_WRITE_PROTECT = -1;
  public static final int FS_ERROR_NO_PERMISSION = -2;
  public static final int FS_ERROR_UNKNOWN = -3;
  public static final int FS_ERROR_INVALID_NAME = -4;
  public static final int FS_ERROR_IO = -5;
  public static final int FS_ERROR_NOT_EXIST = -6;

  private static final boolean toTRACE_ERRORS = false;

  private static final FileSystemView fileSystemView = FileSystemView.getFileSystemView();

  //--- Creates a file as specified by a b.
  public static final int create (qnext.external.services.lib.external.util.path.FilePath pathItem, boolean isFolder, boolean toCreatePath, boolean toVerify, KPath kpath) {
    // With toVerify false, success is whatever mkdirs, mkdir or createNewFile reported, so an item
    // that already exists counts as a failure.
    boolean isSuuccess=false;
    File file = pathItem.getFile();
    try {
      if (true == isFolder) {
        if (true == toCreatePath) {
          //--- create folder including path
          isSuuccess = file.mkdirs();
        } else {
          //--- create folder only not existing
          if (null != kpath) {
            // Given a kpath, an existing folder is not reused; a free "name (n)" sibling is
            // created instead and its name is added to kpath.
            file = getFolderValid(file);
          }
          if (null != file && false == file.exists()) {
            if (null != kpath) {
              kpath.addChild(file.getName());
            }
            isSuuccess =file.mkdir();
          }
        }//if
      } else { //--- create a file
        if (true == toCreatePath) {
          //create folder for file; an already existing folder is fine too
          File parent = file.getParentFile();
          // A null parent means a bare name relative to the working directory, which needs no
          // folder created.
          isSuuccess = null == parent || parent.isDirectory() || parent.mkdirs();
        } else {
          //do not create path for.. assume exists!
          isSuuccess = true;
        }
        //create the file
        if (true == isSuuccess) {
          isSuuccess = file.createNewFile();
        }
      }//else
    } catch (IOException ex) {
      qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
    }
    //-- verify on file system for success
    if (true == toVerify) {
      // Verification overrides every earlier result, including a caught IOException, so a file
      // that already existed reports success here.
      isSuuccess = file.exists();
    }
    // Every failure in create maps to FS_ERROR_IO; the finer codes are never returned.
    return isSuuccess==true?FS_SUCCESS:FS_ERROR_IO;
  }

  //--- Returns the folder itself or, if it exists, the first free "name (n)" variant; gives up after n reaches 1000
  public static final File getFolderValid(File folder) {
    File folderValid = new File(folder.getAbsolutePath());
    long count = 2;
    String path;
    while (true == folderValid.exists()) {
      // The limit stops the loop; the returned folder still exists, so the caller's exists() check
      // skips mkdir and create fails.
      if (count >= 1000) {
        return folderValid;
      }
      // Each candidate is built from the original path, e.g. "a (2)" then "a (3)", never "a (2)
      // (3)".
      path = folder.getAbsolutePath() + " (" +  count++ + ")";
      folderValid = new File(path);
    }
    return folderValid;
  }


  //--- Moves a source file as specified by a b into the target specified by a b.

  public static final int move(qnext.external.services.lib.external.util.path.FilePath pathItemSource, qnext.external.services.lib.external.util.path.FilePath pathItemTarget) {
    File fileSource = pathItemSource.getFile();
    File fileTarget = pathItemTarget.getFile();
    if (false == fileSource.exists()) {
      return FS_ERROR_NOT_EXIST;
    }
    int result = FS_SUCCESS;
    try {
      // renameTo can fail across file systems or when the target exists; both return FS_ERROR_IO,
      // since nothing copies and deletes.
      boolean success = fileSource.renameTo(fileTarget);
      if (false == success) {
        return FS_ERROR_IO;
      }
    } catch (SecurityException e) {
      qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
      return FS_ERROR_NO_PERMISSION;
    } catch (Throwable e) { 
      // Any other throwable is only logged, and result stays FS_SUCCESS.
      qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
    }

    return result;
  }

  //--- Deletes a file as specified by a b.

  public static final int delete(qnext.external.services.lib.external.util.path.FilePath pathItem) {
    return delete(pathItem, false);
  }

  //--- Deletes a file or folder(including subfolders/files and the folder itself) as specified by a b.
  //--- Those items cannot be deleted which have no write permission as per {@link FileSystemView#isFileSystem(File)}

  public static final int delete(qnext.external.services.lib.external.util.path.FilePath pathItem, boolean toRescursive) {
    File fileObj = pathItem.getFile();
    int result = FS_SUCCESS;
    if (true == toRescursive) {
      result = deleteRecursive(fileObj);
    } else {
      result = deleteNonRecursive(fileObj);
    }
    return result;
  }

  public static final int delete(File f, boolean toRescursive) {
    int result = FS_SUCCESS;
    if (true == toRescursive) {
      result = deleteRecursive(f);
    } else {
      result = deleteNonRecursive(f);
    }
    return result;
  }

  private static final int deleteNonRecursive(File fileObj) {
    boolean success = false;
    int result = FS_SUCCESS;
    if (false == fileObj.exists()) {
      //--- invalid file
      result = FS_ERROR_NOT_EXIST;
    } else if (false == fileSystemView.isFileSystem(fileObj)) {
      //--- file is protected
      result = FS_ERROR_NO_PERMISSION;
    } else {
      try {
        //--- try to delete
        success = fileObj.delete();
        if (false == success) {
          // A false from delete is reported as write protection, though a non-empty folder returns
          // false too.
          result = FS_ERROR_WRITE_PROTECT;
        }
      } catch (SecurityException e) {
        qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        result = FS_ERROR_NO_PERMISSION;
      } catch (Throwable e) {
        qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        result = FS_ERROR_UNKNOWN;
      }
    }
    return result;
  }

  private static final int deleteRecursive(File fileObj) { // Function to delete the file or directory.
    int result = FS_SUCCESS;
    if (true == fileObj.isDirectory()) {
      // A null listing, from a symbolic link or an unreadable folder, skips the children, so a
      // linked folder is removed as a link and its target is kept.
      File[] c = listFiles(fileObj); // Get all the files in the directory
      if (c != null) { // Not a link and listable
        for (int i = 0; i < c.length; i++) { // For every File in the array
          int resCur = deleteRecursive(c[i]); // Recursive call deleteRecursive() method..deletes all the files in the current directory position
          if (resCur != FS_SUCCESS && result == FS_SUCCESS) {
            //record only first error
            result = resCur;
          }
        }
      }
    }

    // A parent is kept whenever any child failed, so a partial failure leaves the tree partly
    // deleted.
    if (result == FS_SUCCESS) {
      // Delete the item itself..only if all children were deleted
      result = deleteNonRecursive(fileObj);
    }
    return result;
  }

  public static final Vector getChildren(File fileParent, int flags) {
    try {
      if (false == fileParent.canRead()) {
        return null;
      }
    } catch (Throwable e) {
      qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
      return null;
    }

    File[] children = listFiles(fileParent);
    if (null == children) {
      return null;
    }
    Vector vecRetVal = new Vector();
    for (int i = 0; i < children.length; i++) {
      File file = children[i];
      if (true == qnext.external.services.lib.external.util.path.FilePath.canPerform(file, flags)) {
        vecRetVal.add(file);

      }
    }
    // Checked after listing, so a folder removed while being listed yields null, not a partial
    // result.
    if (false == fileParent.exists()) {
      return null;
    }
    return vecRetVal;
  }


  public static final Vector getChildren(File folder, FilenameFilter filter) {
    Vector vecRetVal = null;
    String[] listFiles = null;

    try {
      // Unlike listFiles, this does not refuse symbolic links, so callers walking a tree follow
      // linked folders.
      listFiles = folder.list();
    } catch (Throwable e) {
      qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
      return null;
    }
    if (null == listFiles) {
      return null;
    }
    vecRetVal = new Vector();

    for (int i = 0; i < listFiles.length; i++) {
      try {
        String file = listFiles[i];
        // A null filter accepts every name; a filter that throws drops only that one entry.
        if (null == filter || true == filter.accept(folder, file)) {
          vecRetVal.add(new File(folder, file));
        }
      } catch (Throwable e) {
        qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
      }
    }
    return vecRetVal;
  }

  public static final File[] listFiles(File fileParent) {
    //--- Symbolic links are not followed
    File[] retVal = null;
    try {
      if (true == FileUtils.isLink(fileParent)) {
        return null;
      }
      retVal = fileParent.listFiles();
    } catch (Throwable e) {
      qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
    }
    return retVal;
  }

  /**
   * The whole source is memory-mapped in one piece, so files over 2 GB fail in map.
   */
  public static void copy(File in, File out) throws IOException {
    FileChannel inChannel = null;
    FileChannel outChannel = null;
    try {
      // Compares abstract paths only; two different spellings of the same file get past this check
      // and truncate the source.
      if(true == in.equals(out)) {
        throw new IOException("Source and destination cannot be the same");
      }
      inChannel = new FileInputStream(in).getChannel();
      // Opening the output truncates it before anything is read.
      outChannel = new FileOutputStream(out).getChannel();
      long size = inChannel.size();
      MappedByteBuffer buffer = inChannel.map(FileChannel.MapMode.READ_ONLY, 0, size);
      outChannel.write(buffer);
    }
    finally {
      if (inChannel != null) {inChannel.close(); }
      if (outChannel != null) {outChannel.close();}
    }
  }
}//class
