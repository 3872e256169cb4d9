/*
 * A cache item that can serialize itself into a byte array.
 */
package qnext.external.services.common.b;

public interface StorableCacheItem
    extends CacheItem
{
    byte[]          toByteArr   ();   
}
