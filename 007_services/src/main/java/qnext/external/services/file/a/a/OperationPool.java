package qnext.external.services.file.a.a;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;

import qnext.external.services.file.common.data.message.KFSTransferData;

class OperationPool extends EDU.oswego.cs.dl.util.concurrent.PooledExecutor implements qnext.external.services.file.common.d.OperationRemover, qnext.external.services.lib.external.util.e.Destroyable  {
	
	/**
	 * The pool keeps at least 5 threads, grows to at most 10, and queues up to 7 waiting tasks
	 * before the blocked-execution handler is called.
	 */
	private static final int MIN_POOL_SIZE = 5;
	private static final int MAX_POOL_SIZE = 10;
	private static final int QUEUE_SIZE = 7;

	
	// timeout in milliseconds for waiting all server operations to stop
	private static final long CLOSE_TIMEOUT = 3000;

	/**
	 * Key: Long - request ID
	 * Value: OperationTask
	 */
	private Hashtable commands = new Hashtable();

	/**
	 * Monitor that removeOperation notifies when the last command is removed;
	 * waitAllOperationsToFinish waits on it.
	 */
	private Object finishWaiter = new Object();

	/**
	 * Kept so the handler is registered once in the constructor and stays reachable as an inner
	 * instance.
	 */
	private BlockedExecutionHandler executionHandler;

	public OperationPool() {
		super( new EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue( QUEUE_SIZE), MAX_POOL_SIZE);
		this.setMinimumPoolSize( MIN_POOL_SIZE);

		executionHandler = new BlockedExecutionHandler();
		this.setBlockedExecutionHandler( executionHandler);
	}

	/**
	 * Registers the operation under the packet UID of its transfer data and queues it for execution.
	 * @param socketData - socketData item from pool
	 * @param operation - operation control
	 */
	public void addOperation(SocketData socketData, OperationControl operation) {
		// The task must be registered before addThread, so that removeOperation from a fast task
		// finds its entry.
		OperationTask task = new OperationTask(socketData, operation, this);
		KFSTransferData dataObj = socketData.getTransferData();
		synchronized (commands)			{
			// Save packet into collection for mapping requests to responses
			Object tmp = commands.put(dataObj.getPacketUID(), task);
			// A duplicate packet UID replaces the earlier task in the map, so the earlier one can
			// no longer be looked up or stopped by ID.
			if(tmp != null) {
				qnext.external.services.debug.DebugTrace.traceErr("Adding unfinished command with already used packet UID", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			}
		}
		ServerPool.conditionalTrace(new StringBuffer("Adding operation task ").append(qnext.external.services.debug.DebugTrace.getObjectInstanceName(task)).append(" ; requestID = ").append(dataObj.getPacketUID()).toString());
		addThread(task);
	}

	/**
	 * Returns the socket data of the operation registered under the given request ID
	 */
	public SocketData getOperationData(Long requestID) {
		// Throws NullPointerException when no operation is registered under requestID.
		OperationTask task = (OperationTask)commands.get( requestID);
		return task.getSocketData();
	}

	/**
	 * Called by OperationTask when run() ends; it wakes close() once the map becomes empty.
	 */
	public void removeOperation(Long requestID) {
		ServerPool.conditionalTrace(new StringBuffer("Server handlers - removing operation task with requestID = ").append(requestID).toString());

		synchronized (commands)	{
			commands.remove(requestID);
		}
		// Checked outside the commands lock, so a command added right after removal can still
		// leave waiters woken early.
		if(commands.isEmpty() == true)
		{
			synchronized (finishWaiter) {
				finishWaiter.notifyAll();
			}
		}
	}
	
	/**
	 * Stops the operation with the given requestID
	 */
	public void stopOperation(Long requestID, SocketData socketData)
	{
		OperationTask task;
		// The stop is called outside the lock so a slow stop does not block adding or removing
		// commands.
		synchronized(commands) {
			task = (OperationTask) commands.get( requestID);
		}
		ServerPool.conditionalTrace(new StringBuffer("Stopping operation task ").append(qnext.external.services.debug.DebugTrace.getObjectInstanceName(task)).toString());
		if(task       != null) {
			task.getServerOperationStop().stop( task.getSocketData(), socketData);
		}
	}
	
	/**
	 * Stops all operations of the client with the given userID
	 * @param userID
	 */
	public void stopAllClientOperations(int userID)
	{
		// Matching tasks are copied under the lock and stopped afterwards, so stop() never runs
		// while holding commands.
		LinkedList operationTasks = new LinkedList();
		
		synchronized(commands) {
			Enumeration keys = commands.keys();
			while(keys.hasMoreElements())
			{
				Long requestID = (Long) keys.nextElement();
				OperationTask t = (OperationTask) commands.get(requestID);
				// Every registered task is expected to have client info; a null there throws here.
				if(t.getSocketData().getClientInfo().getUserID() == userID)
				{
					operationTasks.add(t);
				}
			}
		}
		
		ListIterator iter = operationTasks.listIterator();
		while(iter.hasNext())
		{
			OperationTask task = (OperationTask) iter.next();
			ServerPool.conditionalTrace(new StringBuffer("Stopping operation task ").append(qnext.external.services.debug.DebugTrace.getObjectInstanceName(task)).toString());
			if(task       != null) {
				SocketData socketData = task.getSocketData();
				// A null stop request marks a stop the server started itself, not one the client
				// asked for.
				task.getServerOperationStop().stop( socketData, null);
			}
		}
	}
	
	
	/**
	 * waits for timeout milliseconds until all commands are removed from server
	 * @param timeout
	 */
	public void waitAllOperationsToFinish(long timeout) {
		// Returns at once if nothing is registered; otherwise a single notifyAll or the timeout
		// ends the wait, and an interrupt also ends it silently.
		if(false == commands.isEmpty()) {
			synchronized (finishWaiter) {
				try {
					finishWaiter.wait(timeout);
				}
				catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Order matters: stop accepting work, ask every running operation to stop, wait up to 3000 ms,
	 * then interrupt the threads that are still busy.
	 */
	public void close()	{
		// shut the pool down once the queued tasks are processed
		this.shutdownAfterProcessingCurrentlyQueuedTasks();
		
		LinkedList operationTasks = new LinkedList();
		
		synchronized(commands){
			Enumeration enumer = commands.elements();
			while(enumer.hasMoreElements()) {
				OperationTask ot = (OperationTask) enumer.nextElement();
				operationTasks.add(ot);
			}
		}
		
		ListIterator iter = operationTasks.listIterator();
		while(iter.hasNext())
		{
			OperationTask task = (OperationTask) iter.next();
			if(task       != null) {
				ServerPool.conditionalTrace(new StringBuffer("Stopping operation task ").append(qnext.external.services.debug.DebugTrace.getObjectInstanceName(task)).toString());
				SocketData socketData = task.getSocketData();
				task.getServerOperationStop().stop( socketData, null);
			}
		}
		
		this.waitAllOperationsToFinish(CLOSE_TIMEOUT);
		
		// Tasks still registered after the timeout are forced out by interrupting all pool
		// threads.
		if(commands.isEmpty() == false)	{
			qnext.external.services.debug.DebugTrace.traceErr(new StringBuffer("Some operation(s) are not finished for ").append(CLOSE_TIMEOUT).append(" milliseconds - interrupting All operations").toString(), qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
			// interrupt all pool threads
			super.interruptAll();
		}
		ServerPool.conditionalTrace("All server operations tasks have been stopped");
	}
	
	/**
	 * Only drops the registry; it neither stops nor waits for any task.
	 */
	public void destroy() {
		commands.clear();
	}

	/**
	 * Called when the pool queue is full.
	 * The task is put into the queue if it asks to be executed and the pool is not shutting down.
	 */
	private class BlockedExecutionHandler implements EDU.oswego.cs.dl.util.concurrent.PooledExecutor.BlockedExecutionHandler
	{
		/**
		 * Every path returns true, so the pool takes the command as handled either way; if the
		 * operation declines, or the pool is shutting down, the command is dropped without
		 * running.
		 */
		public boolean blockedAction(Runnable command) throws InterruptedException
		{
			OperationTask task = (OperationTask)command;
			
			boolean executeOperation =  task.onBlockedAction(); 
			
			ServerPool.conditionalTrace(new StringBuffer("Blocked operation task ").append(qnext.external.services.debug.DebugTrace.getObjectInstanceName(task)).append(" ; toExecute = ").append(executeOperation).toString());
			
			if(executeOperation == true)
			{
				// shutdown_ is read under the pool monitor to match how the pool sets it.
				synchronized(OperationPool.this) {
					if( shutdown_ == true) 
					{
						removeOperation(task.getSocketData().getTransferData().getPacketUID());
						return true; // don't insert the command anymore, we're closing
					}
				}
				
				// May block until queue space frees up, which throttles the thread submitting the
				// task.
				OperationPool.this.handOff_.put( command);
				return true;
			}
			else
			{
				removeOperation(task.getSocketData().getTransferData().getPacketUID());
				return true;
			}	
		}		
	}
}
