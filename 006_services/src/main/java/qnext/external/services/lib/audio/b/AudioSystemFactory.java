package qnext.external.services.lib.audio.b;

/**
 * It allows to use the audio system.
 */
public class AudioSystemFactory {

	/**
	 * Created on the first getDefault call and then shared by every caller.
	 */
	private static IAudioSystem audioSystem;


	/**
	 * Get the object which implement <code>IAudioSystem</code> interface.
	 */
	public static final synchronized IAudioSystem getDefault() {

		// Synchronization ensures that only one instance is built, even on the first concurrent
		// calls.
		if ( null == audioSystem ) {

			audioSystem = new VorbisMpegAudioSystem();
		}

		return audioSystem;
	}


}
