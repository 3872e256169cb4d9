package qnext.external.services.common.b;

/**
 * Cache item that can serialise itself for storage.
 */
public interface j
    extends CacheItem
{
    byte[]          toByteArr   ();   
}
