package qnext.external.services.common.data.c.a;

import qnext.external.services.common.data.h;

/**
 * It is able to cache data which is used in it.
 */
public interface Cacheable {

    boolean isCached(h duid);

    boolean isCached(h duid, h parentDuid);
}
