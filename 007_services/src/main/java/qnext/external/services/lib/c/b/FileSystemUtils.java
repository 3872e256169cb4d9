/*
 * Static helpers for file and directory work on java.io.File: create, move, delete, list and copy.
 * All except copy report outcomes as the FS_ status codes or as null results instead of throwing,
 * after tracing errors through DebugTrace. Listing goes through listFiles, which returns null for
 * links, so deleteRecursive deletes a link itself without walking its target. When a parent KPath
 * is given, create uses getFolderValid to pick a free " (n)" name for a new folder. FilePath
 * arguments are turned into Files through getFile, and the only shared state is one
 * FileSystemView.
 */
package qnext.external.services.lib.c.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.external.services.lib.external.util.path.FilePath;

public final class FileSystemUtils {
    /**
     * Status codes: zero for success, a distinct negative value for each kind of failure.
     */
    public static final int FS_SUCCESS = 0;
    public static final int FS_ERROR_WRITE_PROTECT = -1;
    public static final int FS_ERROR_NO_PERMISSION = -2;
    public static final int FS_ERROR_UNKNOWN = -3;
    public static final int FS_ERROR_INVALID_NAME = -4;
    public static final int FS_ERROR_IO = -5;
    public static final int FS_ERROR_NOT_EXIST = -6;
    private static final boolean toTRACE_ERRORS = false;
    /**
     * Used by deleteNonRecursive to refuse entries that FileSystemView does not report as
     * file-system objects.
     */
    private static final FileSystemView fsv = FileSystemView.getFileSystemView();

    // Public Static Methods...
    
    public static final int create(FilePath target, boolean isDirectory, boolean createParents, boolean verify, KPath parent) {
        // Variables..
        File file = target.getFile();
        // An IOException leaves created false, which gives FS_ERROR_IO unless verify later finds
        // the path.
        boolean created = false;
        // Block...
        try {
            if (isDirectory) {
                // Directory
                if (createParents) {
                    // mkdirs returns false for a directory that already exists, so without verify
                    // that case comes back as FS_ERROR_IO.
                    created = file.mkdirs();
                } else {
                    if (null != parent) {
                        // With a parent given, an existing name is replaced by a free variant: if
                        // "Docs" exists, the folder made is "Docs (2)".
                        file = getFolderValid(file);
                    } 
                    if ((file != null) && (false == file.exists())) {
                        // The chosen name is passed to parent.addChild before mkdir runs, so
                        // parent hears of it even if mkdir then fails.
                        if (null != parent) parent.addChild(file.getName());
                        created = file.mkdir();
                    } 
                }
            } else {
                // File
                if (createParents) {
                    // The parents count as ready if mkdirs made them or they already existed as a
                    // directory.
                    created = file.getParentFile().mkdirs() || file.getParentFile().isDirectory();
                } else {
                    created = true;
                }
                // createNewFile returns false for an existing file, so creating one reports
                // FS_ERROR_IO unless verify is set.
                if (true == created) created = file.createNewFile();
            }
        } catch(IOException e) {
            qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        } 
        // Verify...
        if (verify) {
            // With verify, only the path's existence afterwards decides the result, overriding any
            // earlier success or failure.
            created = file.exists();
        }
        // Done
        return (created) ? FS_SUCCESS : FS_ERROR_IO;
    }
    
    // Appends " (n)" to the name until a path that does not exist yet is found
    public static final File getFolderValid(File file) {
        // Variables...
        File candidate = new File( file.getAbsolutePath() );
        // Suffixes start at 2 and stop before 1000: with "a" and "a (2)" present, the result is "a
        // (3)". A path that does not exist comes back unchanged, and after "a (999)" that last
        // candidate is returned even if it exists.
        long index = 2;
        // Block...
        while ((true == candidate.exists()) && (index < 1000)) {
            // Each suffix is built on the original path, not on the previous candidate.
            String candidatePath = "".concat(file.getAbsolutePath()).concat(" (").concat(String.valueOf(index)).concat(")");
            candidate = new File(candidatePath);
            index++;
        }
        // Done
        return candidate;
    }
    
    /**
     * A missing source gives FS_ERROR_NOT_EXIST, a false from renameTo gives FS_ERROR_IO and a
     * SecurityException gives FS_ERROR_NO_PERMISSION.
     */
    public static final int move(FilePath source, FilePath destination) {
        // Variables...
        File sourceFile = source.getFile();
        File destinationFile = destination.getFile();
        // Verify...
        if (false == sourceFile.exists()) {
            return FS_ERROR_NOT_EXIST;
        }
        // Block...
        int result = FS_SUCCESS;
        try {
            result = sourceFile.renameTo(destinationFile) ? FS_SUCCESS : FS_ERROR_IO;
        } catch(SecurityException e) {
            qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            result = FS_ERROR_NO_PERMISSION;
        } catch(Throwable t) {
            qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
        // Done
        return result;
    }
    
    /**
     * Non-recursive by default, so deleting a non-empty directory this way gives
     * FS_ERROR_WRITE_PROTECT.
     */
    public static final int delete(FilePath target) { return delete(target, false); }
    public static final int delete(FilePath target, boolean recursive) {
        // Variables...
        File file = target.getFile();
        // Block...
        if (recursive) return deleteRecursive(file);
        else      return deleteNonRecursive(file);
    }
    /**
     * The same dispatch as the FilePath overload, for a plain File.
     */
    public static final int delete(File file, boolean recursive) {
        // Block...
        if (recursive) return deleteRecursive(file);
        else      return deleteNonRecursive(file);
    }
    
    // Private Static Methods...
    
    private static final int deleteNonRecursive(File file) {
        // Verify...
        int result = file.exists() ? 0 : FS_ERROR_NOT_EXIST;
        // Here 0 stands for FS_SUCCESS; a missing entry gives FS_ERROR_NOT_EXIST and nothing more
        // is tried.
        if (0 == result) {
            // Verify
            if (false == fsv.isFileSystem(file)) { 
                result = FS_ERROR_NO_PERMISSION;
            } else {
                // Block
                try {
                    // Any false from delete, for example from a non-empty directory, is reported
                    // as FS_ERROR_WRITE_PROTECT.
                    result = file.delete() ? 0 : FS_ERROR_WRITE_PROTECT;
                } catch(SecurityException e) {
                    qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                    result = FS_ERROR_NO_PERMISSION;
                } catch(Throwable t) {
                    qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                    result = FS_ERROR_UNKNOWN;
                }
            }
        }
        // Done
        return result;
    }
    
    /**
     * Deletes depth first. Every child is tried even after a failure, the first failure code is
     * kept, and the entry itself is deleted only when all its children went.
     */
    private static final int deleteRecursive(File file) {
        // Variables...
        int result = 0;
        // Block...
        if (true == file.isDirectory()) {
            // A null from listFiles, for a link or an unlistable directory, leaves the contents
            // alone, so only the entry itself is deleted.
            File [] children = listFiles(file);
            if (children != null) {
                for(int i = 0; i < children.length; i++) {
					int childResult = deleteRecursive( children[i]);
                    if ((childResult != FS_SUCCESS) && (result == FS_SUCCESS)) {
                        result = childResult;
                    }
                }
            }
		}

		if (result == FS_SUCCESS)
			result = deleteNonRecursive(file);

		return result;
	}

	/**
	 * Keeps the direct children that FilePath.canPerform accepts for operation. It returns null
	 * when folder is unreadable, cannot be listed or no longer exists after listing, and an empty
	 * Vector when nothing matches.
	 */
	public static final Vector getChildren(File folder, int operation) {
        // Verify...
        try {
            // canRead may throw; any throwable is traced and treated as unreadable.
            if ((false == folder.canRead())) {
                return null;
            }
        } catch(Throwable t) {
            qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
            return null;
        }
        // Verify..
        File [] files = listFiles(folder);
        if (null == files) return null;
        // Variables...
        Vector children = new Vector();
        // Block..
        for(int i = 0; i < files.length; i++) {
            // Variables..
            File child = files[i];
            // Block...
            if (FilePath.canPerform(child, operation)) {
                children.add(child);
            }
        }
        // Verify...
        if (false == folder.exists()) return null;
        // Done
        return children;
    }
    
    /**
     * Keeps the children whose names filter accepts, or all of them when filter is null, and
     * returns null when list fails. Unlike the other overload, it neither skips links nor checks
     * readability.
     */
    public static final Vector getChildren(File folder, FilenameFilter filter) {
        // Verify...
        String [] names = null;
        try {
            names = folder.list();
        } catch(Throwable t) {
            qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
        }
        // Verify..
        if (null == names) return null;
        // Variables...
        Vector children = new Vector();
        // Block..
        for(int i = 0; i < names.length; i++) {
            // Block...
            try {
                // Variables..
                String name = names[i];
                // Block...
                if ((null == filter)||(filter.accept(folder, name))) children.add(new File(folder, name));
            } catch(Throwable t) {
                // A name whose check throws is only dropped, and the remaining names are still
                // listed.
                qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
            }
        }
        // Done
        return children;
    }
    
    // Returns null for links so that they are not followed
    public static final File [] listFiles(File folder) {
        // Verify...
        File [] files = null;
        try {
            // Links are checked first so that recursive walks do not descend into them; a thrown
            // error also yields null.
            if (true == FileUtils.isLink(folder)) 
                return null;
            files = folder.listFiles();
        } catch(Throwable t) {
            qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
        }
        // Done
        return files;
    }
    
    /**
     * Copies all of source through a read-only memory map of it into destination, which
     * FileOutputStream creates or truncates. Both channels are closed in finally.
     */
    public static void copy(File source, File destination) throws IOException {
        // Define...
        FileChannel sourceChannel = null;
        FileChannel destinationChannel = null;
        // Try...
        try {
            // Verify...
            if (true == source.equals(destination)) {
                // Without this check, opening the output would truncate the file before its size
                // is read, so nothing would be copied and the content would be lost.
                throw new IOException("Source and destination cannot be the same");
            }
            // Variables..
            sourceChannel = new FileInputStream(source).getChannel();
            destinationChannel = new FileOutputStream(destination).getChannel();
            long size = sourceChannel.size();
            // Block..
            destinationChannel.write(sourceChannel.map(FileChannel.MapMode.READ_ONLY, 0, size));
        } finally {
            if (sourceChannel != null) sourceChannel.close();
            if (destinationChannel != null) destinationChannel.close();
        }
    }
}
