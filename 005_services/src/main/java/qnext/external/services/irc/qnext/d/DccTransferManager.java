/*
 * Limits DCC file transfers: new sends and receives go into separate FIFO queues, and at most
 * eight of each kind are active at once. Starting a queued transfer registers this manager as a
 * listener on its DCCFile. The finished or failed callback then drops the transfer from the active
 * list and pulls the next one from the matching queue. DCCFile.isDownloading decides which list is
 * searched, so it must match the direction the transfer was queued under. Two static methods start
 * a transfer at once, outside the queues and limits.
 */
package qnext.external.services.irc.qnext.d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.irc.a.Server;

/**
 * Manage the DCC transfers
 *
 */
public final class DccTransferManager implements qnext.external.services.irc.a.c.DCCFileListener
{
	/**
	 * Limit on active sends. Receives have their own limit of the same size, so up to sixteen
	 * queued transfers can be active together.
	 */
	private static final int MAX_SENDING_FILES_COUNT = 8;

	private static final int MAX_RECEIVING_FILES_COUNT = 8;

	private ArrayList sendingFilesList;

	private ArrayList receivingFilesList;

	/**
	 * Holds transfers waiting for a free slot; addLast and removeFirst keep them in arrival order.
	 */
	private LinkedList sendingQueue = new LinkedList();

	private LinkedList receivingQueue = new LinkedList();

	private static final boolean DEBUG = false;

	/**
	 * The body is empty, so every trace call below does nothing, whatever DEBUG holds.
	 */
	private static final void trace(String message)
	{
	}

	/**
	 * Constructor
	 */
	public DccTransferManager()
	{
		this.sendingFilesList = new ArrayList(MAX_SENDING_FILES_COUNT);
		this.receivingFilesList = new ArrayList(MAX_RECEIVING_FILES_COUNT);
	}

	public void addSendingDCCFile(qnext.external.services.irc.a.c.DCCFile dccFile, Server ircServer,
                                  String fullFileName, String remoteNick)
	{
		DccSendTransfer dccTransfer = new DccSendTransfer(dccFile, ircServer,
														  fullFileName,
														  remoteNick);
		// The file is queued before trySending runs. trySending starts at most one transfer, from
		// the head of the queue, and only while fewer than eight sends are active; otherwise the
		// file waits for a finished or failed callback.
		this.sendingQueue.addLast(dccTransfer);
		trace("File ADDED in the Sending Queue");
		this.trySending();
	}

	public void addReceivingDCCFile(qnext.external.services.irc.a.c.DCCFile dccFile,
                                    String remoteIP, String remotePort,
                                    Integer fileSize)
	{
		DccReceiveTransfer dccTransfer = new DccReceiveTransfer(dccFile, remoteIP, remotePort, fileSize);
		this.receivingQueue.addLast(dccTransfer);
		trace("File ADDED in the Receiving Queue");
		this.tryReceiving();
	}

	private void tryReceiving()
	{
		if (this.receivingQueue.isEmpty())
			return;

		// At the limit nothing starts, and queued transfers stay until removeFileAndTryNewOne
		// frees a slot.
		if (this.receivingFilesList.size() >= MAX_RECEIVING_FILES_COUNT)
			return;

		trace("File POPED from the Receiving Queue");

		DccTransfer dccTransfer = (DccTransfer) receivingQueue.removeFirst();

		if (dccTransfer != null)
		{
			// The listener is added before starting so that a finished or failed event from this
			// transfer reaches the manager and frees the slot.
			dccTransfer.dccFile.addDCCFileListener(this);
			dccTransfer.startTransfer();
			// Counted as active even when startTransfer has only scheduled the work on the event
			// thread.
			receivingFilesList.add(dccTransfer);
			trace("File ADDED in the Receiving Tranfer List and transfer started!!!");
		}
	}

	private void trySending()
	{
		if (this.sendingQueue.isEmpty())
			return;

		if (this.sendingFilesList.size() >= MAX_SENDING_FILES_COUNT)
			return;

		trace("File POPED from the Sending Queue");

		DccTransfer dccTransfer = (DccTransfer) sendingQueue.removeFirst();

		if (dccTransfer != null)
		{
			dccTransfer.dccFile.addDCCFileListener(this);
			dccTransfer.startTransfer();
			sendingFilesList.add(dccTransfer);
			trace("File ADDED in the Sending Tranfer List and transfer started!!!");
		}
	}

	/**
	 * Start and progress events need no bookkeeping; only finished and failed change the slot
	 * count.
	 */
	public void started(qnext.external.services.irc.a.c.DCCFile dccFile)
	{
	}

	public void transmitted(Integer bytes, qnext.external.services.irc.a.c.DCCFile dccFile)
	{
	}

	public void finished(qnext.external.services.irc.a.c.DCCFile dccFile)
	{
		this.removeFileAndTryNewOne(dccFile);
	}

	public void failed(qnext.external.services.irc.a.c.DCCFile dccFile)
	{
		this.removeFileAndTryNewOne(dccFile);
	}

	/**
	 * Stop the transfer and start new pending transfer
	 */
	private void removeFileAndTryNewOne(qnext.external.services.irc.a.c.DCCFile dccFile)
	{
		boolean removed = false;

		// Picks the list whose slot is freed. For example, with 8 active and 3 queued receives, a
		// finished download is removed and tryReceiving brings the count back to 8, leaving 2
		// queued.
		boolean downloading = dccFile.isDownloading();

		if (downloading)
 	    {
			removed = this.removeFromTransferList(this.receivingFilesList,
											    dccFile);
        }
		else
 	    {
			removed = this.removeFromTransferList(this.sendingFilesList, dccFile);
        }

		// If the file was not found, nothing new starts. Each successful removal starts at most
		// one replacement, so the active count stays at or under eight.
		if (removed)
		{
			if (downloading)
			{
				trace("File REMOVED from the Receiving Tranfer List and transfer stopped!!!");
				this.tryReceiving();
			}
			else
			{
				trace("File REMOVED from the Sending Tranfer List and transfer stopped!!!");
				this.trySending();
			}
		}
	}

	/**
	 * remove the transfer from the list
	 */
	private boolean removeFromTransferList(ArrayList transferList, qnext.external.services.irc.a.c.DCCFile dccFile)
	{
		boolean removed = false;

		DccTransfer dccTransfer = null;

		Iterator it = transferList.iterator();

		while (it.hasNext())
		{
			dccTransfer = (DccTransfer) it.next();

			// Matches by object identity, so the callback must pass the same DCCFile instance the
			// transfer was built with. The loop stops at the first match and leaves dccTransfer
			// null when there is none.
			if (dccTransfer.dccFile == dccFile)
            {
				break;
            }
			else
            {
				dccTransfer = null;
            }
		}

		if (dccTransfer != null)
		{
			removed = transferList.remove(dccTransfer);
			// Unregistering the listener stops later events from this file from reaching the
			// manager.
			dccTransfer.dccFile.removeDCCFileListener(this);
		}

		return removed;
	}

	/**
	 * Static function that starts transferring immediately
	 */
	public static void startSendingImmediately(qnext.external.services.irc.a.c.DCCFile dccFile, Server ircServer,
                                               String fullFileName, String remoteNick)
	{
		DccSendTransfer dccTransfer = new DccSendTransfer(dccFile, ircServer,
                                                          fullFileName,
                                                          remoteNick);
		// No listener is added and nothing is recorded, so these transfers never wait in a queue
		// and do not count toward either limit.
		dccTransfer.startTransfer();
	}

	public static void startReceivingImmediately(qnext.external.services.irc.a.c.DCCFile dccFile, String remoteIP,
                                                 String remotePort,
                                                 Integer fileSize)
	{
		DccReceiveTransfer dccTransfer = new DccReceiveTransfer(dccFile,
														 remoteIP,
														 remotePort,
														 fileSize);
		dccTransfer.startTransfer();
	}
}
