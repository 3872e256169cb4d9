package qnext.external.services.common.gui.mediaplayerdialog;

import qnext.external.services.common.gui.skin.GuiListener;

/**
 * Commands from the skin's player buttons, which the media player dialog implements.
 */
public interface MediaPlayerControls extends GuiListener {

	/**
	 * start the player playing and perform switching between play and stop
	 */
	public void performPlay();

	/**
	 * stop the player play
	 */
	public void performStop(boolean isPlayFireEndOfMedia);

	/**
	 * perform one frame backward. the player will be switched to stop prior to performing the skip
	 */
	public void performPrevFrame();

	/**
	 * perform one frame forward. the player will be switched to stop prior to
	 * performing the skip
	 */
	public void performNextFrame();

	/**
	 * performs the rewind of the player playback
	 */
	public void performRewind();

	/**
	 * performs the fast-forward of the player playback
	 */
	public void performForward();

	/**
	 * toggle between mute and unmute for the volume of the movie
	 */
	public void performMute();

}
