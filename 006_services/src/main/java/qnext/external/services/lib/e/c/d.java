package qnext.external.services.lib.e.c;

/**
 * A filter of the files that a walk over a folder tree visits.
 */
public interface d extends java.io.FileFilter
{
}
