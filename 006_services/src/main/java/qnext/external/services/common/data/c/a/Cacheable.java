package qnext.external.services.common.data.c.a;

import qnext.external.services.common.data.Duid;

/**
 * It is able to cache data which is used in it.
 */
public interface Cacheable {

    boolean isCached(Duid duid);

    /**
     * Variant of the check that also takes the DUID of a parent node.
     */
    boolean isCached(Duid duid, Duid parentDuid);
}
