/*
 * Stores a path as a single string whose separators are normalized by ensureValid on each setPath
 * and addChild, and offers string-based navigation, child appending, prefix tests and comparison.
 * equals, compareTo and equalIgnoreSeparator allow exactly one extra trailing separator; hashCode
 * skips every trailing separator, so paths that are equal still hash the same. Case is folded when
 * OsUtil reports case-insensitive file names. getParent and getWithChild work on clone(), so a
 * subclass that overrides clone gets its own type back. Only the path field takes part in
 * serialization.
 */
package qnext.external.services.lib.external.util.path;

import java.io.Serializable;
import java.util.StringTokenizer;

import qnext.external.services.lib.external.util.OsUtil;
import qnext.external.services.lib.external.util.FileUtils;

/**
 *
 * Path data structure.<br>
 * This data structure can be serialized easily.
 */
public class KPath implements Serializable, Comparable
{
  /**
   * Universal path separator
   */
  protected static final transient char   SEPAR_CHAR = OsUtil.fileSeparUniversalChar;
  protected static final transient String SEPAR_STR  = String.valueOf(KPath.SEPAR_CHAR);
  /**
   * Length of the separator string; equalIgnoreSeparator uses it as the largest length difference
   * it will accept.
   */
  protected static final transient int    SEPAR_LEN  = KPath.SEPAR_STR.length();

  /**
   * Decides case folding in hashCode, equalIgnoreSeparator, compareTo, isInPath, getReminder and
   * isNameEqual.
   */
  protected static final transient boolean IGNORE_CASE = OsUtil.fileNameIgnoreCase();

  // Variables
  String path;

  //----------------------------------------------------------------------------
  protected KPath()
  {
    path = "";
  }

  //----------------------------------------------------------------------------
  public KPath(String path)
  {
    // setPath is virtual, so a subclass's setPath and ensureValid run here, before the subclass's
    // own fields are initialized.
    setPath(path);
  }

  //----------------------------------------------------------------------------
  public KPath(KPath path)
  {
    setPath(path);
  }

  //----------------------------------------------------------------------------
  public KPath(String sParent, String sChild)
  {
    // Joins with exactly one separator, then validates. Example, with / as the separator: "a" and
    // "b" give "a/b".
    this(sParent + SEPAR_STR + sChild);
  }

  //----------------------------------------------------------------------------
  public KPath(KPath parent, String child)
  {
    this(parent.getFullName(), child);
  }

  //----------------------------------------------------------------------------
  public void setPath(String path)
  {
    // null is stored as "", so path is never null after setPath.
    this.path = (null != path) ? path : "";
    ensureValid();
  }

  //----------------------------------------------------------------------------
  public void setPath(KPath path)
  {
    setPath(path.getFullName());
  }

  //----------------------------------------------------------------------------
  public static String getRoot()
  {
    return SEPAR_STR;
  }

  //----------------------------------------------------------------------------
  public String getFullName()
  {
    return path;
  }

  //----------------------------------------------------------------------------
  public String getFullName(boolean ensureSeparatorEnd)
  {
    // Without the flag, one trailing separator is removed: "a/b/" gives "a/b", and "" stays "".
    if (!ensureSeparatorEnd)
    {
      int length = path.length();
      if (length > 0)
      {
        if (path.charAt(length-1) == SEPAR_CHAR)
        {
          return path.substring(0, length-1);
        }
        return path;
      }
      return "";
    }
    return FileUtils.ensurePathEndSeparator(path, SEPAR_CHAR);
  }

  //----------------------------------------------------------------------------
  public String getItemName()
  {
    // Returns the last element and ignores one trailing separator. Trace for "a/b/": startPos 3
    // equals endPos-1, so endPos becomes 3, startPos becomes 1, and the result is "b". For "a",
    // startPos is -1 and the result is "a".
    String sName = null;
    int    startPos = path.lastIndexOf(SEPAR_CHAR);
    int    endPos = path.length();
    //
    if (endPos == 0)
    {
      return "";
    }
    else if (startPos == (endPos-1))
    {
      endPos -=1;
      startPos = path.lastIndexOf(SEPAR_CHAR, endPos-1);
    }
    sName = path.substring(startPos+1, endPos);
    if (sName == null)
    {
      sName = "";
    }
    return sName;
  }

  //----------------------------------------------------------------------------
  public String getRootName()
  {
    String sName = null;
    // Text before the first separator. A path with no separator, or one that starts with a
    // separator (index 0), is returned whole, so "/a/b" gives "/a/b".
    int    endIdx = path.indexOf(SEPAR_CHAR);
    //
    if (endIdx > 0)
    {
      sName = path.substring(0, endIdx);
    }
    else
    {
      sName = path;
    }
    return sName;
  }

  //----------------------------------------------------------------------------
  public String getParentName()
  {
    // Everything before the last element. "a/b/c" gives "a/b". For "a/b/" the trailing separator
    // is skipped, so the result is "a". "a", "/a" and "/" all give "".
    String sName = null;
    int    endIdx = path.lastIndexOf(SEPAR_CHAR);
    int    startIdx = path.length();
    //
    if (endIdx == (startIdx-1))
    {
      startIdx -= 1;
      endIdx = path.lastIndexOf(SEPAR_CHAR, startIdx-1);
    }
    if (endIdx == -1)
    {
      // we are in the root
      endIdx = 0;
    }
    sName = path.substring(0, endIdx);
    if (sName == null)
    {
      sName = "";
    }
    return sName;
  }

  //----------------------------------------------------------------------------
  public KPath getParent()
  {
    // Cloned first so a subclass's own type and state carry over before the path is cut back.
    KPath parentNameEx = (KPath)clone();

    parentNameEx.setPath(parentNameEx.getParentName());

    return parentNameEx;
  }

  //----------------------------------------------------------------------------
  public void addChild(String path)
  {
    // A separator is added first so the child starts a new element: "a" plus "b" gives "a/b".
    ensureEndsWithSeparator();
    this.path = this.path + path;
    ensureValid();
  }

  //----------------------------------------------------------------------------
  public void addChild(KPath path)
  {
    addChild(path.getFullName());
  }

  /**
   * Get new KPath instance with child.
   * @param childPath
   */
  //----------------------------------------------------------------------------
  public KPath getWithChild(String childPath)
  {
    // Works on a clone, so this path is left unchanged.
    KPath kp = (KPath)clone();
    kp.addChild(childPath);
    return kp;
  }

  /**
   * Get new KPath instance with child.
   * @param child
   */
  //----------------------------------------------------------------------------
  public KPath getWithChild(KPath child)
  {
    return getWithChild(child.getFullName());
  }

  //----------------------------------------------------------------------------
  public String toString()
  {
    return path;
  }

  //----------------------------------------------------------------------------
  public void ensureEndsWithSeparator()
  {
    path = FileUtils.ensurePathEndSeparator(path, SEPAR_CHAR);
  }

  //----------------------------------------------------------------------------
  protected void ensureValid()
  {
    path = FileUtils.ensurePathSeparator(path, SEPAR_CHAR);
  }

  //----------------------------------------------------------------------------
  public int hashCode()
  {
    // Trailing separators are skipped and case is folded when ignored, to match equals.
    int end = path.length();
    // Example: "a/b/" and "a/b//" both stop at index 3 and hash like "a/b".
    while (end > 0 && path.charAt(end - 1) == SEPAR_CHAR)
    {
      end--;
    }
    int h = 0;
    for (int i = 0; i < end; i++)
    {
      char c = path.charAt(i);
      if (true == IGNORE_CASE)
      {
        // Upper then lower matches how regionMatches with ignoreCase compares characters, so
        // strings that equalIgnoreSeparator treats as equal also get equal hashes.
        c = Character.toLowerCase(Character.toUpperCase(c));
      }
      h = 31 * h + c;
    }
    return h;
  }

  //----------------------------------------------------------------------------
  public Object clone()
  {
    return new KPath(this);
  }

  //----------------------------------------------------------------------------
  public boolean equals(Object obj)
  {
    // Another KPath or a String is compared with the one-trailing-separator and case rules. Any
    // other type falls through to String.equals, which returns false for non-String objects.
    boolean equals = false;
    //
    if (this == obj)
    {
      equals = true;
    }
    else if (obj instanceof KPath)
    {
      equals = equalIgnoreSeparator(((KPath)obj).path);
    }
    else if (obj instanceof String)
    {
      equals = equalIgnoreSeparator((String)obj);
    }
    else
    {
      equals = path.equals(obj);
    }
    return equals;
  }

  //----------------------------------------------------------------------------
  public boolean equalIgnoreSeparator(String compareThis)
  {
    return equalIgnoreSeparator(path, compareThis);
  }

  //----------------------------------------------------------------------------
  public static final boolean equalIgnoreSeparator(String src, String dest)
  {
    // The shorter string must match the start of the longer one, and the longer may add only a
    // trailing separator. "a/b" vs "a/b/": the lengths differ by 1, the 3 characters match, and
    // the longer ends with a separator, so the result is true. "a/b" vs "a/bc" is false. A null
    // argument throws NullPointerException.
    int srcLen = src.length();
    int destLen = dest.length();
    //
    if (Math.abs(srcLen - destLen) > SEPAR_LEN)
    {
      return false;
    }
    String small = src;
    String large = dest;
    int smallLen = srcLen;
    //
    if (srcLen > destLen)
    {
      small = dest;
      large = src;
      smallLen = destLen;
    }
    //ignore case
    if ((true == small.regionMatches(IGNORE_CASE, 0, large, 0, smallLen)) &&
      (srcLen == destLen || large.endsWith(SEPAR_STR)))
    {
      return true;
    }
    return false;
  }

  //----------------------------------------------------------------------------
  public boolean equalIgnoreSeparator(KPath compPath)
  {
    // A null KPath compares unequal instead of throwing.
    if (null == compPath)
    {
      return false;
    }
    return equalIgnoreSeparator(compPath.getFullName());
  }

  //----------------------------------------------------------------------------
  public boolean equalIgnoreSeparator(Object anObject)
  {
    // Only String is accepted. A null argument also reaches the else branch, where getClass throws
    // NullPointerException.
    if (anObject instanceof String)
    {
      return equalIgnoreSeparator((String)anObject);
    }
    else
    {
      throw new ClassCastException("Invalid comparison with " +
                                   anObject.getClass());
    }
  }

  //----------------------------------------------------------------------------
  public static boolean isNameEqual(String name1, String name2, boolean caseSensitive)
  {
    // Case is ignored only when the caller allows it and the platform ignores case in names.
    if ((false == caseSensitive) && (true == IGNORE_CASE))
    {
      return name1.equalsIgnoreCase(name2);
    }
    return name1.equals(name2);
  }

  //----------------------------------------------------------------------------
  public boolean isInPath(KPath pathToCompare)
  {
    // Compares elements position by position, and true means every element of pathToCompare
    // matches the start of this path. "a/b/c" contains "a/b" but not "a/bc". StringTokenizer drops
    // empty elements, so repeated separators do not matter, and an empty pathToCompare always
    // matches.
    StringTokenizer thisST = new StringTokenizer(path, SEPAR_STR);
    StringTokenizer compST = new StringTokenizer(pathToCompare.path, SEPAR_STR);
    //
    while (true == compST.hasMoreTokens())
    {
      if (false == thisST.hasMoreTokens())
      {
        return false;
      }
      if (true == IGNORE_CASE)
      {
        if (0 != thisST.nextToken().compareToIgnoreCase(compST.nextToken()))
        {
          return false;
        }
      }
      else if (0 != thisST.nextToken().compareTo(compST.nextToken()))
      {
        return false;
      }
    }
    return true;
  }

  //----------------------------------------------------------------------------
  public boolean isInParent(KPath compPath)
  {
    // True when compPath names this path's parent, with one trailing separator tolerated.
    return compPath.equalIgnoreSeparator(this.getParentName());
  }

  /**
   * Checking if this name is a single word (means without separator)
   * @param newName - an String instance to be checked
   */
  //----------------------------------------------------------------------------
  protected static boolean isSingle(String newName)
  {
    // Single means no separator at all, or only a trailing one whose preceding separator, if any,
    // is at index 0. "a", "a/" and "/a/" are single; "a/b", "a/b/" and "/a" are not.
    int     lastInd = newName.lastIndexOf(SEPAR_CHAR);

    if (-1 != lastInd)
    {
      int     length = newName.length();
      // trailing separator: look for the separator before it
      if (lastInd == length-1)
      {
        length -= 1;
        lastInd = newName.lastIndexOf(SEPAR_CHAR, length-1);
        if ((0 != lastInd) && (-1 != lastInd))
        {
          return false;
        }
      }
      else
      {
        return false;
      }
    }
    return true;
  }

  //----------------------------------------------------------------------------
  public KPath getReminder(KPath mother)
  {
    // Strips mother as a leading element prefix and returns the rest; otherwise it returns an
    // empty path. "a/b/c" minus "a/b" gives "/c" before validation, minus "a/b/" gives "c", and
    // minus "a/b/c" gives "".
    String motherNm = mother.getFullName();
    int    mLen = motherNm.length();

    // Prefix match is per element: mother "a/b" is not a prefix of "a/bc".
    if ((mLen <= path.length()) && (true == path.regionMatches(IGNORE_CASE, 0, motherNm, 0, mLen)) &&
        ((0 == mLen) || (mLen == path.length()) || motherNm.endsWith(SEPAR_STR) || (path.charAt(mLen) == SEPAR_CHAR)))
    {
      return new KPath(path.substring(mLen, path.length()));
    }
    return new KPath("");
  }

  //----------------------------------------------------------------------------
  public int compareTo(String str)
  {
    // Paths equal under the trailing-separator rule compare as 0; all others are ordered
    // lexicographically, with case folded when IGNORE_CASE is set.
    if (true == equalIgnoreSeparator(str))
    {
      return 0;
    }
    else if (IGNORE_CASE)
    {
      return path.compareToIgnoreCase(str);
    }
    return path.compareTo(str);
  }

  //----------------------------------------------------------------------------
  public int compareTo(Object oPath)
  {
    // Non-KPath objects are compared through toString, so a null argument throws
    // NullPointerException.
    if (oPath instanceof KPath)
    {
      return compareTo(((KPath)oPath).getFullName());
    }
    return compareTo(oPath.toString());
  }

  //----------------------------------------------------------------------------
  public boolean isRoot()
  {
    // The base class has no notion of a root; FilePath overrides this with the file system view's
    // answer.
    return false;
  }

  //----------------------------------------------------------------------------
  public boolean isEmpty()
  {
	  // setPath never stores null, but the protected and package access to path is still guarded.
	  return ((null == this.path) || (this.path.length() <= 0));
  }
}
