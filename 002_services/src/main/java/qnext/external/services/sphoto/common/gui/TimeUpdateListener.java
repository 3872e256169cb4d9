package qnext.external.services.sphoto.common.gui;

/**
 * Hears the slide show delay change, in seconds.
 */
public interface TimeUpdateListener
{
	/**
	 * Nothing here bounds the value, so implementations must handle zero or negative delays.
	 */
	void timeUpdated(int time);
}
