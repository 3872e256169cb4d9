package qnext.external.services.common.b;

/**
 * A cache item that is both stored (toByteArr) and loaded back (init).
 */
public interface PersistentCacheItem
    extends LoadableCacheItem, StorableCacheItem
{
}
