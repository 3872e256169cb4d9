/*
 * Wraps a path string held by KPath together with a lazily built java.io.File, and answers
 * questions about that file through one Swing FileSystemView shared by the whole class. Each
 * method that changes the path also drops the cached File, so getFile rebuilds it from the new
 * full name. canPerform first collects file properties into a bitmask with setFileProperties, then
 * turns that mask into VIEW, SEND, RECEIVE, MODIFY and DELETE answers through the private canView,
 * canSend, canReceive, canModify and canDelete rules. The instance version keeps both masks after
 * the first successful call; the static version recomputes them on every call.
 */
package qnext.external.services.lib.external.util.path;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.debug.DebugTrace.TraceLevel;
import qnext.external.services.lib.data.simple.KBitmaskInt;
import qnext.external.services.lib.external.util.OsUtil;
import qnext.external.services.lib.external.util.FileUtils;

/**
 *
 * Extended KPath for files
 */
public class FilePath extends KPath
{
  // File access operations
  public static final int VIEW      = 0X0001;
  /**
   * Each operation is its own bit. The static canPerform switches on the exact value, so a
   * combined value such as VIEW | SEND matches no case there and returns false.
   */
  public static final int SEND      = 0X0002;
  public static final int RECEIVE   = 0X0004;
  public static final int MODIFY    = 0X0008;
  public static final int DELETE    = 0X0010;

  /**
   * Created once per class and used by every static and instance query, so drive, root, hidden and
   * display answers all follow the platform's file system view.
   */
  private static final FileSystemView fsv = FileSystemView.getFileSystemView();
  //
  private transient File file = null;
  /**
   * Stays null until canPerform first succeeds. After that it is reused, and transient means it is
   * rebuilt after deserialization.
   */
  private transient KBitmaskInt performOperations;
  /**
   * Holds the property bits from setFileProperties. It is null before the first canPerform call,
   * and also when the file was missing or a link.
   */
  private transient KBitmaskInt fileProp;
  // file properties
  private static final int IS_FILE        = 0X00000001;
  /**
   * Private property bits, each a distinct power of two. They are only written in
   * setFileProperties and only read by the can* rules.
   */
  private static final int IS_DIR         = 0X00000002;
  private static final int IS_DRIVE       = 0X00000004;
  private static final int IS_COMPUTER_NODE = 0X00000008;
  private static final int IS_ROOT        = 0X00000010;
  private static final int IS_FILE_SYSTEM = 0X00000020;
  private static final int IS_FILE_EXISTS = 0X00000040;
  private static final int IS_FILE_SYSTEM_ROOT  = 0X00000080;
  private static final int IS_TRAVERSABLE = 0X00000100;
  private static final int IS_HIDDEN      = 0X00000200;
  private static final int IS_LINK        = 0X00000400;
  private static final int CAN_READ       = 0X00000800;
  private static final int CAN_WRITE      = 0X00001000;
  private static final int IS_REMOVABLE   = 0X00002000;

  // Separators
  public static final String SEPAR_WIN_NET_PC = OsUtil.fileSeparChar + "" + OsUtil.fileSeparChar;
  /**
   * SEPAR_WIN_NET_PC is two OsUtil.fileSeparChar characters, the prefix ensureValid looks for on
   * Windows. This constant doubles the universal separator instead.
   */
  public static final String SEPAR_NET_PC     = SEPAR_STR + SEPAR_STR;

  //----------------------------------------------------------------------------
  public FilePath()
  {
    // Leaves the path empty with no File, so a later getFile builds new File("").
    super();
    // no file object present. Simple node
  }

  //----------------------------------------------------------------------------
  public FilePath(String path)
  {
    super(path);
  }

  //----------------------------------------------------------------------------
  public FilePath(String sParent, String sChild)
  {
    super(sParent, sChild);
  }

  //----------------------------------------------------------------------------
  public FilePath(KPath parent, String child)
  {
    super(parent, child);
  }
  //----------------------------------------------------------------------------
  public FilePath(KPath path)
  {
    // Only the full name string is taken, so a cached File in the source is not reused and the
    // name goes through setPath and ensureValid again.
    super(path.getFullName());
  }
  //----------------------------------------------------------------------------
  public FilePath(File file)
  {
    // File-system objects get their absolute path here; virtual objects get their system display
    // name.
    super(getDisplayPath(file));
    // The field initializer runs after super(...), so the File has to be stored at this point.
    // Keeping it makes getFile return this exact object instead of rebuilding one from the display
    // string.
    this.file = file;
  }

  //----------------------------------------------------------------------------
  public void ensureValid()
  {
    // On Windows a path starting with two separators keeps that prefix as it is. Only the rest
    // goes through ensurePathSeparator, and then the prefix is put back in front.
    if ((true == OsUtil.isWindows()) && (true == path.startsWith(SEPAR_WIN_NET_PC)))
    {
      path = path.substring(2, path.length());
      path = FileUtils.ensurePathSeparator(path, SEPAR_CHAR);
      path = SEPAR_WIN_NET_PC + path;
    }
    else
    {
      super.ensureValid();
    }
  }
  //----------------------------------------------------------------------------
  public void setPath(String path)
  {
    // The cached File belongs to the old path, so it is cleared and getFile rebuilds it on demand.
    super.setPath(path);
    this.file = null;
  }

  //----------------------------------------------------------------------------
  public void setPath(KPath path)
  {
    super.setPath(path);
    this.file = null;
  }

  //----------------------------------------------------------------------------
  public void setToParent()
  {
    // Works on the string through getParentName, unlike getParent, which asks the File and the
    // file system view.
    setPath(getParentName());
  }
  /**
   * Add Child to the path.
   * Reset the existing file.
   *
   * @param path
   */
  //----------------------------------------------------------------------------
  public void addChild(String path)
  {
    // Appending a child changes the full name, so the cached File is discarded.
    super.addChild(path);
    this.file = null;
  }

  //----------------------------------------------------------------------------
  public static final boolean isFileSystem(File file)
  {
    return fsv.isFileSystem(file);
  }

  //----------------------------------------------------------------------------
  public static final boolean isFloppyDrive(File file)
  {
    return fsv.isFloppyDrive(file);
  }

  //----------------------------------------------------------------------------
  public static final String getDisplayName(File file)
  {
    // Non-file-system objects, drives and file system roots use the view's display name; ordinary
    // files and directories use File.getName.
    if (false == fsv.isFileSystem(file) ||
        (fsv.isDrive(file)) ||
        (fsv.isFileSystemRoot(file)))
    {
      return fsv.getSystemDisplayName(file);
    }
    return file.getName();
  }

  //----------------------------------------------------------------------------
  public static final String getDisplayPath(File file)
  {
    // Uses the same rule as the File constructor: the absolute path for real files, and the
    // display name for virtual objects.
    if (false == fsv.isFileSystem(file))
    {
      return fsv.getSystemDisplayName(file);
    }
    return file.getAbsolutePath();
  }
  // The absolute path for the file system is returned.
  // The name is returned for other object (the path for that)
  //----------------------------------------------------------------------------
  public static final String getAbsolutePath(File file)
  {
    if (isFileSystem(file))
    {
      return file.getAbsolutePath();
    }
    return file.getName();
  }
  // The absolute path for the file system is returned.
  // The name is returned for other object (the path for that)
  //----------------------------------------------------------------------------
  public String getAbsolutePath()
  {
    // getFile builds the File from the full name if none is cached, so this works even on a
    // FilePath made from a string.
    if (isFileSystem(getFile()))
    {
      return getFile().getAbsolutePath();
    }
    return getFile().getName();
  }

  //----------------------------------------------------------------------------
  public KPath getParent()
  {
    // File.getParentFile returns null at the top of a path. The file system view is then asked,
    // and it may give a virtual parent. If both give null, the result is an empty FilePath whose
    // path is "".
    File pFile = getFile().getParentFile();
    if (null == pFile)
    {
      pFile = fsv.getParentDirectory(getFile());
    }
    FilePath parentFP = null;
    if (null != pFile)
    {
      parentFP = new FilePath(pFile);
    }
    else
    {
      parentFP = new FilePath();
    }
    return parentFP;
  }
  //----------------------------------------------------------------------------
  public Object clone()
  {
    // Built from the path string and shares the cached File; the operation masks are not copied.
    FilePath copy = new FilePath(path);
    // java.io.File is immutable, so the copy can share the instance without rebuilding it.
    copy.file = file;
    return copy;
  }

  //----------------------------------------------------------------------------
  public File getFile()
  {
    // Built from the full name only when needed; every path change resets it to null.
    if (null == file)
    {
      file = new File(getFullName());
    }
    return file;
  }

  //----------------------------------------------------------------------------
  public boolean isExist()
  {
    return getFile().exists();
  }

  //----------------------------------------------------------------------------
  public boolean isDrive()
  {
    // Delegates to the static form so the instance and File-based answers stay the same.
    return isDrive(getFile());
  }

  //----------------------------------------------------------------------------
  public boolean isDirectory()
  {
    return getFile().isDirectory();
  }

  //----------------------------------------------------------------------------
  public boolean isFileSystem()
  {
    return fsv.isFileSystem(getFile());
  }

  //----------------------------------------------------------------------------
  public boolean isRoot()
  {
    return fsv.isRoot(getFile());
  }

  //----------------------------------------------------------------------------
  public static boolean isRoot(File file)
  {
    // A null File returns false instead of being passed to the view.
    if (null != file)
    {
      return fsv.isRoot(file);
    }
    return false;
  }

  //----------------------------------------------------------------------------
  public boolean isFloppyDrive()
  {
    return FilePath.isFloppyDrive(getFile());
  }

  //----------------------------------------------------------------------------
  public boolean isCompactDisk()
  {
    return FilePath.isCompactDisk(getFile());
  }

  //----------------------------------------------------------------------------
  public boolean isRemovableDisk()
  {
    return FilePath.isRemovableDisk(getFile());
  }

  //----------------------------------------------------------------------------
  public boolean isFileSystemRoot()
  {
    return fsv.isFileSystemRoot(getFile());
  }

  //----------------------------------------------------------------------------
  public static boolean isFileSystemRoot(File file)
  {
    if (null != file)
    {
      return fsv.isFileSystemRoot(file);
    }
    return false;
  }

  //----------------------------------------------------------------------------
  public boolean canRead()
  {
    File file = getFile();
    // True only when the file exists and File.canRead also reports true.
    if ((false == file.exists()) ||
        (false == file.canRead()))
    {
      return false;
    }
    return true;
  }

  //----------------------------------------------------------------------------
  public String toString()
  {
    // Unlike KPath.toString, this returns the display name for virtual objects and roots, and the
    // absolute path otherwise, so it can differ from getFullName.
    if ((false == fsv.isFileSystem(getFile())) ||
        (true == fsv.isRoot(getFile())) )
    {
      return fsv.getSystemDisplayName(getFile());
    }
    return getFile().getAbsolutePath();
  }

  //----------------------------------------------------------------------------
  public static final boolean isDrive(File file)
  {
    return fsv.isDrive(file);
  }

  //----------------------------------------------------------------------------
  public static final boolean isComputerNode(File file)
  {
    return fsv.isComputerNode(file);
  }

  //----------------------------------------------------------------------------
  public static final boolean isCompactDisk(File drive)
  {
    // Only drives are checked. The platform's type description must start with one of the two
    // phrases. Any Throwable, such as a null description, is traced at WARNING and leaves false.
    boolean isCD = false;
    try
    {
      if (isDrive(drive))
      {
        String discType = fsv.getSystemTypeDescription(drive);
        isCD = discType.startsWith("Compact Disc") || discType.startsWith("CD Drive");
      }
    }
    catch (Throwable thr)
    {
      DebugTrace.traceErr(thr, DebugTrace.TraceLevel.WARNING);
    }
    return isCD;
  }

  //----------------------------------------------------------------------------
  public static boolean isRemovableDisk(File disk)
  {
    // Removable means only floppy or compact disc as detected above.
    return ((isFloppyDrive(disk)) || (isCompactDisk(disk)));
  }

  //----------------------------------------------------------------------------
  public static boolean equalsName(String name1, String name2)
  {
    // Case is ignored only on Windows, whatever KPath.IGNORE_CASE says. A null name1 throws
    // NullPointerException.
    boolean isEqual = false;
    if (true == OsUtil.isWindows())
    {
      isEqual = name1.equalsIgnoreCase(name2);
    }
    else
    {
      isEqual = name1.equals(name2);
    }
    return isEqual;
  }

  //----------------------------------------------------------------------------
  public boolean canPerform(int opertaion)
  {
    // Both masks are built on the first call. If setFileProperties returns null, false is returned
    // and performOperations stays null, so the next call probes the file again.
    if ((null == performOperations) || (null == fileProp))
    {
      File theFile = getFile();
      fileProp = setFileProperties(theFile);
      if (null == fileProp)
      {
        return false;
      }
      setPerformOperations(theFile, fileProp);
    }
    // Answered from the cached mask; later changes on disk are not seen by this instance.
    return performOperations.isBitSet(opertaion);
  }
  //----------------------------------------------------------------------------
  private void setPerformOperations(File theFile, KBitmaskInt fileProp)
  {
    // Each setBit call writes one operation bit from its rule, so the mask reflects all five rules
    // at once.
    if (null == this.performOperations)
    {
      this.performOperations = new KBitmaskInt();
    }
    this.performOperations.setBit(canSend(fileProp),    SEND);
    this.performOperations.setBit(canReceive(fileProp), RECEIVE);
    this.performOperations.setBit(canModify(fileProp),  MODIFY);
    this.performOperations.setBit(canDelete(fileProp),  DELETE);
    this.performOperations.setBit(canView(fileProp),    VIEW);
  }

  //----------------------------------------------------------------------------
  private static KBitmaskInt setFileProperties(File theFile)
  {
    // Probes everything up front so the can* rules read bits rather than touching the file system
    // again.
    KBitmaskInt fileProp = null;
    //
    boolean isLink = isLink(theFile);
    //
    try
    {
      boolean isExists = theFile.exists();
      // Only an existing file that is not a link gets a mask. In every other case null is
      // returned, and callers treat that as no operation allowed.
      if (isExists && (!isLink))
      {
        fileProp = new KBitmaskInt();
        fileProp.setBit(isLink,                             IS_LINK);
        fileProp.setBit(theFile.isFile(),                   IS_FILE);
        fileProp.setBit(theFile.isDirectory(),              IS_DIR);
        fileProp.setBit(isDrive(theFile),                   IS_DRIVE);
        fileProp.setBit(isComputerNode(theFile),            IS_COMPUTER_NODE);
        fileProp.setBit(isRoot(theFile),                    IS_ROOT);
        fileProp.setBit(isFileSystem(theFile),              IS_FILE_SYSTEM);
        fileProp.setBit(isExists,                           IS_FILE_EXISTS);
        fileProp.setBit(isFileSystemRoot(theFile),          IS_FILE_SYSTEM_ROOT);
        fileProp.setBit(isTraversable(theFile),             IS_TRAVERSABLE);
        fileProp.setBit(isHidden(theFile),                  IS_HIDDEN);
        fileProp.setBit(isRemovableDisk(theFile),           IS_REMOVABLE);
        fileProp.setBit(theFile.canRead(),                  CAN_READ);
        fileProp.setBit(theFile.canWrite(),                 CAN_WRITE);
      }
    }
    catch (Throwable thr)
    {
      // Only the message is traced, without the stack.
      DebugTrace.traceErr(thr.getMessage(), DebugTrace.TraceLevel.WARNING, false);
    }
    return fileProp;
  }

  //----------------------------------------------------------------------------
  public static boolean canPerform(File theFile, int opertaion)
  {
    // Recomputes the properties on every call; nothing is cached for a plain File.
    KBitmaskInt fileProp = setFileProperties(theFile);
    if (null == fileProp)
    {
      return false;
    }
    //
    boolean can = false;
    // Any value other than the five single operation constants falls through and returns false.
    switch (opertaion)
    {
      case VIEW:
      {
        can = canView(fileProp);
        break;
      }
      case SEND:
      {
        can =  canSend(fileProp);
        break;
      }
      case RECEIVE:
      {
        can = canReceive(fileProp);
        break;
      }
      case MODIFY:
      {
        can =  canModify(fileProp);
        break;
      }
      case DELETE:
      {
        can =  canDelete(fileProp);
        break;
      }
    }
    return can;
  }

  //----------------------------------------------------------------------------
  public static final boolean isLink(File file)
  {
    return FileUtils.isLink(file);
  }
  //----------------------------------------------------------------------------
  private static final boolean canView(KBitmaskInt fileProp)
  {
    boolean isViewable = false;
    try
    {
      // Starts from true and narrows it. A hidden entry stays viewable only if it is a drive, so a
      // readable hidden drive passes and a readable hidden file does not.
      isViewable = true;
      // Can read check
      isViewable = isViewable && (fileProp.isBitSet(CAN_READ));

      // Hidden file check, drives excepted
      isViewable = isViewable && ((false == fileProp.isBitSet(IS_HIDDEN)) ||
                                  (true == fileProp.isBitSet(IS_DRIVE)));
      // Link check
      if (true == isViewable)
      {
        isViewable = false == fileProp.isBitSet(IS_LINK);
      }
    }
    catch (Throwable thr)
    {
      DebugTrace.traceErr(thr, DebugTrace.TraceLevel.WARNING);
      isViewable = false;
    }
    return isViewable;
  }

  //----------------------------------------------------------------------------
  private static boolean canSend(KBitmaskInt fileProp)
  {
    // Six disqualifying checks, then extra conditions. check[0] is true when IS_FILE and IS_DIR
    // are equal, meaning the entry is both or neither.
    boolean isSendable = false;
    try
    {
      boolean check[] = new boolean[6];
      // File check
      check[0] = (fileProp.isBitSet(IS_FILE) == fileProp.isBitSet(IS_DIR));
      // root cannot be send
      check[1] = fileProp.isBitSet(IS_ROOT);
      // FS (c:) root cannot be send
      check[2] = fileProp.isBitSet(IS_FILE_SYSTEM_ROOT);
      // Drive cannot be send
      check[3] = fileProp.isBitSet(IS_DRIVE);
      // My Computer cannot be send
      check[4] = fileProp.isBitSet(IS_COMPUTER_NODE);
      // Link cannot be send
      check[5] = fileProp.isBitSet(IS_LINK);
      //
      isSendable = true;
      //
      for (int i = 0; i < check.length; i++)
      {
        // The loop ends with false at the first true check and keeps true when none hits. Example:
        // a readable plain file with no hidden, root, drive, node or link bits leaves every check
        // false, passes canView, exists and is in the file system, so it is sendable.
        isSendable = !check[i];
        if (true == check[i])
        {
          break;
        }
      }
      // Directory must be traversable
      if ((true == isSendable) && (true == fileProp.isBitSet(IS_DIR)))
      {
        // A directory also needs the traversable bit; plain files skip this check.
        isSendable = true == fileProp.isBitSet(IS_TRAVERSABLE);
      }
      // Can read check
      isSendable = isSendable && (canView(fileProp));
      // If exists and exists in the file system
      isSendable = isSendable && (fileProp.isBitSet(IS_FILE_EXISTS) && fileProp.isBitSet(IS_FILE_SYSTEM));
    }
    catch (Throwable thr)
    {
      DebugTrace.traceErr(thr, DebugTrace.TraceLevel.WARNING);
      isSendable = false;
    }
    return isSendable;
  }
  //----------------------------------------------------------------------------
  public static boolean isTraversable(File file)
  {
    if (null != file)
    {
      return fsv.isTraversable(file).booleanValue();
    }
    return false;
  }

  //----------------------------------------------------------------------------
  public static boolean isHidden(File file)
  {
    if (null != file)
    {
      return fsv.isHiddenFile(file);
    }
    return false;
  }

  //----------------------------------------------------------------------------
  private static boolean canModify(KBitmaskInt fileProp)
  {
    // Requires existence, no link bit, not hidden and membership in the file system. Write
    // permission is checked only for plain files, so a visible existing directory qualifies even
    // without CAN_WRITE.
    boolean isModifiable = false;
    try
    {
      isModifiable = true;
      // Is exists
      isModifiable = isModifiable && (fileProp.isBitSet(IS_FILE_EXISTS));
      // not a link
      if (true == isModifiable)
      {
        isModifiable = false == fileProp.isBitSet(IS_LINK);
        // not hidden and in the file system
        isModifiable = isModifiable && ((false == fileProp.isBitSet(IS_HIDDEN)) &&
                                        (true == fileProp.isBitSet(IS_FILE_SYSTEM)));
        // Writable file check
        if ((true == isModifiable) && (true == fileProp.isBitSet(IS_FILE)))
        {
          isModifiable = fileProp.isBitSet(CAN_WRITE);
        }
      }
    }
    catch (Throwable thr)
    {
      DebugTrace.traceErr(thr, DebugTrace.TraceLevel.WARNING);
      isModifiable = false;
    }
    return isModifiable;
  }

  //----------------------------------------------------------------------------
  private static boolean canDelete(KBitmaskInt fileProp)
  {
    boolean isDelable = false;
    try
    {
      // Builds on canModify and also excludes drives. If a Throwable occurs, isDelable keeps its
      // false start value.
      isDelable =  canModify(fileProp) &&
                   (false == fileProp.isBitSet(IS_DRIVE)) &&
                   (true == fileProp.isBitSet(IS_FILE_SYSTEM));
    }
    catch (Throwable thr)
    {
      DebugTrace.traceErr(thr, DebugTrace.TraceLevel.WARNING);
    }
    return isDelable;
  }

  //----------------------------------------------------------------------------
  private static boolean canReceive(KBitmaskInt fileProp)
  {
    // Only a visible, existing, non-link directory in the file system can receive. CAN_WRITE is
    // required only when the directory is also marked removable.
    boolean isReceivable = false;
    try
    {
      isReceivable = true;
      // Is exists
      isReceivable = isReceivable && (fileProp.isBitSet(IS_FILE_EXISTS));
      // not a link
      if (true == isReceivable)
      {
        isReceivable = false == fileProp.isBitSet(IS_LINK);
        if (true == isReceivable)
        {
          // Only dir allows to receive
          isReceivable = ((true == fileProp.isBitSet(IS_DIR)) &&
                          (false == fileProp.isBitSet(IS_HIDDEN)) &&
                          (true == fileProp.isBitSet(IS_FILE_SYSTEM)));
          // Is removable - write access check
          if ((true == isReceivable) && (true == fileProp.isBitSet(IS_REMOVABLE)))
          {
            isReceivable = fileProp.isBitSet(CAN_WRITE);
          }
        }
      }
    }
    catch (Throwable thr)
    {
      DebugTrace.traceErr(thr, DebugTrace.TraceLevel.WARNING);
      isReceivable = false;
    }
    return isReceivable;
  }

  //----------------------------------------------------------------------------
  public static void traceFileFlags(File file)
  {
    // Writes a diagnostic dump of one File to the debug trace. A failing canonical path is
    // reported in the trace, not thrown, and the traversable flag is printed only for directories
    // with a non-null answer.
    DebugTrace.traceln("");
    DebugTrace.traceln("isSystemDevice(): ");
    try
    {
      DebugTrace.traceln("   Canonical path = " + file.getCanonicalPath());
    }
    catch (IOException e)
    {
      DebugTrace.traceln("   !!! No Canonical path !!!");
    }
    DebugTrace.traceln("   Absolute path  = " + file.getAbsolutePath());
    DebugTrace.traceln("   Path           = " + file.getPath());
    DebugTrace.traceln("   Name           = " + file.getName());
    DebugTrace.traceln("   Attributes:");
    DebugTrace.traceln("      isFile = " + file.isFile());
    DebugTrace.traceln("      isDir  = " + file.isDirectory());
    if (file.isDirectory())
    {
      Boolean trv = fsv.isTraversable(file);
      if (trv != null)
      {
        DebugTrace.traceln("      isTraversable = " + trv.booleanValue());
      }
    }
    DebugTrace.traceln("      isRoot        = " + fsv.isRoot(file));
    DebugTrace.traceln("      isFileSysRoot = " + fsv.isFileSystemRoot(file));
    DebugTrace.traceln("      isDrive       = " + fsv.isDrive(file));
    DebugTrace.traceln("      isComputer    = " + fsv.isComputerNode(file));
    DebugTrace.traceln("      isFileSystem  = " + fsv.isFileSystem(file));
    DebugTrace.traceln("      exists        = " + file.exists());
    DebugTrace.traceln("");
  }
}
