/*
 * Holds one path string whose items are split by OsUtil's universal separator, normalized through
 * FileUtils whenever setPath or addChild stores it. Equality, hashing and ordering treat paths
 * that differ only by one trailing separator as the same path. They also ignore case when OsUtil
 * reports case-insensitive file names. getParent and getWithChild work on a clone and leave this
 * object unchanged, while setPath and addChild change it in place.
 */
package qnext.external.services.lib.external.util.path;

import java.io.Serializable;
import java.util.StringTokenizer;

import qnext.external.services.lib.external.util.OsUtil;
import qnext.external.services.lib.external.util.FileUtils;

/**
 * Path of items divided by a universal separator
 *
 */
public class KPath
    implements Serializable, Comparable
{    
    protected static final transient char SEPAR_CHAR = OsUtil.fileSeparUniversalChar;
    protected static final transient String SEPAR_STR = String.valueOf(SEPAR_CHAR);
    protected static final transient int SEPAR_LEN = SEPAR_STR.length(); 
    /**
     * Read once when the class loads; every case-insensitive comparison below follows this flag.
     */
    protected static final transient boolean IGNORE_CASE = OsUtil.fileNameIgnoreCase();
    
    String path;
    
    protected KPath()
    {
        super();
        this.path = "";
    }
    
    public KPath(String path)
    {
        super();
        setPath(path);
    }
    
    public KPath(KPath kp)
    {
        super();
        setPath(kp);
    }
    
    public KPath(String parentPath, String child)
    {
        // Parent and child are joined with one separator before the whole string goes through
        // setPath; with / as the separator, "KFM" and "K256" give "KFM/K256".
        this(parentPath + KPath.SEPAR_STR + child);
    }
    
    public KPath(KPath parentPath, String child)
    {
        this(parentPath.getFullName(), child);
    }
    
    public void setPath(String path)
    {
        this.path = (null != path)? path: "";
        
        ensureValid();
    }
    
    public void setPath(KPath kp)
    {
        setPath(kp.getFullName());        
    }
    
    /**
     * Дает имя корня дерева.
     */
    public static String getRoot()
    {
        return KPath.SEPAR_STR;
    }
    
    public String getFullName()
    {
        return path;
    }
            
    /**
     * Дает полную строку с разделителем в конце или без него.
     */
    public String getFullName(boolean withEndSeparator)
    {
        // Without the separator, one trailing separator is dropped: "a/b/" gives "a/b", and ""
        // stays "".
        if(true == withEndSeparator)
            return FileUtils.ensurePathEndSeparator(path, SEPAR_CHAR);
        else
        {
            final int pathLen = path.length();
            if(pathLen <= 0)
                return "";
            else if(path.charAt(pathLen - 1) == SEPAR_CHAR)
                return path.substring(0, pathLen - 1);
            else
                return path;
        }
    }

    /**
     * Returns the last item and ignores one trailing separator. "a/b/c" gives "c"; "abc" gives
     * "abc"; "" gives "". For "a/b/", the search restarts before the trailing separator, finds
     * index 1 and gives "b".
     */
    public String getItemName()
    {
        String itemName = null;
        final int sepPos = path.lastIndexOf(SEPAR_CHAR);
//        path may end with separator
        final int sepLen = SEPAR_LEN; 
        final int itemEnd = path.length();  // 0 .. pathLen
        if(0 == itemEnd)
            return "";
        else if(sepPos == itemEnd - sepLen) // lastIdx .. lastIdx + sepLen - 1
            itemName = path.substring(path.lastIndexOf(SEPAR_CHAR, itemEnd - 1 - sepLen)
                    + sepLen, itemEnd - sepLen);
        else
            itemName = path.substring(sepPos + 1, itemEnd);
        return (null == itemName)? "": itemName;
    }
    
    /**
     * Extract  "KFM"  from "KFM/K256/KAS".
     */
    public String getRootName()
    {
        String itemName = null;
        int sepPos = path.indexOf(SEPAR_CHAR);
        // A separator at index 0, or none at all, returns the whole path, so "/a" gives "/a" and
        // "KFM" gives "KFM".
        if(0 < sepPos)
            itemName = path.substring(0, sepPos);
        else
            itemName = path;
        return itemName;
    }

    /**
     * Получает родительский путь по данному, для "KFM/K256/KAS" отдает "KFM/K256"
     */
    public String getParentName()
    {
        String parentPath = null;
        int sepPos = path.lastIndexOf(SEPAR_CHAR);
//        path may end with separator
        final int sepLen = 1; 
        int itemEnd = path.length();  // 0 .. pathLen

        // A trailing separator is skipped first: for "KFM/K256/" the search restarts before index
        // 8, finds index 3 and gives "KFM".
        if(sepPos == itemEnd - sepLen) // lastIdx .. lastIdx + sepLen - 1
        {
            itemEnd = itemEnd - sepLen;
            sepPos = path.lastIndexOf(SEPAR_CHAR, itemEnd - 1);
        }

        // No separator means no parent: "KAS" and "" both give "".
        if(-1 == sepPos)
            sepPos = 0;

        parentPath = path.substring(0, sepPos);
        
        return (null == parentPath)? "": parentPath;
    }
    
    /**
     * Получает родительский путь по данному, для "KFM/K256/KAS" отдает "KFM/K256"
     */
    public KPath getParent()
    {
        final KPath pathCl = (KPath) clone();
        pathCl.setPath(getParentName());
        return pathCl;
    }

    /**
     * Добавляет подкаталог к существующему.
     */
    public void addChild(String name)
    {
        // Puts a separator between the current path and the appended name. The joined string then
        // goes through ensureValid, like any string given to setPath.
        ensureEndsWithSeparator();
        
        this.path = path + name; 
        
        //and again
        ensureValid();
    }
    
    /**
     * Добавляет подкаталог к существующему.
     */
    public void addChild(KPath path)
    {
        addChild(path.getFullName());
    }
    
    /**
     * Получает производную от данной.
     * @param subDirName "dir1/dir2/"
     * @return "KFM/K256" со поданным "dir1/dir2/" даст "KFM/K256/dir1/dir2/"
     */
    public KPath getWithChild(String subDirName)
    {
        KPath subDir = (KPath) clone();
        
        subDir.addChild(subDirName);
        return subDir;
    }

    /**
     * Получает производную от данной.
     * @param subDirName "dir1/dir2/"
     * @return "KFM/K256" со поданным "dir1/dir2/" даст "KFM/K256/dir1/dir2/"
     */
    public KPath getWithChild(KPath subDirName)
    {
        return getWithChild(subDirName.getFullName());
    }
    
    public String toString()
    {
        return path;
    }
    
    public void ensureEndsWithSeparator()
    {
        path = FileUtils.ensurePathEndSeparator(path, SEPAR_CHAR);
    }
    
    protected void ensureValid()
    {
        path = FileUtils.ensurePathSeparator(path, SEPAR_CHAR);
    }

    /**
     * With IGNORE_CASE true, "A/b/" and "a/B" both hash the characters a, /, b, just as equals
     * treats them as one path. The upper-then-lower fold is the same per-character rule that
     * regionMatches uses when ignoring case.
     */
    public int hashCode()
    {
        // Trailing separators are skipped and case is folded when ignored, to match equals.
        int end = path.length();
        while(end > 0 && path.charAt(end - 1) == SEPAR_CHAR)
            end--;
        int h = 0;
        for(int i = 0; i < end; i++)
        {
            char c = path.charAt(i);
            if(true == IGNORE_CASE)
                c = Character.toLowerCase(Character.toUpperCase(c));
            h = 31 * h + c;
        }
        return h;
    }

    public Object clone()
    {
        return new KPath(this);
    }
    
    /**
     * A String argument is compared like a KPath, through its text. Any other type, null included,
     * falls to String.equals, which is false for anything that is not a String.
     */
    public boolean equals(Object a)
    {
        int no = 0;
        if(this == a)
            no = 1;
        else if(a instanceof KPath)
        {
            no = (equalIgnoreSeparator((KPath) a))? 1: 0;
        }
        else if(a instanceof String)
            no = (equalIgnoreSeparator((String) a))? 1: 0;
        else
            no = (path.equals(a))? 1: 0;
        return (1 == no)? true: false;
    }
    
    public boolean equalIgnoreSeparator(String hasPath)
    {
        return equalIgnoreSeparator(path, hasPath);
    }

    public static final boolean equalIgnoreSeparator(String path1, String path2)
    {
        final int len1 = path1.length();
        final int len2 = path2.length();

        // The two paths may differ only by one trailing separator.
        if(Math.abs(len1 - len2) > SEPAR_LEN)
            return false;

        // The shorter string is matched over its full length against the start of the longer one,
        // and any extra character must be the separator. So "a/b" and "a/b/" match, while "a/b"
        // and "a/bc" do not.
        String shrt = path1;
        String longg = path2;
        int shrtEnd = len1;

        if(len1 > len2)
        {
            shrt = path2;
            longg = path1;
            shrtEnd = len2;
        }
        
        if(true == shrt.regionMatches(IGNORE_CASE, 0, longg, 
                            0/*toffset*/, shrtEnd/*not include by default*/)
            && (len1 == len2 || longg.endsWith(SEPAR_STR)))
        {
                return true;
        }

        return false;
    }

    public boolean equalIgnoreSeparator(KPath hasPath)
    {
        if(null == hasPath)
            return false;
        
        return equalIgnoreSeparator(hasPath.getFullName());
    }

    /**
     * Only String arguments are accepted: anything else throws ClassCastException, and null throws
     * NullPointerException from other.getClass().
     */
    public boolean equalIgnoreSeparator(Object other)
    {
        if(other instanceof String)
            return equalIgnoreSeparator((String) other);
        else
            throw new ClassCastException("Invalid comparison with " 
                            + other.getClass());
    }
    
    public static boolean isNameEqual(String name1, String name2, boolean caseSensitve)
    {
        // Case is ignored only when the caller allows it and the platform's file names also ignore
        // case.
        if(false == caseSensitve
            && true == IGNORE_CASE)
        {
            return name1.equalsIgnoreCase(name2);
        }
        else
            return name1.equals(name2);
    }

    /**
     * True when every item of hasPath matches the leading items of this path in order. "a/b/c" is
     * in "a/b" but not in "a/b/c/d", and every path is in an empty one. StringTokenizer skips
     * empty tokens, so repeated, leading or trailing separators never count as items.
     */
    public boolean isInPath(KPath hasPath)
    {
        final StringTokenizer myTokens = new StringTokenizer(path, KPath.SEPAR_STR);
        final StringTokenizer hisTokens = new StringTokenizer(hasPath.path, KPath.SEPAR_STR);

        while(true == hisTokens.hasMoreTokens())
        {
            if(false == myTokens.hasMoreTokens())
                return false;
            
            if(true == IGNORE_CASE)
            {
                if(0 != myTokens.nextToken().compareToIgnoreCase(hisTokens.nextToken()))
                    return false;
            }
            else
            {
                if(0 != myTokens.nextToken().compareTo(hisTokens.nextToken()))
                    return false;
            }
        }
        
        return true;
    }
    
    public boolean isInParent(KPath hasParent)
    {
        // Compares this path's parent name with hasParent, allowing one trailing separator:
        // "KFM/K256/KAS" is in the parent "KFM/K256/".
        return hasParent.equalIgnoreSeparator(getParentName());
    }
    
    /**
     * Single item: no separator, or one item followed by a trailing separator.
     */
    protected static boolean isSingle(String item)
    {
        // "abc" and "abc/" give true. "/abc/" also gives true, because the only other separator is
        // at index 0. "a/b/" and "a/b" give false, and "/" alone gives true, since the inner
        // search starts at -1.
        final int firstPathSepar = item.lastIndexOf(SEPAR_CHAR);
        
        if(-1 != firstPathSepar)    // Exists?
        {
            final int item1stLen = item.length();
            
            if(firstPathSepar == item1stLen - 1) //  item1st ends with SEPAR
            {                                    
                final int lastPathSepar = item.lastIndexOf(SEPAR_CHAR, item1stLen - 1 - 1);
                if(0 == lastPathSepar || -1 == lastPathSepar)
                {
                    return true;
                }
                else
                    return false;
            }
            else
                return false;
        }
        else
        {
            return true;
        }
    }

    public KPath getReminder(KPath base)
    {
        final String srcBaseFull = base.getFullName();
        final int srcBaseLen = srcBaseFull.length();

        // The base must be a prefix of this path, folded for case when IGNORE_CASE is true.
        // "KFM/K256/KAS" with base "KFM/K256/" yields a path built from "KAS"; a base that is not
        // a prefix yields the empty path.
        if(srcBaseLen <= path.length()
            && true == path.regionMatches(IGNORE_CASE, 0, srcBaseFull, 0, srcBaseLen))
        {
            return new KPath(path.substring(srcBaseLen, path.length()));
        }
        else
            return new KPath("");
    }

    public int compareTo(String hasPath)
    {
        // Paths that are equal up to one trailing separator compare as 0, which keeps ordering
        // consistent with equals. Others fall back to lexical order, case-insensitive when
        // IGNORE_CASE is true.
        if(true == equalIgnoreSeparator(hasPath))
            return 0;
        
        if(true == IGNORE_CASE)
            return path.compareToIgnoreCase(hasPath);
        else
            return path.compareTo(hasPath);
    }
    
    public int compareTo(Object hasPath)
    {
        if(hasPath instanceof KPath)
            return compareTo(((KPath)hasPath).getFullName());
        else
            return compareTo(hasPath.toString());
    }

    public boolean isRoot()
    {
        return false;
    }
    
    public boolean isEmpty()
    {
        return ((null == path || path.length() <= 0));        
    }
}
