package qnext.external.services.lib.b.a;

/**
 * <p/>
 * Interface for thread factory.
 */
public interface ThreadFactory {

    /**
     * Creates a new thread to run a given runnable. Will be used
     * if custom threads used (daemons, groups, etc.)
     *
     * @param r runnable to be executed in the new thread.
     * @return A newly created thread.
     */

    public Thread newThread(Runnable r);


}
