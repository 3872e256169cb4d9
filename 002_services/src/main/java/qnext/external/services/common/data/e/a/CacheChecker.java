package qnext.external.services.common.data.e.a;

import qnext.external.services.common.data.j;

/**
 * A class implementing this interface determined if the node identified
 * by uid is available in its local cash.
 */
public interface CacheChecker {
    /**
     * @param nodeId
     * @return true if the node given by nodeId is already cashed, false otherwise.
     */
    public boolean isCached(j nodeId);
 
  	/**
  	 * Overload that also receives the duid of a subtree root; how it narrows the check is up to
  	 * the implementation.
  	 */
  	public boolean isCached(j nodeId,j subTreeRootDuid);


}
