/*
 * Represents a split path whose root node is "#". The string constructor puts "#" and the
 * separator in front of input that does not already start with "#". Only when
 * DebugFlags.DATA_CHECKS_FULL is set, check() then throws on a result that neither starts with "#"
 * plus the separator nor equals ROOT. The KPath constructors and clone() all reduce to that string
 * form.
 */
package qnext.external.services.file.common.data.path;

import qnext.external.services.lib.external.util.path.KPath;

/**
 * Path with root folder designated as #
 */
public class HashRootPath extends SplitPath {

	//
	// Constants
	//

	/**
	 * context root node
	 */
        final private static transient String STR_ROOT = "#";

	/**
	 * root path
	 */
	public static final transient HashRootPath ROOT = new HashRootPath();

	//
	// Cntrs
	//

	/**
	 * default constructor
	 */
	public HashRootPath() {
            super(new StringBuffer()
                    .append(STR_ROOT)
                    .append(SEPAR_STR)
                    .toString());
	}

	/**
	 * construct from String
	 */
	public HashRootPath(String strPath) {
            // Input that already starts with "#" is kept unchanged, so "#abc" gets no prefix; with
            // the flag set, check() then rejects it because the separator does not follow "#".
            super((false == strPath.startsWith(STR_ROOT))
                ? new StringBuffer()
                        .append(STR_ROOT)
                        .append(SEPAR_STR)
                        .append(strPath)
                        .toString()
                : strPath);
            if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                check();
            }
	}

    public HashRootPath(HashRootPath path, PathElements elements) {
        super(path, elements);

        if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                check();
            }
    }

    public HashRootPath(KPath path) {
        this(path.getFullName());
    }

	 public HashRootPath(KPath path1, KPath path2) {
            // path2 is appended as an object, so its toString() text is used rather than
            // getFullName(). The delegated constructor has already run check().
            this(new StringBuffer()
                    .append(path1.getFullName())
                    .append(SEPAR_STR)
                    .append(path2)
                    .toString());
            if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
                check();
            }
        }

    /**
	* check path is properly constructed
	* method for internal usage
	*/
	private void check() {
            String strPath = getFullName();
            if 	(false == strPath.startsWith(STR_ROOT + SEPAR_STR)
                    && (false == isRoot())
                ) {
                throw new IllegalArgumentException("Invalid virtual path"
                        + strPath);
            }
	}

	//
	// Interface
	//

	/**
	 * if this is root node
	 */
	public boolean isRoot() {
            return super.equalIgnoreSeparator(ROOT);
	}

	//
	// Overrides
	//

	public Object clone() {
            // This resolves to the KPath constructor, so the copy is rebuilt from getFullName()
            // and starts with no split-component cache.
            return new HashRootPath(this);
	}

} // Class : HashRootPath
