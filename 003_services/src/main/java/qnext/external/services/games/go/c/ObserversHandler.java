package qnext.external.services.games.go.c;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import qnext.external.services.games.go.common.config.Profile;
import qnext.external.services.games.go.common.data.Message;
import qnext.external.services.games.go.common.Commands;

/**
 * The observer handler to make sure the observers will all be handled properly
 *
 */
class ObserversHandler {
	/**
	 * Indicate if the system is running in debug mode.
	 */
	private static final boolean IS_DEBUG = false;

	/**
	 * Create a list to store the observers
	 */
	private LinkedList observers = new LinkedList();

	/**
	 * The blackplayer Name used to inform the observer when join. Default name is
	 * <code>"noname"</code>.
	 */
	private String blackPlayerName = "noname";

	/**
	 * The whiteplayer Name used to inform the observer when join. Default name is
	 * <code>"noname"</code>.
	 */
	private String whitePlayerName = "noname";

	/**
	 * The constructor with no parameter.
	 */
	public ObserversHandler() {
		return;
	}

	/**
	 * add a new observer to observer list and also change the status to OBSERVER
	 * automatically.
	 * 
	 * @param newObserver
	 *            to be added <class>GameClient</class>.
	 * @return if successful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean addObserver(GameClient newObserver) {
		try {
			// contains relies on GameClient.equals, which compares node text, name, status and
			// thread ID. A client that has a different status is not seen as a duplicate.
			if (observers.contains(newObserver)) {
				return false;
			} else {
				newObserver.setStatus(GameClient.OBSERVER);
				// The observer is appended, so the queue is first-come first-promoted through
				// removeFirstObserver.
				observers.add(newObserver);
				// after added need to tell her current status and players names.
				newObserver.send(qnext.external.services.games.go.common.data.GameMessages
						.createObserverInitMessage(GameClient.OBSERVER, blackPlayerName,
								whitePlayerName));
				// tell all observers about the new observer list
				sendToAll(getObserversList());
				return true;
			}
		} catch (Exception e) {
			// Any exception, such as a null observer, is reported as false rather than passed on.
			return false;
		}
	}

	/**
	 * Remove the <class>GameClient</class> from the observer list.
	 * 
	 * @param removeObserver
	 *            to be removed <class>GameClient</class> .
	 * @return if sucessful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean removeObserver(GameClient removeObserver) {
		try {
			try {
				// note use thread ID to find out which GameClient should be removed.
				int removeThreadID = removeObserver.getThreadID();
				// Removing by index without stepping back skips the element that follows each
				// removal, so two adjacent entries with the same thread ID leave one behind.
				for (int i = 0; i < observers.size(); i++) {
					if (removeThreadID == ((GameClient) observers.get(i)).getThreadID()) {
						observers.remove(i);
					}
				}
			} catch (NoSuchElementException e) {
				// get(i) with i below size does not throw NoSuchElementException, so failures end
				// up in the outer catch.
				return false; // fail to remove the observer
			}
			// The remaining observers get the updated list; the caller still has to tell the
			// players.
			sendToAll(getObserversList());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Remove the first <class>GameClient</class> in the observer handler list
	 * 
	 * @return the first observer <class>GameClient</class> object, or
	 *         <code>null</code> if there is none.
	 */
	public GameClient removeFirstObserver() {
		GameClient checkNull = null;
		try {
			// removeFirst throws on an empty list, and that is turned into null here.
			checkNull = (GameClient) observers.removeFirst();
		} catch (NoSuchElementException e) {
			return null;
		}
		return checkNull;
	}

	/**
	 * Send the <class>Message</class> to all observers.
	 * 
	 * @param content
	 *            <class>Message</class> to send to all the observers. To send
	 *            to the players, the player handler must be used.
	 * @return if successful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean sendToAll(Message content) {
		try {
			boolean isNoError = true;
			for (int i = 0; i < observers.size(); i++) {
				// The send is tried on every observer even after one fails; the result only says
				// whether all of them succeeded.
				if (!((GameClient) observers.get(i)).send(content))
					isNoError = false;
			}
			return isNoError;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * set the blackplayer Name.
	 * 
	 * @param input
	 *            , the new blackplayer name.
	 */
	public void setBlackPlayerName(String input) {
		blackPlayerName = input;
	}

	/**
	 * set the whiteplayer Name.
	 * 
	 * @param input
	 *            , the new whiteplayer name.
	 */
	public void setWhitePlayerName(String input) {
		whitePlayerName = input;
	}

	/**
	 * Function to get the observers list to inform the current obsersers.
	 * 
	 * @return an <class>Message<const>OBSERVERS</const></class> message which
	 *         contain the observer list.
	 */
	public Message getObserversList() {
		LinkedList observersList = new LinkedList();
		// The first element is the message type tag; the names follow in queue order.
		observersList.add(Commands.OBSERVERS);
		try {
			for (int i = 0; i < observers.size(); i++) {
				// A null entry stops the loop, and the partial list collected so far is still
				// sent.
				observersList.add(((GameClient) observers.get(i)).getName());
			}
		} catch (NullPointerException e) {
			// return what has been collected so far
		}
		return new Message(observersList);
	}

	/**
	 * Count the number of observers.
	 * 
	 * @return the observer account number.
	 */
	public int getObserverCount() {
		return observers.size();
	}

	/**
	 * Re-send the observer init message with the players' names to all
	 * observers so that they reinitialize the board.
	 */
	public void restartGame() {
		sendToAll(qnext.external.services.games.go.common.data.GameMessages
				.createObserverInitMessage(GameClient.OBSERVER, blackPlayerName,
						whitePlayerName));
	}

	/**
	 * Send the <class>Profile</class> to all observers.
	 * 
	 * @param content
	 *            <class>Profile</class> to send to all the observers. To send
	 *            to the players, the player handler must be used.
	 * @return if successful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean sendToAll(Profile content) {
		try {
			boolean isNoError = true;
			for (int i = 0; i < observers.size(); i++) {
				if (!((GameClient) observers.get(i)).send(content))
					isNoError = false;
			}
			return isNoError;
		} catch (Exception e) {
			return false;
		}
	}
}
