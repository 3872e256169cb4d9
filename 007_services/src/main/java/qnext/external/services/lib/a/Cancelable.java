package qnext.external.services.lib.a;

/**
 * Represents Cancelable item
 */
public interface Cancelable {
    /**
     * Cancels current action
     */
    public void cancel();

    /**
     * checks if current operation is canceled (for example if cancel() was called)
     */
    public boolean isCanceled();

}
