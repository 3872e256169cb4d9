/*
 * The consumer half of Channel: take, and poll, which takes a timeout.
 */
package qnext.external.services.lib.data.a;

public interface Takable {
    public Object take() throws InterruptedException;
    public Object poll(long timeout) throws InterruptedException;
}
