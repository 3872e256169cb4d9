package qnext.external.services.file.a.a;

/**
 * execute runs on a pool thread; stop may be called from another thread while execute is running.
 */
public interface OperationControl {

	/** execute a requested operation */
	void execute(SocketData socketData);
	
	/**
	 * Stops the operation as soon as possible
	 * @param socketData data of the running operation
	 * @param stopData data of the stop request, or null
	 */
	void stop(SocketData socketData, SocketData stopData);

	/**
	 * Method used by BlockedExecutionHandler of OperationPool
	 * @return true if the task should still be queued when the pool is full
	 * */
	boolean onBlockedAction();
}
