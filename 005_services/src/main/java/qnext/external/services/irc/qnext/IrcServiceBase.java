/*
 * Abstract base for an IRC service whose subclasses load and close the client. It keeps the
 * provider given at construction and an application that starts null. Reloading does nothing
 * unless a subclass overrides it.
 */
package qnext.external.services.irc.qnext;

import qnext.external.services.irc.a.ParameterProvider;

public abstract class IrcServiceBase
{

	protected IrcApplication	ircApplication	= null;

	protected ParameterProvider		paramProvider;

	protected IrcServiceBase(ParameterProvider paramProvider)
	{
		this.paramProvider = paramProvider;
	}

	public abstract void loadIRC(boolean minimized) throws Throwable;

	public abstract void closeIRC();

	public synchronized void reloadIRC(ParameterProvider paramProvider) throws Throwable
	{
		// Nothing by default
	}

}
