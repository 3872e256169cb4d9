package qnext.external.services.irc.qnext.gui;

/**
 * The RetrieveChannelsListener interface. It is notified when a retrieve channel process is started,
 * paused or finished
 */


public interface RetrieveChannelsListener {

	/**
	 * Notifies the retrieve channel process started.
	 */
	void retrieveChannelsStarted();

	/**
	 * Notifies the retrieve channel process is paused.
	 */
	void retrieveChannelsPaused();

	/**
	 * Notifies the retrieve channel process finished.
	 */

	void retrieveChannelsFinished();
}
