/*
 * The producer half of Channel: put, and offer, which takes a timeout and returns a boolean.
 */
package qnext.external.services.lib.data.a;

public interface Puttable {
    public void put(Object item) throws InterruptedException;
    public boolean offer(Object item, long timeout) throws InterruptedException;
}
