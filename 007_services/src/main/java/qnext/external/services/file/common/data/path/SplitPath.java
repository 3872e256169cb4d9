package qnext.external.services.file.common.data.path;

import java.util.StringTokenizer;
import java.util.Vector;

import qnext.external.services.lib.external.util.path.KPath;

/**
 * Represents splitted path,
 * allows get parent name, child name, etc
 */
public class SplitPath extends KPath {

    protected static final int INVALID_ID = -1;

    //
    // Cntr
    //

    /**
     * construct from string
     */
    public SplitPath(String strFullName) {
        super(strFullName);
    }

    public SplitPath(SplitPath path, PathElements elements) {
        // Builds "base/e1/e2/" with a separator before each element and a trailing one after the
        // last.
        StringBuffer sb = new StringBuffer(path.getFullName());

        sb.append(SEPAR_STR);
        // Consumes the elements from their current cursor, so a partly read iterator adds only the
        // rest.
        while (true == elements.hasMoreElements(true)) {
            sb.append(elements.nextElement());
            sb.append(SEPAR_STR);
        }

        super.setPath(sb.toString());
    }


    /**
     * join paths into one path
     */
    public SplitPath(KPath path1, KPath path2) {
        this(path1.getFullName(), path2.getFullName());
    }

    /**
     * construct path from two strings, separate
     * by divide char
     */
    public SplitPath(String strFullName1, String strFullName2) {
        // No separator check, so a trailing separator on the first string yields a doubled one.
        this(new StringBuffer()
            .append(strFullName1)
                .append(SEPAR_STR)
                  .append(strFullName2)
                  .toString());
    }

    /**
     * copy cntr
     */
    public SplitPath(KPath other) {
        super(other);
    }

    //
    // Fields
    //

    /**
     * internal list of splitted items
     */
    transient private Vector pathsSub;

    /**
     * split into pieces
     */
    private void split() {
        // Splitting is lazy and cached; setPath and multi-part addChild reset the cache to null so
        // it is rebuilt.
        if (null == pathsSub) {
            String strFull = getFullName();
            // StringTokenizer drops empty tokens, so doubled or leading separators add no empty
            // components.
            StringTokenizer st = new StringTokenizer(strFull, KPath.SEPAR_STR);
            pathsSub = new Vector(st.countTokens());
            while (true == st.hasMoreTokens()) {
                pathsSub.add(st.nextToken());
            }
        }
    }

    //
    // Abstract
    //

    /**
     * Return number of path sub-components
     */
    public int getCount() {
        split();
        return pathsSub.size();
    }

    /**
     * get Path Component by it's position
     */
    public String get(int i) throws ArrayIndexOutOfBoundsException {
        split();
        return (String) pathsSub.elementAt(i);
    }

    /**
     * Get the ordered list of path components
     */
     public PathElements getAll() {
         split();
         return new PartIterator(this, 0, pathsSub.size());
    }

    /**
     * Get part of the path components
     * @param maxId - boundary index
     * @param bExcludeSeparator - true for components before maxId,
     * false for components after maxId
     * @return - part elements, or null if there are none
     */
    protected PathElements getPart(int maxId, boolean bExcludeSeparator) {
        split();
        if (true == bExcludeSeparator) {
            // maxId of zero or less means no components before it; null is returned rather than an
            // empty iterator, which PartIterator would reject.
            if (maxId > 0) {
                return new PartIterator(this, 0, maxId);
            } else {
                return null;
            }
        } else {
            // Returns components after maxId, skipping maxId itself; when maxId is the last index
            // the range is empty and null is returned.
            if (maxId + 1 < pathsSub.size()) {
                return new PartIterator(this, maxId + 1, pathsSub.size());
            } else {
                return null;
            }
        }
    }

    /**
     * util method - return components of parent
     * null if there is no parent component
     */
    public PathElements getPartParent() {
        split();
        // For "a/b/c" this is maxId 2, giving "a","b"; a single component path returns null.
        return getPart(pathsSub.size() - 1, true);
    }

    /**
     * get position of first component equal to separator
     */
    protected int findSepar(String strSepar) {
        split();
        int i;
        for (i = 0; i < pathsSub.size(); i++) {
            if (((String) pathsSub.elementAt(i)).equals(strSepar)) {
                break;
            }
        }
        // Returns the component count when no component matches.
        return i;
    }

    /**
     * get position of first component not starting with prefix
     * @param prefix - prefix char, can span over few parts
     */
    protected int findLastPrefix(char prefix) {
        split();
        int j;
        for (j = 0; j < pathsSub.size(); j++) {
            // An empty component would throw here, but the tokenizer never produces one.
            if (prefix != ((String) pathsSub.elementAt(j)).charAt(0)) {
                break;
            }
        }

        // Equals the count when every component starts with the prefix.
        return j;
    }

    /**
     * Use already split components if available
     */
    public String getItemName() {
        if ((null != pathsSub) && (false == pathsSub.isEmpty())) {
            // An empty cached list falls back to the base item name.
            int iLast = pathsSub.size() - 1;
            return (String) pathsSub.get(iLast);
        } else {
            return super.getItemName();
        }
    }

    /**
     * add child to current path
     *
     * @param strChild - single item is appended to split components
     */
    public void addChild(String strChild) {
        // A single name can be appended to the cached list; a multi-part child may add several
        // components, so the cache is dropped.
        if (true == KPath.isSingle(strChild)) { // preserve/optimize
            super.addChild(strChild);
            if (null != pathsSub) {
               pathsSub.add(strChild);
            }
        } else {
            super.addChild(strChild);

            if (null != pathsSub) { // now array is dirty
                pathsSub = null;
            }
        }
    }

    /**
     * add child to current path
     *
     * @param path - child path
     */
    public void addChild(KPath path) {
        addChild(path.getFullName());
    }

    //
    // overrides
    //

    /**
    * output in debug rendering
     */
    public String toString(boolean bLabel) {
        // log
        if (true == bLabel) {
            split();
            return qnext.external.services.debug.DebugTrace.toString("Path", pathsSub.iterator(), 0); // debug
        } else {
            return super.toString();
        }
    }

/**
 * Equality that ignores separator differences
 */
    public boolean equalIgnoreSeparator(SplitPath path) {
        return super.equalIgnoreSeparator(path.getFullName());
    }

    /**
     * clones this instance
     */
    public Object clone() {
       // The copy does not share the cached component list; it is rebuilt on demand.
       return new SplitPath(this);
    }

    //
    // Cntr
    //

   public SplitPath() {
    }

    //
    // Accessors
    //


    /**
     * Assign path
     */
     public void setPath(String strPath) {
         super.setPath(strPath);
         // The cached components belong to the old string and must be rebuilt.
         if (null != pathsSub) {
             pathsSub = null;
         }
     }
    /**
     * Iterator for getting part
     */
    private class PartIterator implements PathElements {

         //
         // Cntr
         //

         /**
          * let assign bounds limit via cntr
          */
         public PartIterator(SplitPath pathSeparate, int minId, int maxId) {
             this.pathSeparate = pathSeparate;
             indexStart = minId;
             indexCur = minId;
             indexEnd = maxId;

             // parameter check
             if ((minId >= maxId)
                     || (maxId > (pathSeparate.pathsSub.size()))
                     || (maxId <= 0)
                     ) {
                 throw new IllegalArgumentException("Max ID is wrong");
             }
         }

         //
         // PathElements
         //

         /**
          * @see PathElements
          */
        public boolean hasMoreElements(boolean bNext) {
            if (true == bNext) {
                return indexCur < indexEnd;
            } else {
                // Backward test uses indexCur > indexStart since prevElement decrements first, so
                // the last call reads indexStart.
                return indexCur > indexStart;
            }
        }

        /**
         * main path element accessor
         */
        private String getElement(int position) {
            // Reads the outer path's live cache; if it is reset after this iterator is made, this
            // throws.
            return  (String) pathSeparate.pathsSub.get(position);
        }

        /**
         * @see PathElements
         */
         public String nextElement() {
             return getElement(indexCur++);
        }

        /**
         * @see PathElements
         */
        public String prevElement() {
            return getElement(--indexCur);
        }

        /**
         * @see PathElements
         */
        public int reset(boolean bStart) {
            int val = indexCur;
            if (true == bStart) {
                indexCur = indexStart;
            } else {
                indexCur = indexEnd;
            }

            return val;
        }

        /**
         * stringing
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(pathSeparate);
            sb.append("(");
            sb.append(indexStart);
            sb.append(":");
            sb.append(indexCur);
            sb.append(":");
            sb.append(indexEnd);
            sb.append(")");
            return sb.toString();
        }
        //
        // Fields
        //

        /**
         * current position cursor
         */
        private int indexCur;

        /**
         * first index of the part
         */
        private int indexStart;

        /**
         * end index of the part, exclusive
         */
        private int indexEnd;

        /**
         * splitted path
         */
        private SplitPath pathSeparate;

     } // partIterator

 } // Class : SplitPath
