package qnext.external.services.lib.e.c;

/**
 * A filter of the files that a walk over a folder tree visits, by file or by folder and name.
 */
public interface FileWalkFilter extends java.io.FileFilter, java.io.FilenameFilter
{
}
