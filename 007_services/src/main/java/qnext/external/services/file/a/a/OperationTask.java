/*
 * Wraps one requested operation as a Runnable. run() marks the task as running and calls the
 * OperationControl's execute with the stored SocketData. It then asks the OperationRemover to drop
 * the request's packet UID. The getters expose the same socket data and control, so stop requests
 * and blocked-queue decisions reach the operation that is running.
 */
package qnext.external.services.file.a.a;

import qnext.external.services.file.common.data.message.KFSTransferData;

/**
 * Runnable that executes one requested server operation and unregisters it when done
 */
public class OperationTask implements Runnable
{
	private SocketData    socketData;
	private OperationControl serverOperationControl;
	private qnext.external.services.file.common.d.OperationRemover requestsManager;
	/**
	 * Volatile so that another thread sees the flag once run() has set it. It is never set back to
	 * false after the operation completes.
	 */
	private volatile boolean isRunning;
	
	public OperationTask(SocketData socketData, OperationControl serverOperationControl, qnext.external.services.file.common.d.OperationRemover requestsManager)
	{
		this.socketData = socketData;
		this.serverOperationControl = serverOperationControl;
		this.requestsManager = requestsManager;
		this.isRunning = false;
	}

	public void run()
	{
		this.isRunning = true;
		
		KFSTransferData dataObj = socketData.getTransferData();
		Long requestID = dataObj.getPacketUID();
		
		ServerPool.conditionalTrace(new StringBuffer("KFSOperationTask - operation started ; requestID = ").append(requestID).toString());
		
		// Catching Throwable lets the removal at the end of run() still happen, so an operation
		// that throws does not stay registered under its packet UID.
		try
		{
			serverOperationControl.execute(socketData);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		
		ServerPool.conditionalTrace(new StringBuffer("KFSOperationTask - operation finished ; requestID = ").append(requestID).toString());
		requestsManager.removeOperation(dataObj.getPacketUID());
	}

	public SocketData getSocketData()
	{
		return socketData;
	}
	
	public OperationControl getServerOperationStop()
	{
		return serverOperationControl;
	}

	public boolean isRunning()
	{
		return isRunning;
	}

	/** 
	 * Method used by BlockedExecutionHandler of OperationPool
	 * @return true if the task should still be queued when the pool is full
	 * */
	public boolean onBlockedAction()
	{
		return serverOperationControl.onBlockedAction();
	}

}
