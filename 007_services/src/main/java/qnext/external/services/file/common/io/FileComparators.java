/*
 * Sorts PersistentFile objects for listings by modification time, size or name, with a flag that
 * chooses ascending or descending order. Each concrete comparator supplies only compareSpecific.
 * BaseComparator.compare first places directories ahead of files, and only for two of the same
 * kind falls back to that key, flipping its sign when the order is descending. Because the
 * directory check never passes through translate, folders come first in both orders.
 */
package qnext.external.services.file.common.io;

import java.util.Comparator;

public final class FileComparators
{
    public static final class ModifiedComparator extends BaseComparator
    {
        public ModifiedComparator(boolean asc)
        {
            super(asc);
        }

        protected int compareSpecific(PersistentFile f1, PersistentFile f2)
        {
            // Entries built from a path that is not a file system, or from a floppy drive, keep a
            // timestamp of 0 here, so they all tie on this key.
            long mod1 = f1.lastModified();
            long mod2 = f2.lastModified();

            return qnext.external.services.lib.external.util.MathUtil.compare(mod1, mod2);
        }
    }
    //------------------------------------------------------------------------------------------
    public static final class SizeComparator extends BaseComparator
    {
        public SizeComparator(boolean asc)
        {
            super(asc);
        }

        protected int compareSpecific(PersistentFile f1, PersistentFile f2)
        {
            long len1 = f1.length();
            long len2 = f2.length();

            return qnext.external.services.lib.external.util.MathUtil.compare(len1, len2);
        }
    }
    //------------------------------------------------------------------------------------------
    public static final class NameComparator extends BaseComparator
    {
        public NameComparator(boolean asc)
        {
            super(asc);
        }

        protected int compareSpecific(PersistentFile f1, PersistentFile f2)
        {
            // Case is ignored, so "a" against "B" gives a negative result and "a" sorts first when
            // ascending; when descending, translate makes it positive and "B" comes first.
            return f1.getName().compareToIgnoreCase(f2.getName());
        }
    }
    //------------------------------------------------------------------------------------------
    public static abstract class BaseComparator implements Comparator
    {
        /**
         * Set once by the constructor; false means translate negates every key comparison.
         */
        private boolean isAscending = false;

        public BaseComparator(boolean asc)
        {
            isAscending = asc;
        }

        protected abstract int compareSpecific(PersistentFile f1, PersistentFile f2);

        //----------------------------------------------------------------------------
        public int compare(Object o1, Object o2)
        {
            // Raw Comparator entry point for untyped collections; any argument that is not a
            // PersistentFile throws ClassCastException here.
            return compare((PersistentFile)o1, (PersistentFile)o2);
        }

        //----------------------------------------------------------------------------
        public int compare(PersistentFile f1, PersistentFile f2)
        {
            // The directory-versus-file result is returned untranslated, so a folder stays before
            // a file even in descending order.
            int dif = compareDif(f1, f2);

            if (0 != dif)
                return dif;

            int result = compareSpecific(f1, f2);

            return translate(result);
        }

        //----------------------------------------------------------------------------
        /**
         * Returns 0 if both files are directories or files.
         * Returns -1 if f1 is Folder and f2 is File.
         * Returns 1 if f1 is File and f2 is Folder.
         *
         * @param f1 PersistentFile
         * @param f2 PersistentFile
         * @return int
         */
        private int compareDif(PersistentFile f1, PersistentFile f2)
        {
            if (f1.isDirectory() != f2.isDirectory())
            {
                return f1.isDirectory() ? -1 : 1;
            }
            return 0;
        }

        //----------------------------------------------------------------------------
        protected int translate(int result)
        {
            // When descending, a key result of 3 becomes -3, while 0 stays 0, so equal keys remain
            // equal.
            if (isAscending) return result;
            else return -result;
        }
    }
    //------------------------------------------------------------------------------------------
}
