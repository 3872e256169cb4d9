package qnext.external.services.irc.qnext.d;

import qnext.external.services.irc.a.EventDispatcher;

/**
 * Class that make the transfer
 *
 */
public abstract class DccTransfer
{
    protected qnext.external.services.irc.a.c.DCCFile dccFile;

    protected DccTransfer(qnext.external.services.irc.a.c.DCCFile dccFile) { this.dccFile = dccFile; }

	/**
	 * Transfers must start on the event dispatch thread; from other threads the start is queued
	 * and this returns at once.
	 */
	public void startTransfer()
	{
		// this ensures we are in the event dispatcher thread
		if (EventDispatcher.isEventThread())
        {
			this.startTransferPrivate();
        }
		else
        {
			// The method is named by string, so renaming startTransferPrivate breaks this call.
			EventDispatcher.dispatchEventAsync( this, "startTransferPrivate", new Object [0] );
        }
	}

	public abstract void startTransferPrivate();
}
