/*
 * Holds a file path string and offers name, parent and child operations on it, using the separator
 * character and case rule taken from OSUtils. Every assignment goes through setPath or addChild,
 * which call ensureValid so FileUtils can bring separators into its form. Derived paths from
 * getParent and getWithChild are built on a clone, so the original is left unchanged. equals,
 * hashCode and compareTo treat a trailing separator as insignificant and fold case when the
 * platform ignores it.
 */
package qnext.external.services.lib.e.a.g;

import java.io.Serializable;
import java.util.StringTokenizer;

import qnext.external.services.lib.e.a.OSUtils;
import qnext.external.services.lib.external.util.FileUtils;

public class Path implements Serializable, Comparable
{
     transient protected static final char     SEPAR_CHAR  = OSUtils.fileSeparUniversalChar;
     transient protected static final String   SEPAR_STR   = String.valueOf (Path.SEPAR_CHAR);
     transient protected static final int      SEPAR_LEN   = Path.SEPAR_STR.length();
     transient protected static final boolean  IGNORE_CASE = OSUtils.fileNameIgnoreCase();

    /**
     * Never null after construction: setPath turns null into "".
     */
    String path;


    protected Path()
    {
        super();

        this.path = "";
    }

    public Path (final String path)
    {
        super();

        this.setPath (path);
    }


    public Path (final Path pathOrig)
    {
        super();

        this.setPath (pathOrig);
    }

	/**
	 * Joins with exactly one separator in between; any doubled separator is left to ensureValid.
	 */
	public Path (final String head, final String tail)
	{
		this(head + Path.SEPAR_STR + tail);
	}

	public Path (final Path head, final String tail)
	{
		this(head.getFullName(), tail);
	}

    /**
     * Null becomes the empty path before normalising.
     */
    public void setPath (final String newPath)
    {
        this.path = (null != newPath) ? newPath : "";
        this.ensureValid();
    }

    public void setPath (final Path pathOrig)
    {
        this.setPath (pathOrig.getFullName());
    }


    static public String getRoot()
    {
        return Path.SEPAR_STR;
    }

    public String getFullName()
    {
        return this.path;
    }


	/**
	 * With false, only one trailing separator is cut. Example, taking the separator as '/': "a/b/"
	 * gives "a/b" and "" gives "".
	 */
	public String getFullName (boolean giveEndSeparator)
	{
		if (true == giveEndSeparator)
		{
			return FileUtils.ensurePathEndSeparator (this.path, Path.SEPAR_CHAR);
		}
		else
		{
			final int pathLen = this.path.length();
			String ret = null;

			if (0 < pathLen)
			{
				ret = (this.path.charAt(pathLen-1) == Path.SEPAR_CHAR) ?
									this.path.substring (0, pathLen-1) :
									this.path;
			}
			else ret = "";

			return ret;
		}
	}

    /**
     * A trailing separator is skipped before looking for the name. Example with '/': "a/b/" has
     * len 4 and last separator 3, so len becomes 3, the previous separator is found at 1, and
     * substring(2,3) gives "b".
     */
    public String getItemName()
    {
        String ret = null;
        int indexLast = this.path.lastIndexOf (Path.SEPAR_CHAR);
        int len = this.path.length();

        if (0 == len) ret = "";
        else
        {
            if (indexLast == len-1)
            {
                len--;
                indexLast = this.path.lastIndexOf (Path.SEPAR_CHAR, len-1);
            }

            ret = this.path.substring (indexLast+1, len);
        }

        if (null == ret)
            ret = "";

        return ret;
    }


	/**
	 * Text before the first separator; when there is none, or the path starts with one (index 0),
	 * the whole path is returned. Example: "a/b" gives "a", "/a" gives "/a".
	 */
	public String getRootName()
	{
		int ixEndCharOfRoot = this.path.indexOf (Path.SEPAR_CHAR);
		String ret = null;

		if (0 < ixEndCharOfRoot)
		{
			ret = this.path.substring (0, ixEndCharOfRoot);
		}
		else
		{
			ret = path;
		}

		return ret;
	}


    /**
     * Examples with '/': "a/b/" drops the trailing separator, finds '/' at 1 and returns "a". For
     * "a", and also for "/a", the cut falls at index 0, giving "". For the empty path, -1 equals
     * lenPath-1, so the trailing branch runs, but the result is still "".
     */
    public String getParentName()
    {
        String ret = null;
        int ixLastSepar = this.path.lastIndexOf (Path.SEPAR_CHAR);
        int lenPath = this.path.length();
        int ixLastSeparFinal = 0;


        if (ixLastSepar == lenPath-1)
        {
            lenPath--;
            ixLastSepar = this.path.lastIndexOf (Path.SEPAR_CHAR, lenPath-1);
        }

        ixLastSeparFinal = (-1 == ixLastSepar) ?
                            0 :
                            ixLastSepar;

        ret = this.path.substring (0, ixLastSeparFinal);

        if (null == ret)
            ret = "";

        return ret;
    }

    /**
     * Clones first so this path keeps its value.
     */
    public Path getParent()
    {
        final Path ret = (Path) this.clone();

        ret.setPath (ret.getParentName());

        return ret;
    }

    /**
     * A separator is forced onto the end before appending, so "a" plus "b" becomes "a" + separator
     * + "b". This path is changed in place.
     */
    public void addChild (final String relPathChild)
    {
        this.ensureEndsWithSeparator();
        this.path += relPathChild;
        this.ensureValid();
    }

    public void addChild (final Path pathChild)
    {
        this.addChild (pathChild.getFullName());
    }


    /**
     * Same as addChild but on a copy, leaving this path unchanged.
     */
    public Path getWithChild (final String relPathChild)
    {
        final Path pathCopy = (Path) this.clone();

        pathCopy.addChild (relPathChild);

        return pathCopy;
    }

    public Path getWithChild (final Path pathChild)
    {
        return this.getWithChild (pathChild.getFullName());
    }


    public String toString()
    {
        return this.path;
    }


    public void ensureEndsWithSeparator()
    {
        this.path = FileUtils.ensurePathEndSeparator (this.path, Path.SEPAR_CHAR);
    }

    protected void ensureValid()
    {
        this.path = FileUtils.ensurePathSeparator (this.path, Path.SEPAR_CHAR);
    }


    /**
     * All trailing separators are skipped and, when case is ignored, each char is folded upper
     * then lower. This keeps the hash equal for paths that equals accepts as the same.
     */
    public int hashCode()
    {
        int end = this.path.length();
        int h = 0;

        while ((0 < end) && (this.path.charAt (end-1) == Path.SEPAR_CHAR))
            end--;

        for (int i = 0; i < end; i++)
        {
            char c = this.path.charAt (i);

            if (true == Path.IGNORE_CASE)
                c = Character.toLowerCase (Character.toUpperCase (c));

            h = 31 * h + c;
        }

        return h;
    }

    /**
     * Builds a plain Path through the copy constructor, so the value is normalised again by
     * setPath.
     */
    public Object clone()
    {
        final Path ret = new Path (this);

        return ret;
    }

    public boolean equals (Object o)
    {
        boolean ret = false;

        if (this == o)
        {
            ret = true;
        }
        else if (o instanceof Path)
        {
            Path pathToCompare = (Path) o;

            // Equality tolerates one trailing separator and uses IGNORE_CASE; hashCode ignores
            // trailing separators and follows IGNORE_CASE, so equal paths hash alike.
            ret = this.equalIgnoreSeparator (pathToCompare.path);
        }
        else if (o instanceof String)
        {
            ret = this.equalIgnoreSeparator (o);
        }
        else
        {
            ret = this.path.equals (o);
        }

        return ret;
    }


    public boolean equalIgnoreSeparator (final String path)
    {
        return Path.equalIgnoreSeparator (this.path, path);
    }


    /**
     * Lengths may differ by at most one separator. The shorter must be a prefix of the longer,
     * matched with IGNORE_CASE. Then either both lengths are equal or the longer ends with a
     * separator. Example with '/': "a/b" and "a/b/" match; "a/b" and "a/bc" do not, since "a/bc"
     * has no end separator.
     */
    final public static boolean equalIgnoreSeparator (final String path1, final String path2)
    {
        boolean isFileRelated = false;
        int len1 = path1.length();
        int len2 = path2.length();

        if (Math.abs (len1 - len2) > Path.SEPAR_LEN)
        {
            isFileRelated = false;
        }
        else
        {
            int shortestLen = len1;
            String shortestStr = path1;
            String longestStr = path2;

            if (path1.length() > path2.length())
            {
                shortestLen = len2;
                shortestStr = path2;
                longestStr = path1;
            }

            isFileRelated = (true == shortestStr.regionMatches (Path.IGNORE_CASE, 0, longestStr, 0, shortestLen))
                            &&
                            (  (len1 == len2) ||
                               ((longestStr.endsWith (Path.SEPAR_STR))
                              )
                            );
        }

        return isFileRelated;
    }

    public boolean equalIgnoreSeparator (final Path path)
    {
        boolean isFileRelated = false;

        if (null == path)
        {
            isFileRelated = false;
        }
        else
        {
            isFileRelated = this.equalIgnoreSeparator (path.getFullName());
        }

        return isFileRelated;
    }

    /**
     * Only String arguments are compared; any other type raises ClassCastException.
     */
    public boolean equalIgnoreSeparator (Object obj)
    {

        if (obj instanceof String)
            return this.equalIgnoreSeparator ((String) obj);
        else
            throw new ClassCastException ("Invalid comparison with "+ obj.getClass());
    }

    /**
     * Case is ignored only when forCase is false and the platform ignores case; otherwise the
     * names must match exactly.
     */
    final public static boolean isNameEqual (final String name1, final String name2, final boolean forCase)
    {
        boolean ret = false;

        if ((false == forCase) &&
            (true == Path.IGNORE_CASE))
        {
            ret = name1.equalsIgnoreCase (name2);
        }
        else
        {
            ret = name1.equals (name2);
        }

        return ret;
    }


    /**
     * True when every token of the argument matches the leading tokens of this path in order, so
     * this path lies at or under it. Example with '/': "a/b/c" against "a/b" is true, "a" against
     * "a/b" is false. StringTokenizer skips empty tokens, so repeated or leading separators do not
     * count. An argument with no tokens gives true.
     */
    public boolean isInPath (final Path path)
    {
        boolean ret = true;
        final StringTokenizer stFrom = new StringTokenizer (this.path, Path.SEPAR_STR);
        final StringTokenizer stTo = new StringTokenizer (path.path, Path.SEPAR_STR);


        while (true == ret &&
                true == stTo.hasMoreTokens())
        {
            if (false == stFrom.hasMoreTokens())
            {
                ret = false;
            }
            else if (true == Path.IGNORE_CASE)
            {
                ret = (0 == stFrom.nextToken().compareToIgnoreCase (stTo.nextToken()));
            }
            else
            {
                ret = (0 == stFrom.nextToken().compareTo (stTo.nextToken()));
            }
        }

        return ret;
    }


    /**
     * True when the argument equals this path's parent, ignoring one trailing separator.
     */
    public boolean isInParent (final Path path)
    {
        boolean ret = false;

        ret = path.equalIgnoreSeparator (this.getParentName());

        return ret;
    }

    /**
     * True for a name with no separator, or whose only separators are a trailing one plus an
     * optional leading one. Examples with '/': "a", "a/" and "/a/" give true; "a/b" and "/a" give
     * false.
     */
    static protected boolean isSingle (String name)
    {
        boolean ret = false;

        int indexLast = name.lastIndexOf (Path.SEPAR_CHAR);

        if (-1 == indexLast) ret = true;
        else
        {
            int len = name.length();

            if (indexLast == len-1)
            {
                len--;
                indexLast = name.lastIndexOf (Path.SEPAR_CHAR, len-1);

                if ((0 == indexLast) ||
                    (-1 == indexLast))
                    ret = true;
            }
        }

        return ret;
    }




    /**
     * Returns what follows pathBase when pathBase is a prefix (case per IGNORE_CASE). Otherwise,
     * including when pathBase is longer, it returns an empty Path. Example with '/': "a/b/c" minus
     * "a/b" gives "/c", and minus "a/b/" gives "c".
     */
    public Path getReminder (final Path pathBase)
    {
        Path pathRet = null;

        final String path2 = pathBase.getFullName();
        final int lenPath2 = path2.length();


        if (lenPath2 > this.path.length()) {
            pathRet = new Path ("");
        } else {
            if (false == this.path.regionMatches (Path.IGNORE_CASE, 0, path2, 0, lenPath2)) {
                pathRet = new Path ("");
            }
            else pathRet = new Path (this.path.substring (lenPath2, this.path.length()));
        }

        return pathRet;
    }


    /**
     * Paths equal up to one trailing separator compare as 0, which keeps this consistent with
     * equals. Others order lexically, ignoring case when the platform does.
     */
    public int compareTo (final String str)
    {
        int ret = 0;

        if (true == this.equalIgnoreSeparator (str))
        {
            ret = 0;
        }
        else
        {
            if (Path.IGNORE_CASE)
            {
                ret = this.path.compareToIgnoreCase (str);
            }
            else
            {
                ret = this.path.compareTo (str);
            }
        }

        return ret;
    }

    /**
     * Non-Path arguments are compared through their toString text.
     */
    public int compareTo (Object o)
    {
        int ret = 0;

        if (o instanceof Path)
        {
           ret = this.compareTo (((Path) o).getFullName());
        }
        else
        {
            ret = this.compareTo (o.toString());
        }

        return ret;
    }



    /**
     * A plain Path never reports itself as root.
     */
    public boolean isRoot()
    {
        return false;
    }

    public boolean isEmpty()
    {
        return ((null == this.path) ||
                (this.path.length() <= 0));
    }


}
