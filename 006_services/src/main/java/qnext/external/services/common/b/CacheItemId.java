package qnext.external.services.common.b;

/**
 * Id of a cache item: its string value is the key of the item in the cache.
 */
public interface CacheItemId
{
    /**
     * CompositeAssetCache derives both its file key and its record key from ids.
     */
    String getStringValue();
}
