package qnext.external.services.lib.b.a;

/**
 * <p/>
 * Interface for task executor.
 */
public interface TaskExecutor {
    /**
     * Executes task.
     *
     * @param task task to execute.
     * @throws InterruptedException if current thread interrupted.
     */
    public void execute(Runnable task) throws InterruptedException;

}
