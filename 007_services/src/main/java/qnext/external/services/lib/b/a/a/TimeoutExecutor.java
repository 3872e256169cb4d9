package qnext.external.services.lib.b.a.a;

import qnext.external.services.lib.a.Cancelable;

/**
 * The interface represents a timeout updatable executor
 *
 */
public interface TimeoutExecutor extends Cancelable
{
    /**
     * Executes a timeout of the current object
     */
    public abstract void executeTimeOut();
}
