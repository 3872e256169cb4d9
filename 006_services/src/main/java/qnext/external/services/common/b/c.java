package qnext.external.services.common.b;

/**
 * A cache item that can be filled again from the bytes the cache holds.
 */
public interface c
    extends b
{
    boolean init(byte[] data);
}
