package qnext.external.services.file.common.data.path;

/**
 * Bidirectional iteration over path elements.
 *
 * because Enumeration (java.util) contains hasMoreElements() without
 * direction specification, you have to use smth else
 */

public interface PathElements {

    //
    // Interface
    //

    /**
     * start iterate from start
     * @return previous indexCur
     * @param bStart - true is iterate from start
     * false if from end
     */
    int reset(boolean bStart);

    /**
	* @param bNext - true to check for next element
    * false to check for prev element
	*/
	boolean hasMoreElements(boolean bNext);

    /**
     * next element
     */
    String nextElement();

    /**
     * previous element
     */
    String prevElement();

 }
