package qnext.external.services.lib.audio;

import java.util.Map;

/**
 * Receives audio open, progress and state events; implementations must supply all four callbacks.
 */
public abstract interface AudioListener {

	/**
	 * listen to the audio progress events
	 */
	public abstract void progress(int bufNum, long time,
			byte[] sampleBuffer, Map properties);
	
	/**
	 * listen to the audio open event
	 */
	public abstract void opened(Object stream, Map properties);
	
	/**
	 * register the parent audioController.
	 */
	public abstract void setController(AudioPlayer audioController);
	
	/**
	 * listen to audio state updates
	 */
	public abstract void stateUpdated(AudioPlayerEvent state);
	
}
