package qnext.external.services.file.common.data.path;

import java.util.Vector;

import qnext.external.services.lib.external.util.path.KPath;

/**
 * Is path translation class
 * It uses simple model of path translation as replacement of path heads
 * using pairs of full paths; the first pair that matches is used.
 */
public class PathTranslator {

    /**
    *   Translation pairs
    */
    private Vector container;

    /**
    *   Default constructor
    */
    public PathTranslator() {
        container = new Vector();
    }

    /**
    *   Add method, that adds translation pair to container.
    */
    protected boolean add(TranslationPair pair) {

        // contains uses TranslationPair.equals, which matches when either side matches, so a pair
        // sharing either path is refused.
        if (false == container.contains(pair)) { // can't add duplication

            if (true == qnext.external.services.file.common.a.DebugFlags.PATH_TRANSLATE)
            {
                qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA,
                        "Add pair: " + pair);
            }

            container.add(pair);

            return true;
        } else {

            if (true == qnext.external.services.file.common.a.DebugFlags.PATH_TRANSLATE)
            {
                qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA,
                        "!!! Cannot add pair: " + pair);
            }

            return false;
        }
    }

    /**
    *   Method remove all structures from container
    */
    public void removeAll() {
        container.removeAllElements();
    }

    /**
    *   Main method for translation.
    *
        @param path - path that should be translated from
        @param bContainerFormat - direction of translating
       TRUE - translate path from path1 to path2 of the pair
       FALSE - translate path from path2 to path1 of the pair

    @return Translated path. If path is not translated contains null.
    */

    protected KPath translate(KPath path, boolean bContainerFormat) {
        KPath pathRet = null;

        if (true == qnext.external.services.file.common.a.DebugFlags.PATH_TRANSLATE)
        {
            qnext.external.services.debug.DebugTrace.traceln("In: " + path);
        }

        // Pairs are tried in insertion order and the first that translates wins, so earlier
        // broader heads shadow later ones.
        for (int i = 0; i < container.size(); i++) {

            // get structure from container
            TranslationPair pair = (TranslationPair)container.elementAt(i);

            if (bContainerFormat) {
                pathRet = replace(path, pair.path1, pair.path2);
            } else {
                pathRet = replace(path, pair.path2, pair.path1);
            }

            // if translated
            if (null != pathRet) {
                break;
            }
        }

        if (true == qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL) {
            if (null == pathRet) {
                qnext.external.services.debug.DebugTrace.traceErr("Cannot translate path: " + path,
                        qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
            }
        }

        if (true == qnext.external.services.file.common.a.DebugFlags.PATH_TRANSLATE)
        {
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA,
                    "Out: " + pathRet);
        }

        return pathRet;
    }


    /**
    *   Function that actually translate path from one system to another.
    *   If one path contains other it's replaced as head in other path.
    */
    private static final KPath replace(KPath full, KPath in, KPath replace) {

        KPath pathRet = null;

        if (true == qnext.external.services.file.common.a.DebugFlags.PATH_TRANSLATE)
        {
            qnext.external.services.debug.DebugTrace.traceln("full: " + full + "; in: " + in + "; replace: " + replace);
        }

        // find head if it exists
        if (full.equalIgnoreSeparator(in)) { // same path

            // Clone so callers can change the result without altering the stored pair.
            pathRet = (KPath)replace.clone();
        }  else if (full.isInPath(in)) {

            // get relative path of full
            String strFullIn = in.getFullName();
            String strFull = full.getFullName();
            pathRet = (KPath)replace.clone();
            // For full "a/b/c" and in "a/b" this appends "/c" to a clone of replace.
            pathRet.addChild(strFull.substring(strFullIn.length(), strFull.length()));
        }
        return pathRet;
    }

    /**
    * String output
    *
    */
    public String toString() {
        if (true == qnext.external.services.file.common.a.DebugFlags.PATH_TRANSLATE) {
            return qnext.external.services.debug.DebugTrace.toString("Translator contains: ", container, 1); // log
        } else {
            return super.toString();
        }
    }

    /**
     * Structure performs main storage of translation pairs
     */
    public class TranslationPair implements Comparable {

        /**
         * First full path in translation pair.
         */
        KPath path1;
        /**
         * Second full path in translation pair.
         */
        KPath path2;

        /**
         * Initialize all fields of structure
         */
        public TranslationPair(KPath path1, KPath path2) {

            this.path1 = path1;
            this.path2 = path2;
        }

        /**
         * Produce correct representation for logging system
         */
        public String toString() {
            if (true == qnext.external.services.file.common.a.DebugFlags.PATH_TRANSLATE) {
                return "1: " + path1 + "; 2: " + path2;
            } else {
                return super.toString();
            }
        }

        /**
         * Compare two objects from Comparable interface
         * @param obj - object that we compare with current
         * @return the result of comparison  0 if objects are equal
         * path1 result if path1 not equal
         * path2 result otherwise
         *
         */
        public int compareTo(Object obj) {

        	// Compares each path with the other object itself, not with the other pair's paths.
        	int iRet = path1.compareTo(obj);

            int iRet2 = path2.compareTo(obj);

            if (0 == iRet) {
                if (0 == iRet2) {
                    return 0;
                } else {
                    return iRet2;
                }
            } else {
                return iRet;
            }
        }

        /**
         * Simple interface object comparison method
         * @param obj - object for comparison, must be instance of TranslationPair
         * @return true if objects are equal
         */
        public boolean equals(Object obj) {
            // Casts without a type check, so a non-pair argument throws ClassCastException.
            return equals((TranslationPair)obj);
        }

        /**
         * Simple TranslationPair comparison method
         * @param pair - TranslationPair object for comparison
         * @return true if either of the paths matches
         */
        public boolean equals(TranslationPair pair) {

            // Object identity is an early true.
            if (true == super.equals(pair)) {
                return true;
            }

            boolean bRet1 = path1.equalIgnoreSeparator(pair.path1);
            boolean bRet2 = path2.equalIgnoreSeparator(pair.path2);

            // Either side matching is enough, which is what blocks partial duplicates in add.
            if (bRet1 || bRet2) {
                return true;
            }

            return false;
        }

    } // TranslationPair
} // PathTranslator
