package qnext.external.services.common.b;

/**
 * A cache item that can be filled again from the bytes the cache holds.
 */
public interface LoadableCacheItem
    extends CacheItem
{
    /**
     * Returns whether the data was accepted; CompositeAssetCache.getAsset passes this result on to
     * its caller.
     */
    boolean init(byte[] data);
}
