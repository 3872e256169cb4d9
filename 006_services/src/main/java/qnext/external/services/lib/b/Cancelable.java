package qnext.external.services.lib.b;

/** 
 * Этот интерфейс - для операций, которые можно отменить.
 */
 
public interface Cancelable 
{
	/**
	 * Requests cancellation; callers check isCanceled to stop.
	 */
	public void cancel();
	/**
	 * This reports whether cancel has been requested.
	 */
	public boolean isCanceled();
}
