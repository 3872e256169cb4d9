/*
 * Bridges events from the IRC plugin layer to a ChannelListListener. When a channel-list or status
 * source is created, the adapter registers itself on it; when that source is removed, it
 * unregisters and drops the reference. Channel-list begin, add and end events are forwarded as a
 * channel name or as the list's channels. Status reports that start with the marker are forwarded
 * as connection failures with the marker removed. Server, message, notice, action and clear
 * callbacks do nothing.
 */
package qnext.external.services.irc.qnext;

import qnext.external.services.irc.a.ChanList;
import qnext.external.services.irc.a.Source;
import qnext.external.services.irc.a.b.Plugin;
import qnext.external.services.irc.a.SourceEventListener;
import qnext.external.services.irc.a.ChanListListener;
import qnext.external.services.irc.a.ChannelInfo;

public class IrcServiceAdapter extends Plugin implements SourceEventListener, ChanListListener
{

	private static final String	QNEXT_FATAL_MARKER	= "QNEXT REPORT:";

	private ChannelListListener	listener;

	private ChanList						chanList	= null;
	private qnext.external.services.irc.a.Status	status		= null;

	public IrcServiceAdapter(ChannelListListener listener)
	{
		super( null );
		this.listener = listener;
	}

	@Override
	public void unload()
	{
		this.listener = null;
		super.unload();
	}

	public void serverConnected(qnext.external.services.irc.a.Server arg0)
	{

	}

	public void serverDisconnected(qnext.external.services.irc.a.Server arg0)
	{

	}

	public void sourceCreated(Source task, Boolean isList)
	{
		if (task instanceof ChanList)
		{
			this.chanList = (ChanList) task;
			this.chanList.addChanListListener( this );
		}

		if (task instanceof qnext.external.services.irc.a.Status)
		{
			this.status = (qnext.external.services.irc.a.Status) task;
			this.status.addSourceListener( this );
		}
	}

	public void sourceRemoved(Source task)
	{
		if (task instanceof ChanList)
		{
			// Unregisters through the stored field rather than task, so a matching sourceCreated
			// must have set it first.
			this.chanList.removeChanListListeners( this );
			this.chanList = null;
		}

		if (task instanceof qnext.external.services.irc.a.Status)
		{
			this.status.removeSourceListener( this );
			this.status = null;
		}
	}

	public void channelAdded(ChannelInfo mChannel, ChanList list)
	{
		listener.channelAdded(mChannel.name);
	};

	public void channelBegin(ChanList list)
	{
		listener.chanListBegin(list.getChannels());
	}

	public void channelEnd(ChanList list)
	{
		listener.chanListEnd(list.getChannels());
	}

	public void messageReceived(String from, String message, Source task)
	{
		
	}

	public void noticeReceived(String notice, String message, Source task)
	{
		
	}

	public void action(String who, String message, Source task)
	{

	}

	public void clear(Source task)
	{
		
	}

	 // Reports starting with the marker carry a connection failure reason
	 public void reportReceived(String line, Source task) {
		 if( line.startsWith(QNEXT_FATAL_MARKER)) {
			 // The marker is 13 characters long, so "QNEXT REPORT:timeout" yields "timeout" as the
			 // failure reason.
			 String l = line.substring(QNEXT_FATAL_MARKER.length());
			 listener.connectionFailed(l);
		 }
	 }
	
}
