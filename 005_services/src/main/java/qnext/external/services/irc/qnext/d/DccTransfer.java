package qnext.external.services.irc.qnext.d;

import qnext.external.services.irc.a.at;

/**
 * Class that make the transfer
 *
 */
public abstract class DccTransfer
{
    protected qnext.external.services.irc.a.c.c dccFile;

    protected DccTransfer(qnext.external.services.irc.a.c.c dccFile) { this.dccFile = dccFile; }

	/**
	 * Transfers must start on the event dispatch thread; from other threads the start is queued
	 * and this returns at once.
	 */
	public void startTransfer()
	{
		// this ensures we are in the event dispatcher thread
		if (at.isEventThread())
        {
			this.startTransferPrivate();
        }
		else
        {
			// The method is named by string, so renaming startTransferPrivate breaks this call.
			at.dispatchEventAsync( this, "startTransferPrivate", new Object [0] );
        }
	}

	public abstract void startTransferPrivate();
}
