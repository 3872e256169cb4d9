package qnext.external.services.lib.b.a;

public class ThreadFactoryHolder {

    /**
     * Thread factory used in creating new threads.
     */
    protected ThreadFactory threadFactory_ = new DefaultThreadFactory();

    /**
     * Sets a thread factory to this processor.
     *
     * @param factory The thread factory to use.
     * @return the previously used thread factory.
     */
    public synchronized ThreadFactory setThreadFactory(ThreadFactory factory) {
        // Null is stored as given; a later newThread call through the holder would then fail.
        ThreadFactory old = threadFactory_;
        threadFactory_ = factory;
        return old;
    }

    /**
     * Returns currently used thread factory
     *
     * @return thread factory currently used. Default thread factory is used in the case
     *         if no explicit factory was set for the current processor.
     */
    public synchronized ThreadFactory getThreadFactory() {
        return threadFactory_;
    }

    /**
     * Default thread factory. Will create plain threads.
     */
    protected static class DefaultThreadFactory implements ThreadFactory {

        public Thread newThread(Runnable r) {
            // Plain threads inherit the daemon status and priority of the thread that calls
            // newThread.
            return new Thread(r);
        }

    }
}
