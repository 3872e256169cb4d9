package qnext.external.services.lib.external.util.a.b;

import java.util.LinkedList;

import qnext.external.services.lib.external.util.a.ControlledThread;
import qnext.external.services.lib.external.util.a.Processable;
import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * Hands queued messages, in order, to a handler on a thread of its own, so that the caller
 * does not wait for the handling.
 */
public class MessageDispatcher implements Processable, Destroyable {

    private static final long WAIT_MILLISEC = 500;

    private final LinkedList queue = new LinkedList();
    private final MessageHandler handler;
    private final ControlledThread thread;

    public MessageDispatcher(String threadName, MessageHandler handler) {
        this.handler = handler;
        this.thread = new ControlledThread(threadName, this);
    }

    public void start() {
        thread.start();
    }

    public void addMessage(Object message) {
        synchronized (queue) {
            queue.addLast(message);
            queue.notifyAll();
        }
    }

    /** Takes a message that is still waiting off the queue; false when none equals it. */
    public boolean removeMessage(Object message) {
        synchronized (queue) {
            // Matches by equals and removes only the first equal message.
            return queue.remove(message);
        }
    }

    /**
     * Each call hands over at most one message. On an empty queue it waits up to 500 ms and
     * returns without one; a message that woke it is taken on the next call.
     */
    public void process() {
        Object message;
        synchronized (queue) {
            if (queue.isEmpty()) {
                try {
                    queue.wait(WAIT_MILLISEC);
                } catch (InterruptedException e) {
                    return;
                }
                return;
            }
            message = queue.removeFirst();
        }
        // The handler runs outside the lock, so addMessage is not blocked while a message is
        // handled.
        handler.dispatch(message);
    }

    public void destroy() {
        synchronized (queue) {
            // Pending messages are dropped, not handled; notifyAll wakes a process call that is
            // waiting.
            queue.clear();
            queue.notifyAll();
        }
        if (thread.isStarted()) {
            thread.stop();
        }
    }
}
