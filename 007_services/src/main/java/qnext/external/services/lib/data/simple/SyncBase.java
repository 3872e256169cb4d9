/*
 * Runs commands under a monitor that is either passed in, so several objects can share it, or the
 * object itself. A caller whose thread is already interrupted gets InterruptedException and the
 * command is skipped.
 */
package qnext.external.services.lib.data.simple;

public class SyncBase implements qnext.external.services.lib.b.a.TaskExecutor
{
	public SyncBase (Object lock)
	{
		lock_ = lock;
	}
	public SyncBase ()
	{
		lock_ = this;
	}
	public Object getLock ()
	{
		return lock_;
	}
	public void execute (Runnable command) throws InterruptedException
	{
		if (Thread.interrupted ())
		{
			throw new InterruptedException ();
		}
		synchronized (lock_)
		{
			command.run ();
		}
	}
	protected final Object lock_;
}
