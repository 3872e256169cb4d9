package qnext.external.services.games.go.c;

import qnext.external.services.games.go.common.config.Profile;
import qnext.external.services.games.go.common.data.Message;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ServiceAPI;
import qnext.external.services.games.go.common.Commands;

/**
 * This main server-side class handles the players and also game status
 *
 */
public class GameManager {

	/**
	 * Tell if this manager is started in local usage for debug
	 */
	private static final boolean LOCAL_USAGE = false;

	/**
	 * Debug flag.
	 */
	private static final boolean IS_DEBUG = false;

	/**
	 * the one class to handle all observers.
	 */
	private ObserversHandler observersHandler;
	/**
	 * the one class to handle black and white players.
	 */
	private PlayersHandler playersHandler;
	/**
	 * handle all the moves that has been made in the whole game.
	 */
	private HistoryManager historyManager;

	/**
	 * ServiceAPI object used to look up the user names.
	 */
	private ServiceAPI api;

	/**
	 * To keep track the newest profile which maybe changed during the game.
	 */
	private Profile newProfile;
	/**
	 * To keep track the current profile which may use in each new game.
	 */
	private Profile currentProfile;
	/**
	 * Whether a game is currently running.
	 */
	private boolean isGameStarted = false;
	/**
	 * To save the initial profile.
	 */
	private Profile initProfile;
	
	

	/**
	 * <class>GameManager</class> constructor. Takes in an object of type
	 * <class>ServiceAPI</class> and a a profile which show all the game details.
	 * 
	 * @param api
	 *            <class>ServiceAPI</class> used to look up user names.
	 * @param profile
	 *            the initial game profile.
	 */
	public GameManager(ServiceAPI api, Profile profile) {
		currentProfile = profile;
		// Kept apart from currentProfile so that every restart can fall back to the profile the
		// game started with.
		initProfile = profile;
		this.api = api;
		observersHandler = new ObserversHandler();
		playersHandler = new PlayersHandler();
		historyManager = new HistoryManager();
		return;
	}

	/**
	 * Use to register new client, based on the client status to assign it with
	 * different protocol.
	 * 
	 * @param me
	 *            <class>BroadcastNode</class>
	 * @param threadId
	 *            thread number assigned for this node to use.
	 */
	public synchronized void register(BroadcastNode me, int threadId) {
		// Synchronized so that two joins cannot both take the same free player seat.
		GameClient newClient = new GameClient(me, threadId);
		// Name lookup happens before seating, so the init messages sent to the other player
		// already carry this name.
		newClient.setName(api.getUser(threadId));
		// try to add the new client as a player
		if (!playersHandler.addPlayer(newClient)) {
			// seem it is too many players, so assign it as observer
			observersHandler.addObserver(newClient);

			/*
			 * Note : send the player the current code, because when the new player is
			 * added, the other client may either send the current code, or send a new
			 * code which has not been been officially accepted.
			 */
			newClient.send(currentProfile);

			// check if game started
			if (isGameStarted) {
				// send the accept new board to the new coming observer
				newClient.send(qnext.external.services.games.go.common.data.GameMessages.ACCEPT_NEW_GAME);
			}
			// then send history information
			newClient.send(new Message(historyManager.getMadeMoves()));
			// update players about the new observer
			Message observerList = observersHandler.getObserversList();
			// Only the players are told here, because addObserver has already sent the new list to
			// every observer.
			playersHandler.sendToBoth(observerList);
		} else {
			// a player was added, so a new game starts
			isGameStarted = true;
			// Observers cache the player names, so they are refreshed on each seating for later
			// observer init messages.
			observersHandler.setBlackPlayerName(playersHandler.getBlackPlayerName());
			observersHandler.setWhitePlayerName(playersHandler.getWhitePlayerName());
			// The history is cleared on every seating, including the first player, who has no
			// opponent yet.
			historyManager.clear(); // new game should delete all history
		}
	}

	/**
	 * Use to unregister a client.
	 * 
	 * @param me
	 *            the <class>BroadcastNode</class> representation of the user.
	 * @param threadID ID
	 */
	public synchronized void unregister(BroadcastNode me, int threadID) {
		// A non-null result means a player seat was freed. The first observer takes it, and if
		// there are none, addPlayer(null) does nothing.
		if (null != playersHandler.removePlayer(me)) {
			// a player left, so promote the first observer to player
			playersHandler.addPlayer(observersHandler.removeFirstObserver());
			// add function to change the player
			observersHandler.setBlackPlayerName(playersHandler.getBlackPlayerName());
			observersHandler.setWhitePlayerName(playersHandler.getWhitePlayerName());
			// Any player departure ends the current game, so the history and the negotiated
			// profile are reset.
			historyManager.clear(); // new game should delete all history
			observersHandler.restartGame();
			isGameStarted = false;
			currentProfile = initProfile;
			newProfile = null;
		} else {
			// simply remove it
			observersHandler.removeObserver(new GameClient(me, threadID, api
					.getUser(threadID), GameClient.OBSERVER));
		}
		// tell both players and observers about the new observer list.
		Message observerList = observersHandler.getObserversList();
		playersHandler.sendToBoth(observerList);
		observersHandler.sendToAll(observerList);
	}

	/**
	 * This function is to tell the players about how the other play. It wil tell
	 * the another side about how it play. at same time , it will tell all the
	 * observers about how the two players play.
	 * 
	 * @param me
	 *            this is the <class>BroadcastNode</class> which sent the message.
	 * @param messageBuffer
	 *            the <class>Message</class> which will be proceed.
	 */
	public synchronized void proceedMessage(BroadcastNode me, Message messageBuffer) {
		// put the move to history
		historyManager.addMove(messageBuffer);
		// get the content data.
		String moveType = messageBuffer.getContentAt(0);

		// first check if is give up this match.
		if (moveType.equals(Commands.GIVE_UP)) {
			// tell the other side that this player gave up and send that message to everyone.
			playersHandler.sendToOther(me, messageBuffer);
			// The give-up move also goes into the history, before the roles are switched.
			observersHandler.sendToAll(messageBuffer);
			// Roles rotate only when someone is waiting; with no observers, both players stay
			// where they are.
			if (0 != observersHandler.getObserverCount()) {

				// switch the players role
				GameClient restartToBlack = playersHandler.removePlayer(me);
				// The first waiting observer takes the freed seat, which removePlayer may already
				// have moved to the other colour.
				GameClient promoteToWhite = observersHandler.removeFirstObserver();
				playersHandler.addPlayer(promoteToWhite);
				observersHandler.setBlackPlayerName(playersHandler.getBlackPlayerName());
				observersHandler.setWhitePlayerName(playersHandler.getWhitePlayerName());
				// join the player who gave up to observers
				observersHandler.addObserver(restartToBlack);

				// restart the game with two player.
				playersHandler.restartGame();
				// Observers are reset after the seating change, so their init message names the
				// new players.
				observersHandler.restartGame();
				// allow the board graph to regenerate
				observersHandler.sendToAll(qnext.external.services.games.go.common.data.GameMessages.ACCEPT_NEW_GAME);

				// tell every one about player and observer
				Message observerList = observersHandler.getObserversList();
				playersHandler.sendToBoth(observerList);
				observersHandler.sendToAll(observerList);

				// restart the history
				historyManager.clear();
				isGameStarted = false;
				currentProfile = initProfile;
				newProfile = null;
			}

		} else if (moveType.equals(Commands.ACCEPT_NEW_GAME)) {
			// check if the two player agree to start a new game.

			// regenerate the history
			playersHandler.sendToOther(me, messageBuffer);
			// The history is wiped, yet the ACCEPT_NEW_GAME message itself was added before this
			// point and is not recorded by addMove anyway.
			historyManager.clear();
			// change the current profile to new profile
			if (null != newProfile)
				currentProfile = newProfile;
			else
				currentProfile = initProfile;
			// tell everyone to let them regenerate the board
			observersHandler.sendToAll(currentProfile);
			observersHandler.sendToAll(messageBuffer);
			// This path is synchronized like register and unregister, so it cannot run
			// while seating changes.
			isGameStarted = true;
		} else {
			// simply tell the other the board.
			playersHandler.sendToOther(me, messageBuffer);
			observersHandler.sendToAll(messageBuffer);
		}
	}

	/**
	 * A profile change only takes effect at the next ACCEPT_NEW_GAME. Until then, observers who
	 * join still receive currentProfile.
	 */
	public synchronized void proceedMessage(BroadcastNode me, Profile profile) {
		// remember the new profile for the next game
		this.newProfile = profile;
		// send the profile to other player
		playersHandler.sendToOther(me, profile);
		observersHandler.sendToAll(profile);
	}
}
