package qnext.external.services.lib.f.c;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.lib.e.a.g.Path;
import qnext.external.services.lib.external.util.path.FilePath;

public final class FileOperations
{
    //********************************************************************************************************************
    // Interface
    //********************************************************************************************************************

    /**
     * File system operation flags, used as return codes
     */
    public static final int FS_SUCCESS = 0;
    public static final int FS_ERROR_WRITE_PROTECT = -1;
    public static final int FS_ERROR_NO_PERMISSION = -2;
    public static final int FS_ERROR_UNKNOWN = -3;
    public static final int FS_ERROR_INVALID_NAME = -4;
    public static final int FS_ERROR_IO = -5;
    public static final int FS_ERROR_NOT_EXIST = -6;


    /**
     * Creates File/Directory entry.
     *
     * @param entry            File descriptor
     * @param createFolder     True for Directory, False for File
     * @param createParent     True if we need to create parent entries
     * @param checkExistence   If true then additional check for file existence will be performed (updated)
     * @param entryFolder      Handler for directory to be updated, if provided
     * @return FS_SUCCESS on success, FS_ERROR_IO otherwise
     */
    static public final int create(FilePath entry, boolean createFolder, boolean createParent, boolean checkExistence,
                                    Path entryFolder) {
        // When checkExistence is set, the final result depends only on whether the path exists
        // afterwards, so an entry that was already there counts as success.
        File file = entry.getFile();
        boolean success = false;

        try {
            if (createFolder) {
                if (createParent) {
                    // mkdirs returns false when the directory already exists, so without
                    // checkExistence an existing folder reports FS_ERROR_IO.
                    success = file.mkdirs();
                }
                else {
                    if (null != entryFolder) {
                        // With a folder handler, a taken name is replaced by the first free " (n)"
                        // variant, and the child is registered under that variant's name.
                        file = getFolderValid(file);
                    }
                    if ((null != file) && (false == file.exists())) {
                        // The child name is added to the handler before mkdir runs, so it stays
                        // registered even if mkdir then fails.
                        if (null != entryFolder) {
                            entryFolder.addChild(file.getName());
                        }
                        success = file.mkdir();
                    }
                }
            } else {
                if (createParent) {
                    // getParentFile returns null for a path with no parent, which would throw here
                    // rather than return an error code.
                    success = file.getParentFile().mkdirs() || file.getParentFile().isDirectory();
                } else {
                    success = true;
                }
                if (true == success) {
                    // createNewFile returns false if the file already exists, which maps to
                    // FS_ERROR_IO unless checkExistence overrides it.
                    success = file.createNewFile();
                }
            }
        } catch (IOException e) {
            // An IOException is only traced; success keeps its last value, which is false unless
            // mkdirs or createNewFile had already succeeded.
            DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
        }


        if (checkExistence) {
            success = file.exists();
        }

        return success ? FS_SUCCESS : FS_ERROR_IO;
    }


    /**
     * Returns a path that does not exist yet by appending " (n)" to the given path,
     * starting with n = 2; gives up after index 999 and returns the last candidate.
     *
     * @param file the requested path
     * @return File
     */
    static public final File getFolderValid(File file) {
        File newFile = new File(file.getAbsolutePath());
        final long MAX_INDEX_VALID = 1000L;
        long index = 2L;
        // The loop stops either at the first free name or once index reaches 1000, so the last
        // candidate tried is "name (999)" and may still exist.
        while ((true == newFile.exists()) && (index < MAX_INDEX_VALID)) {
            // Each candidate is built from the original path, not the previous candidate, so names
            // go "x (2)", "x (3)" and never "x (2) (3)".
            String name = new StringBuffer().append(file.getAbsolutePath()).append(" (").append(index).append(")").toString();
            newFile = new File(name);
            ++index;
        }
        return newFile;
    }


    /**
     * Renames/moves a file/folder|source to target.
     *
     * @param source   c source
     * @param target   c target
     * @return the error code: Either FS_SUCCESS (success), OR
     *                         FS_ERROR_NOT_EXIST,
     *                         FS_ERROR_IO,
     *                         FS_ERROR_NO_PERMISSION
     */
    static public final int move(FilePath source, FilePath target) {
        File sourceHandle = source.getFile();
        File targetHandle = target.getFile();
        int result = FS_SUCCESS;
        boolean success = false;
        if (false == sourceHandle.exists()) {
            result = FS_ERROR_NOT_EXIST;
        }
        else {
            try {
                // renameTo reports failure as false rather than throwing, so a rejected move
                // becomes FS_ERROR_IO.
                success = (sourceHandle.renameTo(targetHandle));
                result = (success) ? FS_SUCCESS : FS_ERROR_IO;
            }
            catch (SecurityException ex) {
                DebugTrace.traceErr(ex, DebugTrace.TraceLevel.ERROR);
                result = FS_ERROR_NO_PERMISSION;
            }
            catch (Throwable ex) {
                DebugTrace.traceErr(ex, DebugTrace.TraceLevel.ERROR);
            }
        }
        return result;
    }

    /**
     * Deletes a file or directory without recursing into its contents.
     *
     * @param entry   file to delete
     */
    static public final int delete(FilePath entry) {
        return delete(entry, false);
    }

    /**
     * Deletes a file or directory. If deletion is recursive all
     * the contents are also deleted.
     *
     * @param entry             file to delete
     * @param deleteRecursively option whether recurse or not
     */
    static public final int delete(FilePath entry, boolean deleteRecursively) {
        File file = entry.getFile();
        if (deleteRecursively) {
            return deleteRecursive(file);
        }
        else {
            return deleteNonRecursive(file);
        }
    }

    /**
     * Deletes a file or directory. If deletion is recursive all
     * the contents are also deleted.
     *
     * @param file              file to delete
     * @param deleteRecursively option whether recurse or not
     */
    static public final int delete(File file, boolean deleteRecursively) {
        if (deleteRecursively) {
            return deleteRecursive(file);
        }
        else {
            return deleteNonRecursive(file);
        }
    }

    //********************************************************************************************************************
    // Implementation
    //********************************************************************************************************************
    final static private int deleteNonRecursive(File file)
    {
        int result = FS_SUCCESS;
        if (false == file.exists()) result = FS_ERROR_NOT_EXIST;
        else
        if (false == fsv.isFileSystem(file)) result = FS_ERROR_NO_PERMISSION;
        else {
            try {
               // File.delete fails on a non-empty directory, so a non-recursive delete of a folder
               // with contents yields FS_ERROR_WRITE_PROTECT.
               if (false == file.delete())  result = FS_ERROR_WRITE_PROTECT;
            }
            catch (SecurityException ex) {
                DebugTrace.traceErr(ex, DebugTrace.TraceLevel.ERROR);
                result = FS_ERROR_NO_PERMISSION;
            }
            catch (Throwable ex) {
                DebugTrace.traceErr(ex, DebugTrace.TraceLevel.ERROR);
                result = FS_ERROR_UNKNOWN;
            }
        }
        return result;
    }

    final static private int deleteRecursive(File file)
    {
        int result = FS_SUCCESS;

        if (true == file.isDirectory()) {
            // listFiles returns null for links, so a linked directory's target contents are never
            // deleted; only the link itself is removed below.
            File[] files = listFiles(file);
            if (null != files) {
                for (int ii = 0; (ii < files.length); ++ii) {
                    int res = deleteRecursive(files[ii]);
                    // Only the first failure code is kept, and all remaining children are still
                    // attempted.
                    if ((FS_SUCCESS != res) && (FS_SUCCESS == result)) result = res;
                }
            }
        }

        // The entry itself is deleted only if every child was removed, because a directory with
        // leftovers cannot be deleted.
        if (FS_SUCCESS == result) result = deleteNonRecursive(file);

        return result;
    }


    public static final Vector getChildren(File file, int entryFlags) {
        try {
            // An unreadable directory yields null rather than an empty vector, so callers can tell
            // "no access" from "no children".
            if (false == file.canRead()) return null;
        }
        catch (Throwable ex) {
            DebugTrace.traceErr(ex, DebugTrace.TraceLevel.WARNING);
            return null;
        }

        File[] files = listFiles(file);
        if (null == files) return null;

        Vector out = new Vector();
        for (int i = 0; i < files.length; ++i) {
            File child = files[i];
            if (!(FilePath.canPerform(child, entryFlags)))
              continue;
            out.add(child);
        }

        // If the directory disappeared while it was being listed, the partial result is dropped
        // and null is returned.
        return (file.exists()) ? out : null;
    }



    public static final Vector getChildren(File file, FilenameFilter filter) {
      String[] names = null;
      try {
          names = file.list();
        // File.list returns null when the path is not a directory or cannot be read.
        if (null == names) return null;
      }
      catch (Throwable ex) {
          DebugTrace.traceErr(ex, DebugTrace.TraceLevel.WARNING);
          return null;
      }

      Vector out = new Vector();
      for (int i = 0; i < names.length; ++i) {
        // A filter that throws skips only that one name; the other entries are still returned.
        try {
           String name = names[i];
            if ((filter == null) || (filter.accept(file, name)))
              out.add(new File(file, name));
        }
        catch (Throwable ex) {
            DebugTrace.traceErr(ex, DebugTrace.TraceLevel.WARNING);
        }
      }

      return out;
    }

    /**
     * Lists the entries of a directory. Symbolic links are not followed.
     *
     * @param file a file handler
     * @return null (file is a symbolic link, not a directory or cannot be listed) OR new File[] {...}
     */
    static public final File[] listFiles(final File file) {
        File[] files = null;
        try {
            if (true == FileUtils.isLink(file)) return null;
            files = file.listFiles();
        }
        catch (Throwable ex) {
            DebugTrace.traceErr(ex, DebugTrace.TraceLevel.WARNING);
            files = null;
        }
        return files;
    }

    public static void copy(File in, File out)
            throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // File.equals compares abstract paths only, so two different paths to the same file
            // are not caught here.
            if (true == in.equals(out))
              throw new IOException("Source and destination cannot be the same");

            inChannel = new
                    FileInputStream(in).getChannel();
            outChannel = new
                    FileOutputStream(out).getChannel();
            long size = inChannel.size();
            // The whole source is memory-mapped in one call, so a single write copies it;
            // FileOutputStream truncates the target first.
            outChannel.write(inChannel.map(FileChannel.MapMode.READ_ONLY, 0, size));
        }
        finally {
            // Both channels are closed in finally so a failed map or write does not leak file
            // handles.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    private static final boolean toTRACE_ERRORS = false;
    private static final FileSystemView fsv     = FileSystemView.getFileSystemView();

}
