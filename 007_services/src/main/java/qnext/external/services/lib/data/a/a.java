package qnext.external.services.lib.data.a;

/**
 * Bounded queue that reports its fixed maximum size.
 */
public interface a extends c {
    public int capacity();
}
