package qnext.external.services.irc.qnext;

import qnext.external.services.irc.a.al;
import qnext.external.services.irc.a.ax;
import qnext.external.services.irc.a.b.a;
import qnext.external.services.irc.a.f_2;
import qnext.external.services.irc.a.n;
import qnext.external.services.irc.a.o;

public class IrcServiceAdapter extends a implements f_2, n
{

	private static final String	QNEXT_FATAL_MARKER	= "QNEXT REPORT:";

	private ChannelListListener	listener;

	private al						chanList	= null;
	private qnext.external.services.irc.a.e_2	status		= null;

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

	public void serverConnected(qnext.external.services.irc.a.g arg0)
	{

	}

	public void serverDisconnected(qnext.external.services.irc.a.g arg0)
	{

	}

	public void sourceCreated(ax task, Boolean isList)
	{
		// The two checks are independent, so a task of both types is stored and subscribed in both
		// fields.
		if (task instanceof al)
		{
			this.chanList = (al) task;
			this.chanList.addChanListListener( this );
		}

		if (task instanceof qnext.external.services.irc.a.e_2)
		{
			this.status = (qnext.external.services.irc.a.e_2) task;
			this.status.addSourceListener( this );
		}
	}

	public void sourceRemoved(ax task)
	{
		if (task instanceof al)
		{
			// Unsubscribes the stored list rather than the passed task; this assumes the removed
			// task is the one registered in sourceCreated.
			this.chanList.removeChanListListeners( this );
			this.chanList = null;
		}

		if (task instanceof qnext.external.services.irc.a.e_2)
		{
			this.status.removeSourceListener( this );
			this.status = null;
		}
	}

	public void channelAdded(o mChannel, al list)
	{
		listener.channelAdded(mChannel.name);
	};

	public void channelBegin(al list)
	{
		listener.chanListBegin(list.getChannels());
	}

	public void channelEnd(al list)
	{
		listener.chanListEnd(list.getChannels());
	}

	public void messageReceived(String from, String message, ax task)
	{
		
	}

	public void noticeReceived(String notice, String message, ax task)
	{
		
	}

	public void action(String who, String message, ax task)
	{

	}

	public void clear(ax task)
	{
		
	}

	 // Reports starting with the marker carry a connection failure reason
	 public void reportReceived(String line, ax task) {
		 // The match is case-sensitive and any other report line is ignored.
		 if( line.startsWith(QNEXT_FATAL_MARKER)) {
			 // Only the marker is cut off, so "QNEXT REPORT: timeout" reaches the listener as "
			 // timeout", with its leading space kept.
			 String l = line.substring(QNEXT_FATAL_MARKER.length());
			 listener.connectionFailed(l);
		 }
	 }
	
}
