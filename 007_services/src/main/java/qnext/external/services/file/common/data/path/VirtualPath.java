/*
 * Builds virtual paths whose first component is "$". The public string constructors add "$" and
 * the separator when the input does not start with "$". When DebugFlags.DATA_CHECKS_FULL is set
 * they run check(), which throws on a bad prefix and traces each invalid component. The first
 * component after the root serves as a tag: getTagName() and toTagPath() show it enclosed in "%%",
 * and fromTagPath() substitutes a tag inside a path. canBeValid() and createValidName() test and
 * repair single names against the same character rules.
 */
package qnext.external.services.file.common.data.path;

import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Virtual path, rooted at $
 */

public class VirtualPath extends SplitPath {

	//
	// Constants
	//

    /**
     * virtual root possible names
     */
    final private static char CHAR_ROOT = '$';

    private static final String STR_ROOT = "$";

    /**
     * Static fields initialize in declaration order, so this prefix must come before ROOT and
     * SEARCH, which are built through the private constructor that reads it.
     */
    final private static String STR_ROOT_PREFIX = new StringBuffer()
            .append(STR_ROOT)
            .append(SEPAR_STR)
            .toString();
    /**
     * Virtual Path Folder Name for Search
     */
    private static final String STR_SEARCH_RESULT = "Search Results";

    /**
	 * invalid virtual path item name chars
	 */
    private static final char[] LIST_CHAR_INVALID = new char[]{
        CHAR_ROOT,
        SEPAR_CHAR};

	/**
	 * replace invalid chars with this one
	 */
	private static final char CHAR_REPLACE = '_';

    /**
     * encloses tag names
     */
    public static final String TAG_ENCLOSE = "%%";

    /**
     * root path constant
     */
    public static final VirtualPath ROOT = new VirtualPath(
            STR_ROOT_PREFIX, false);

    /**
     * Virtual Path for Search
     */
    public static final VirtualPath SEARCH = new VirtualPath(STR_SEARCH_RESULT,
            false);

    /**
	 * Default cntr, root
	 */
    public VirtualPath() {

        super(new StringBuffer()
                .append(STR_ROOT)
                .append(SEPAR_STR)
                .toString());

		if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
			check();
		}
	}

    /**
	 * construct
	 */

    private VirtualPath(String strPath, boolean bCheck) {
        // The private form lets ROOT and SEARCH skip check(). SEARCH becomes "$", the separator
        // and "Search Results", a name that canBeValid() rejects.
        super((false == strPath.startsWith(STR_ROOT))
                ? new StringBuffer()
                .append(STR_ROOT_PREFIX)
                .append(strPath)
                .toString()
                : strPath);

        if (true == bCheck && true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
            check();
        }
    }

    /**
	 * construct
	 */
    public VirtualPath(String strFull) {

        super((false == strFull.startsWith(STR_ROOT))
                ? new StringBuffer()
                .append(STR_ROOT_PREFIX)
                .append(strFull)
                .toString()
                : strFull);

        if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
            check();
        }
    }

	/**
	 * create from two strings
	 */
	public VirtualPath(String strPath1, String strPath2) {
        this(new StringBuffer()
                .append(strPath1)
                .append(SEPAR_STR)
                .append(strPath2)
                .toString());
    }

	/**
	 * clone cntr
	 */
	public VirtualPath(VirtualPath other) {
        this(other.getFullName());
	}

	/**
	 * create from parent path and child name
	 */
    public VirtualPath(KPath pathRoot, String strName) {
        this(pathRoot.getFullName(), strName);
    }

    /**
     * Strips the "$" prefix and takes the text up to the first separator, or all of it when there
     * is none, then wraps it in "%%". For "$", separator, "music", separator, "a" the result is
     * "%%music%%"; root gives null.
     */
    public String getTagName() {
        if (true == isRoot()) {
            return null;
        }
        String strPath = getFullName();
        strPath = strPath.substring(STR_ROOT_PREFIX.length());

        final int iPos = strPath.indexOf(SEPAR_CHAR);

        return (iPos < 0 || iPos >= strPath.length())
                ? getCoreVirualPath(strPath)
                : getCoreVirualPath(strPath.substring(0, iPos));
    }

    /**
     * Starts from a KPath holding the tag name, then adds as a child everything from the first
     * separator after the root prefix. In effect only the first component is swapped for its tag.
     */
    public KPath toTagPath() {

        if (true == isRoot()) {
            return null;
        }
        KPath ret = new KPath(getTagName());

        final String strPath = getFullName()
                .substring(STR_ROOT_PREFIX.length());
        final int iPos = strPath.indexOf(SEPAR_CHAR);
        if (iPos >= 0 && iPos < strPath.length()) {
            ret.addChild(strPath.substring(iPos));
        }

        return ret;
    }

    /**
     * Every occurrence of strTag in the full name is replaced by KPath.getRoot(). The result
     * passes through removeDublicated with SEPAR_CHAR, and the constructor adds "$" if the result
     * lacks it.
     */
    public static VirtualPath fromTagPath(KPath pathSub,
            String strTag) {

        String strNew
        = qnext.external.services.lib.external.util.c.StringUtils.removeDublicated(
                        qnext.external.services.lib.external.util.c.StringUtils.replaceAll(
                            pathSub.getFullName(),
                            strTag,
                            KPath.getRoot()),
                    SEPAR_CHAR);

        return new VirtualPath(strNew);
    }

    public static String getCoreVirualPath(String strTagName) {
        StringBuffer strBuf = new StringBuffer(TAG_ENCLOSE);

        strBuf.append(strTagName);
        strBuf.append(TAG_ENCLOSE);

        return strBuf.toString();
    }

    //
	// Cntr and implem (Abstract methods)
	//

	/**
	 * construct from full path
	 */
    public VirtualPath(KPath pathRoot) {
        this(pathRoot.getFullName());
    }

	/**
	 * check path is starts with $/ and has valid items
	 */
	private void check() {
		if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
		String strPath = getFullName();
		if (false == strPath.startsWith(STR_ROOT + SEPAR_STR)
                        && (false == isRoot())) { // root
			throw new IllegalArgumentException("Invalid virtual path"
				+ strPath);
		}

		// check each item
            PathElements nextPart = getAll();
            int i = 0;
            nextPart.nextElement(); // skip root
            i = 1;
                while (true == nextPart.hasMoreElements(true)) {
                String strSub = nextPart.nextElement();
                // Only the component right after the root may be the special search folder, which
                // canBeValid() would otherwise reject.
                if (i == 1
                        && KPath.equalIgnoreSeparator(strSub,
                                STR_SEARCH_RESULT)) {
                        // can be special folder
                    continue;
                }
                // Integer.MAX_VALUE lifts the 32-character cap that the public canBeValid()
                // applies. A bad name is traced as an error rather than thrown.
                if (false == canBeValid(strSub, Integer.MAX_VALUE)) {
                    qnext.external.services.debug.DebugTrace.traceErr("Invalid subname '" 
					+ strSub + "' in virtual path: " + strPath,
						qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
                }
                i++;
            }
        }
	}

    /**
     * Helper method for parent virtual
     */
    public VirtualPath getParentAsVirtual() {
            return new VirtualPath(getParentName());
    }

	/**
	 * is this root node
	 */
    public boolean isRoot() {
		return super.equalIgnoreSeparator(ROOT);
	}

    public boolean isSearch() {
        return super.equalIgnoreSeparator(SEARCH);
    }

	public Object clone() {
                // The copy goes through the full name, so it rebuilds its own component list
                // lazily and runs check() when the flag is set.
                return new VirtualPath(this);
    }

	//
	// Interface
	//

	/**
	 * check path - is valid, never null
     * 32 - is name length limit
	 */
    public static boolean canBeValid(String strName) {
        return canBeValid(strName, 32);
    }

	/**
	 * check path - is valid by int limit, never null
	 */
    private static boolean canBeValid(String strName, int count) {
        // A name passes only if all of these hold: it is 1 to count characters long, it has no
        // leading or trailing space, it contains neither "$", SEPAR_CHAR nor any
        // FileUtils.getCharactersPathInvalid() character, and it differs from "Search Results".
        // Each loop stops at the first failure because it tests bOk. For example, " docs" fails on
        // its space.
        boolean bOk = null != strName
                && strName.length() > 0
                && strName.length() <= count;

		if (true == bOk) {

			bOk = false == strName.startsWith(" ")
				&& false == strName.endsWith(" "); // deny whitespaces

			// deny root char and separator
			for (int i = 0; i < LIST_CHAR_INVALID.length && true == bOk; i++) {
				bOk = -1 == strName.indexOf(LIST_CHAR_INVALID[i]);
			}

            String strInvalidChars =
                    qnext.external.services.lib.external.util.FileUtils.getCharactersPathInvalid();

            for (int i = 0; i < strInvalidChars.length()
                    && true == bOk; i++) {
                bOk = -1 == strName.indexOf(strInvalidChars.charAt(i));
			}

			// do not use one specific name
			if (true == bOk) {
				bOk = false == KPath.equalIgnoreSeparator(strName,
					STR_SEARCH_RESULT);
			}
		}

		return bOk;
	}

	/**
	 * make a valid name: long names are shortened with a numeric suffix,
	 * invalid chars are replaced
	 */
    public static final String createValidName(String strMue,
            int iNameMax) {

        String strMue1 = strMue;
        final int CFS_MAX = 32;
        // For names of 32 or more characters, and only when iNameMax is 0 or more, the first 30
        // characters are kept and iNameMax is appended, padded to two digits below 10. A
        // 40-character name with 7 becomes 30 characters plus "07", exactly 32. With 123 it
        // becomes 33 characters, which the final cut trims to end in "12". A negative iNameMax
        // leaves only that final cut to 32.
        if (strMue1.length() >= CFS_MAX && iNameMax > -1) {
            int CFS_LETTERS = CFS_MAX - 2;

            final String strLetters = strMue1.substring(0, CFS_LETTERS);
            if (iNameMax < 10) {
                strMue1 = new StringBuffer()
                        .append(strLetters)
                        .append("0")
                        .append(iNameMax)
                        .toString();
            } else {
                strMue1 = new StringBuffer()
                        .append(strLetters)
                        .append("")
                        .append(iNameMax)
                        .toString();
            }
        }

        // replace invalid chars
        String strOut = strMue1.trim();

        // The root char and separator, then the platform's invalid path characters, all become
        // '_'. This runs after the trim, so a shortened name can end under 32 characters.
        for (int i = 0; i < LIST_CHAR_INVALID.length; i++) {
            strOut = strOut.replace(
                    LIST_CHAR_INVALID[i],
                    CHAR_REPLACE);
        }

        String strInvalidChars
                = FileUtils.getCharactersPathInvalid();
        for (int i = 0; i < strInvalidChars.length(); i++) {
            strOut = strOut.replace(
                    strInvalidChars.charAt(i),
                    CHAR_REPLACE);
        }

        // The reserved folder name gets a '_' appended, and this match ignores case.
        if (true == strOut.equalsIgnoreCase(STR_SEARCH_RESULT)) {
            strOut = STR_SEARCH_RESULT + CHAR_REPLACE;
        }

        // empty names not allowed
        if (strOut.length() <= 0) {
            strOut = "Share";
        } else if (strOut.length() >= CFS_MAX) {
            strOut = strOut.substring(0, CFS_MAX);
        }

        return strOut;
    }

    public VirtualPath getVirtualFolder() {
        if (true == isRoot()) {
            return null;
        }

        // Component 0 is the "$" token, so index 1 is the first real folder; the result is "$",
        // the separator and that name.
        String strName = get(1);
        return new VirtualPath(strName);
    }
} // Class : VirtualPath
