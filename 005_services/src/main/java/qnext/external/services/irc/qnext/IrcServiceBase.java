package qnext.external.services.irc.qnext;

import qnext.external.services.irc.a.ag;

public abstract class IrcServiceBase
{

	protected IrcApplication	ircApplication	= null;

	protected ag		paramProvider;

	protected IrcServiceBase(ag paramProvider)
	{
		this.paramProvider = paramProvider;
	}

	public abstract void loadIRC(boolean minimized) throws Throwable;

	public abstract void closeIRC();

	/**
	 * Does nothing by default and keeps the existing provider; subclasses override this to apply a
	 * new one.
	 */
	public synchronized void reloadIRC(ag paramProvider) throws Throwable
	{
		// Nothing by default
	}

}
