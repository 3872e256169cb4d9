package qnext.external.services.lib.audio;

import java.util.Collection;
import java.util.Iterator;

/**
 *	Thread that delivers a state event to all listeners.
 */
public class StateNotifier extends Thread 
{
	private Collection 	listeners		= null;
	private AudioPlayerEvent  event;
	
	/**
	 *	Builds the event from the given values.
	 */
	public StateNotifier(int nValue0, int nValue1, double nValue2, Object nValue3, Collection listeners, Object sourceObj)
	{
		this.listeners  = listeners;
		event = new AudioPlayerEvent(sourceObj, nValue0, nValue1, nValue2,nValue3);
	}

	public StateNotifier(AudioPlayerEvent amplEvent, Collection listeners)
	{
		this.listeners	= listeners;
		event = amplEvent;
	}

	public void run() 
	{
		// With no listener collection, nothing is delivered.
		if (listeners == null) 
			return;
		
		// listeners are expected to be AudioListener instances
		for(Iterator iter = listeners.iterator(); iter.hasNext();)
		{
			AudioListener listener = 
					(AudioListener) iter.next();
			listener.stateUpdated(event);
		}
	}
}
