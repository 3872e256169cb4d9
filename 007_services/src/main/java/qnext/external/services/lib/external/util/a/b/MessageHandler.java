package qnext.external.services.lib.external.util.a.b;

/**
 * Receives the messages of a dispatcher, one at a time, on the dispatcher's thread.
 */
public interface MessageHandler {

    /**
     * message may be null; Timeout dispatches null when it expires.
     */
    void dispatch(Object message);
}
