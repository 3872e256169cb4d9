package qnext.external.services.common.b;

/**
 * The asset cache of a service: stores items by id through the host's cache manager.
 */
public interface AssetCache
{
    /**
     * Instances come from AssetCacheFactory and go back through its release().
     */
    boolean assetExists(CacheItemId itemId);

    boolean getAsset(LoadableCacheItem item);

    boolean putAsset(StorableCacheItem item);

    void removeAsset(CacheItemId itemId);
}
