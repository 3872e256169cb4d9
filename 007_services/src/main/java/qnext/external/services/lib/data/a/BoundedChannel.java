/*
 * A Channel that also reports its capacity.
 */
package qnext.external.services.lib.data.a;

public interface BoundedChannel extends Channel {
    public int capacity();
}
