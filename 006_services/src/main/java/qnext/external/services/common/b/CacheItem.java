package qnext.external.services.common.b;

/**
 * An item that the asset cache stores under its id.
 */
public interface CacheItem
{
    /**
     * DataNode returns its duid here unless a subclass overrides getCacheItemId.
     */
    CacheItemId getCacheItemId();
}
