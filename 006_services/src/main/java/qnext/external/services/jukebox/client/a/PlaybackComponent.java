/*
 * Client-side playback filter that turns UI commands into TaskData messages for the audio chain
 * and turns audio updates back into UI state. connectPlayback registers it with the graph's
 * DynamicFilter, which wires outSelectAudio (commands out) and inUpdateAudio (updates in).
 * PlaybackCommandControl.doStart then fetches the status bar and sends the subtree root Duid.
 * startPlay, stopPlay, pausePlay and seek are synchronized on the component and also drive the
 * skin. Updates carrying track info, positions, buffer level and errors set fields and call
 * updateGui, which merges queued requests and redraws the seek slider and status bar on the Swing
 * event thread. End of track, a seek to the far right or an audio parse error moves to the next
 * song through the skin's GUI listener.
 */
package qnext.external.services.jukebox.client.a;

import com.qnext.skin.InstanceSlider;

import javax.media.Time;
import javax.swing.SwingUtilities;

import qnext.external.services.lib.a.a.FilterCommandControl;
import qnext.external.services.lib.a.a.DynamicFilter;
import qnext.external.services.lib.audio.file.KAudioInfo;
import qnext.external.services.lib.audio.file.AudioFileKeys;

public class PlaybackComponent extends qnext.external.services.lib.a.a.FilterBase
{
	/**
	 * Starts as STOPPED; position updates are dropped while STOPPED.
	 */
	private qnext.external.services.jukebox.client.data.PlaybackState playbackState = 
		qnext.external.services.jukebox.client.data.PlaybackState.STOPPED;

	/**
	 * Sent to the selection side when the filter starts.
	 */
	private qnext.external.services.common.data.Duid subTreeRootDuid = 
		qnext.external.services.common.data.Duid.UNDEFINED;
	private qnext.external.services.jukebox.client.gui.c.JukeboxSkin skinLayout;

    private qnext.external.services.jukebox.common.e.AudioSelectionListener outSelectAudio;
    private qnext.external.services.jukebox.common.e.AudioUpdateListener inUpdateAudio = new AudioUpdateHandler();
    
    /**
     * Sent with every start and every seek.
     */
    private qnext.external.services.jukebox.common.f.QualityLevel qualityLevel;
    private KAudioInfo audioInfo;
	
	//application level time info
	private qnext.external.services.jukebox.client.a.a.PlaybackTime totalTime;
	private qnext.external.services.jukebox.client.a.a.PlaybackTime  currentTime;
	private qnext.external.services.jukebox.client.data.Percent  bufferState;

	/**
	 * Track length in microseconds from the last KAudioInfo; it is 0 until one arrives, so earlier
	 * seeks go to position 0.
	 */
	private long duration;
	
	/**
	 * Marks that no volume has been chosen yet; the position handler compares against it with ==.
	 */
	private static final double UNDEFINED_VOLUME = Double.MIN_VALUE;
	private double normVolume = UNDEFINED_VOLUME;
	
    private qnext.external.services.jukebox.client.gui.StatusBarUpdater statusBar;
    /**
     * Class key for finding the status bar in the graph environment, taken once from a throwaway
     * instance built with null.
     */
    private static final Class statusBarClass = new qnext.external.services.jukebox.client.gui.StatusBarUpdater(null).getClass(); 
        
	private static boolean isTraceIncommingData = false;

	/**
	 * Set when a -1 position triggers the move to the next song, so repeated end markers do not
	 * skip again; cleared when updateGui moves the seek slider.
	 */
	private boolean isNaturalEndReached = false;
	/**
	 * Posted to the event thread by updateGui; exceptions are printed and not passed on to the
	 * event queue.
	 */
	final Runnable guiUpdateRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				updateGui();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * True while a guiUpdateRunnable is queued; it is guarded by guiUpdateRunnable's monitor, so
	 * at most one run is waiting.
	 */
	private boolean isPendingUpdate;
	private int destroyState = STATE_NOT_DESTROYED;
	
	public PlaybackComponent(qnext.external.services.common.data.Duid subTreeRootDuid, 
		qnext.external.services.jukebox.client.gui.c.JukeboxSkin skinLayout)

	{
		this.subTreeRootDuid = subTreeRootDuid;
		this.skinLayout = skinLayout;
	}

	public void connectPlayback()
	{		
		DynamicFilter df = getDynamicFilter();
		// The strings name this class's pin getter and setter, so renaming getInUpdateAudio or
		// setOutSelectAudio means changing them here too.
		df.addFilter(this, "getInUpdateAudio", "setOutSelectAudio" );
		df.connectFilter(this);
		// Starting runs PlaybackCommandControl.doStart, which uses outSelectAudio.
		start();
	}
	public void disconnectPlayback()
	{
	    DynamicFilter df = getDynamicFilter();
	    df.disconnectFilter(this);		
	}
	//commandControl is the actual object that is connected to the server
	//need to set the starter after connection happens then the commandControl
	//instance will have the source object here
	protected FilterCommandControl createFilterCommandControl()
	{
		PlaybackCommandControl result = new PlaybackCommandControl(this);
		return(result);
	}
    public void setOutSelectAudio(qnext.external.services.jukebox.common.e.AudioSelectionListener out)
    {
        outSelectAudio = out;
    }
    public qnext.external.services.jukebox.common.e.AudioUpdateListener getInUpdateAudio()
    {
        return(inUpdateAudio);
    }
	
	private void gotoNextSong()
	{
		// Stops both locally and toward the audio chain (stopPlay also clears the position) before
		// the GUI listener picks the next song.
		qnext.external.services.jukebox.client.gui.c.ClientGuiActions listener = 
			(qnext.external.services.jukebox.client.gui.c.ClientGuiActions)skinLayout.getGuiListener();
		playbackState = qnext.external.services.jukebox.client.data.PlaybackState.STOPPED;
		skinLayout.performPlaybackStateAction(playbackState);
		stopPlay();
		listener.performSongNext();
	}

	public qnext.external.services.jukebox.client.data.PlaybackState getPlaybackState()
	{
		return(playbackState);
	}

	
	public void setQualityLevel(qnext.external.services.jukebox.common.f.QualityLevel level)
	{
		qualityLevel = level;
	}
	
	//gui status
	private void updateGui()
	{
		// Off the event thread only a request is queued, and a call made while one is pending is
		// merged into it; for example, ten position updates before the event thread runs give one
		// redraw.
		if(false == SwingUtilities.isEventDispatchThread())
		{
			synchronized(guiUpdateRunnable)
			{
				if(true == isPendingUpdate)
				{
					return;
				}
				isPendingUpdate = true;
			}
			try
			{
				SwingUtilities.invokeLater(guiUpdateRunnable);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return;
		}
		synchronized(guiUpdateRunnable)
		{
			// Cleared before redrawing so that updates arriving during the redraw queue a new one.
			isPendingUpdate = false;		
		}

		// Nothing is drawn before the filter has started.
		if(false == isStartedAtLeast())
		{
			return;
		}
		qnext.external.services.jukebox.client.a.a.PlaybackTime ctime;
		// With no position yet, after a stop or before the first update, the display shows 0.
		if(null == currentTime)
		{
			ctime = new qnext.external.services.jukebox.client.a.a.PlaybackTime(0);	
		}else
		{
			ctime = currentTime;
		}

		//update internal seek
		InstanceSlider seekSl = skinLayout.getSeekSlider();
		qnext.external.services.common.gui.skin.SliderDelegateUI ui = (qnext.external.services.common.gui.skin.SliderDelegateUI)seekSl.getUI();
		// The slider is left alone while the user drags it.
		if(false ==  ui.isDragging())
		{
			double value = 0;
			if((null != totalTime) && 
				(totalTime.getTimeInMicroSec() > 0))
			{
				// Fraction played: 30,000,000 of 120,000,000 µs gives 0.25, which becomes 250 on a
				// 0..1000 slider. An unknown or zero total time gives 0.
				value = (double)ctime.getTimeInMicroSec() / (double)totalTime.getTimeInMicroSec();
			}
			int min = seekSl.getMinimum();
			int max = seekSl.getMaximum();
			int cvalue = seekSl.getValue();

			int value1 = min + (int)Math.round(value * (max - min));
			// The slider is written only when its value changes, and such a change also rearms
			// end-of-track handling.
			if(value1 != cvalue)
			{
				seekSl.setValue(value1);
				isNaturalEndReached = false;
			}
		}
		//update external_display/status bar
		Time t = new Time(ctime.getTimeInMicroSec() * 1000);
		statusBar.setTime(t);
		
		if(null != bufferState)
		{
			statusBar.updateBufferState(bufferState.getPercent());
			// The buffer level shows until it reports 100, then is dropped so later redraws skip
			// it.
			if(100 == bufferState.getPercent())
			{
				bufferState = null;
			}
		}
	}

	//gui command calls
    public synchronized void startPlay()
    {
       	//Need to re-initalize the flow control to match the quality of the client handling outIn
    	outSelectAudio.selectAudio(new qnext.external.services.lib.a.a.a.TaskData(qualityLevel));

    	// After the quality message, STARTED is sent, then a seek to the remembered position.
    	// Resuming after a pause continues where it was; after a stop the position is null and no
    	// seek is sent.
    	playbackState = qnext.external.services.jukebox.client.data.PlaybackState.STARTED;
		outSelectAudio.selectAudio(new qnext.external.services.lib.a.a.a.TaskData(playbackState));
    	if(null != currentTime)
    	{
        	qnext.external.services.jukebox.common.f.AudioParam seek = 
        		new qnext.external.services.jukebox.common.f.AudioParam(qualityLevel, currentTime.getTimeInMicroSec());
    		outSelectAudio.selectAudio(new qnext.external.services.lib.a.a.a.TaskData(seek));
    	}
		skinLayout.performPlaybackStateAction(playbackState);
    }
    public synchronized void stopPlay()
    {
		playbackState = qnext.external.services.jukebox.client.data.PlaybackState.STOPPED;
		outSelectAudio.selectAudio(new qnext.external.services.lib.a.a.a.TaskData(playbackState));
		//reset client data + gui
		skinLayout.performPlaybackStateAction(playbackState);
		// Clearing the position makes the next startPlay begin without a seek and makes the GUI
		// show 0.
		currentTime = null;
		updateGui();
    }
    public synchronized void pausePlay()
    {
     	playbackState = qnext.external.services.jukebox.client.data.PlaybackState.PAUSED;
    	outSelectAudio.selectAudio(new qnext.external.services.lib.a.a.a.TaskData(playbackState));
     	skinLayout.performPlaybackStateAction(playbackState);
    }
    
	public synchronized void seek(double leftToRightValue)
	{
		// A seek to the far right (exactly 1) means go to the next song instead of seeking.
		if( 1 == leftToRightValue )
		{
			gotoNextSong();
			return;
		}

		// Example: 0.5 of a 180,000,000 µs track seeks to 90,000,000 µs; the position is also
		// stored locally right away.
		long seek = Math.round(leftToRightValue * (double) duration);
		currentTime = new qnext.external.services.jukebox.client.a.a.PlaybackTime(seek);
		//update jukebox
		qnext.external.services.jukebox.common.f.AudioParam seekQl = 
			new qnext.external.services.jukebox.common.f.AudioParam(qualityLevel, seek);
		outSelectAudio.selectAudio(new qnext.external.services.lib.a.a.a.TaskData(seekQl));		
	}
	
    public void setVolume(double leftToRightValue)
    {
    	// Always remembered, but sent only once a position has been reported; until then the first
    	// incoming PlaybackTime sends it.
    	normVolume = leftToRightValue;
    	
    	if(null == currentTime)
    	{
    		return;
    	}
		qnext.external.services.jukebox.client.data.NormalizedVolume volume = 
			new qnext.external.services.jukebox.client.data.NormalizedVolume(leftToRightValue);
		outSelectAudio.selectAudio(new qnext.external.services.lib.a.a.a.TaskData(volume));
    }
    public double getVolume()
    {
    	return(normVolume);
    }
    
    public double getDuration()
    {
    	// Seconds of the current track, or 0.0 before any KAudioInfo.
    	if( totalTime == null)
    		return 0.0;
    	else
    		return totalTime.getTimeInSec();
    }
		
	private class AudioUpdateHandler
		implements qnext.external.services.jukebox.common.e.AudioUpdateListener
	{
		/**
		 * Dispatches on the payload type; null data is traced and matches no branch.
		 */
		public void updateAudio(qnext.external.services.lib.a.a.a.TaskData audioIn)
		{
			Object data = audioIn.getData();
            if(null == data)
            {
            	qnext.external.services.debug.DebugTrace.traceErr("KJBPlaybackComponent:updateAudio null data");
            }
			if( data instanceof KAudioInfo )
			{
				audioInfo = (KAudioInfo) data;
				// Duration is read in microseconds and drives both seek and the slider ratio.
				duration = audioInfo.			
					getProperty(AudioFileKeys.AUDIO_FILE_DURATION_MICRO_SEC);
				totalTime = new qnext.external.services.jukebox.client.a.a.PlaybackTime(duration);
			}else if(data instanceof  qnext.external.services.jukebox.client.data.PlaybackState )
			{
				qnext.external.services.jukebox.client.data.PlaybackState status = 
					(qnext.external.services.jukebox.client.data.PlaybackState) data;
				qnext.external.services.debug.DebugTrace.traceln("KJBPlaybackComponent received: " + status);
			}else if( data instanceof qnext.external.services.jukebox.client.a.a.PlaybackTime)
			{
				// Holds the component's lock, the same one the play commands use, so position
				// handling does not interleave with start, stop, pause or seek.
				synchronized(PlaybackComponent.this)
				{
					if(qnext.external.services.jukebox.client.data.PlaybackState.STOPPED == 
						playbackState)
					{
						return; //playback was stopped. EOM (End of music) messages should be
					//gobbled up
					}
					boolean wasCurrentTimeNull = (null == currentTime);
					currentTime = (qnext.external.services.jukebox.client.a.a.PlaybackTime) data;

					// -1 marks the end of the track; the first one moves to the next song, and
					// later ones are ignored until the slider moves again.
					if(-1 == currentTime.getTimeInMicroSec() && (false == isNaturalEndReached))
					{
						isNaturalEndReached = true;
						gotoNextSong();
					}
					
					// On the first position after a null one, a volume chosen earlier is sent.
					if(true == wasCurrentTimeNull && (UNDEFINED_VOLUME != normVolume))
					{
						setVolume(normVolume);
					}
					updateGui();
				}
			}else if(data instanceof qnext.external.services.jukebox.client.data.Percent )
			{
				bufferState = (qnext.external.services.jukebox.client.data.Percent) data;
				updateGui();
			}else if(data instanceof qnext.external.services.lib.audio.AudioPlayerEvent )
			{
				qnext.external.services.lib.audio.AudioPlayerEvent event = 
					(qnext.external.services.lib.audio.AudioPlayerEvent) data;
                // Every player event is shown, and a parse error also skips to the next song.
                statusBar.updateErrorEvent(event);				
				if(qnext.external.services.lib.audio.AudioPlayerEvent.ERR_PARSE_AUDIO == event )
				{
					qnext.external.services.jukebox.client.gui.c.ClientGuiActions lsn = 
						(qnext.external.services.jukebox.client.gui.c.ClientGuiActions)skinLayout.getGuiListener();
					lsn.performSongNext();
			} }else if(data instanceof qnext.external.services.jukebox.client.data.ServerDataStatus )
			{
				qnext.external.services.jukebox.client.data.ServerDataStatus event = 
					(qnext.external.services.jukebox.client.data.ServerDataStatus) data;
				// Only NO_SERVER_DATA is reported; other statuses are ignored.
				if(qnext.external.services.jukebox.client.data.ServerDataStatus.NO_SERVER_DATA == event )
				{
					statusBar.updateErrorEvent(qnext.external.services.lib.audio.AudioPlayerEvent.ERR_NO_SERVER_DATA);
				}
			}
			if(true == isTraceIncommingData)
			{
				qnext.external.services.debug.DebugTrace.traceln("KJBPlaybackComponent:updateAudio ");
			}
		}
	}
	
    //-------------------------------------------------------------------
    public void destroy()
    {
		// Only the first call goes on to tear down; later calls return here.
		synchronized(this)
		{
			if(STATE_NOT_DESTROYED == destroyState)
			{
				if(STATE_NOT_DESTROYED == destroyState)
				{
					destroyState = STATE_DESTROYED;
				}
			}else if(STATE_DESTROYED == destroyState)
			{
				return; //destroyed already
			}
		}
		super.destroy();
		statusBar = null;
    }
    

    public qnext.external.services.common.data.Duid getSubTreeRootDuid()
    {
        return(subTreeRootDuid);
    }
    
	/**
	 * Command control for this filter; doStart prepares the component before the base start.
	 */
	private class PlaybackCommandControl
		extends qnext.external.services.lib.a.a.FilterStateControl
	{
		public PlaybackCommandControl(qnext.external.services.lib.a.a.Filter filter)
		{
			super(filter);
		}
		public qnext.external.services.lib.a.a.FilterState doStart()
		{
			qnext.external.services.lib.a.a.EnvironmentSide bi = getBuildGraph().getEnvironmentInnerSide();
			// The status bar is looked up by class in the graph's inner environment; updateGui
			// writes to it.
			statusBar = (qnext.external.services.jukebox.client.gui.StatusBarUpdater) bi.getEnvironmentVariableOfClass(statusBarClass);
			
			// The subtree root goes to the selection side before the base start.
			outSelectAudio.selectSubTreeRootDuid(subTreeRootDuid);
			qnext.external.services.lib.a.a.FilterState result = super.doStart();

			return(result);
		}
		public qnext.external.services.lib.a.a.FilterState doStop()
		{
			return(super.doStop());
		}
	}
}
