package qnext.external.services.games.go.c;

import qnext.external.services.games.go.common.config.Profile;
import qnext.external.services.games.go.common.data.Message;
import qnext.services.api.BroadcastNode;

/**
 * Handler class for holding the two players
 *
 */
class PlayersHandler {
	/**
	 * Indicate if the system is running in debug mode.
	 */
	private static final boolean isDebug = false;

	/**
	 * Whether the black player is connected.
	 */
	private boolean isBlackConnected = false;
	/**
	 * Whether the white player is connected.
	 */
	private boolean isWhiteConnected = false;

	/**
	 * Store the informations of the black player.
	 */
	private GameClient blackPlayer;
	/**
	 * Store the informations of the white player.
	 */
	private GameClient whitePlayer;

	/**
	 * add a new player. Add a new palyer which can be either black player or
	 * white player.
	 * 
	 * @param player
	 *            to be added <class>GameClient</class>.
	 * @return if successful <code>true</code> else if not added
	 *         <code>false</code> .
	 */
	public boolean addPlayer(GameClient player) {
		// A null player, such as an empty observer queue, is rejected so that no seat gets taken.
		if (null != player) {
			// Black is always filled first; white only once black is connected.
			if (!isBlackConnected) {
				// record it as black player
				player.setStatus(GameClient.BLACK_PLAYER);
				blackPlayer = player;
				// A seat counts as connected only if the init message was delivered; a failed send
				// leaves it free while blackPlayer stays set.
				isBlackConnected = sendToBlack(qnext.external.services.games.go.common.data.GameMessages
						.createClientInitMessage(GameClient.BLACK_PLAYER, isWhiteConnected,
								(null != whitePlayer) ? whitePlayer.getName() : null));
				if (isWhiteConnected) {
					// tell the other side that one blackplayer is added in
					sendToWhite(qnext.external.services.games.go.common.data.GameMessages
							.createClientInitMessage(GameClient.WHITE_PLAYER, isBlackConnected,
									blackPlayer.getName()));
				}
			} else if (!isWhiteConnected) {
				// white player isn't on
				player.setStatus(GameClient.WHITE_PLAYER);
				whitePlayer = player;
				// A seat counts as connected only if the init message was delivered; a failed send
				// leaves it free while whitePlayer stays set.
				isWhiteConnected = sendToWhite(qnext.external.services.games.go.common.data.GameMessages
						.createClientInitMessage(GameClient.WHITE_PLAYER, isBlackConnected,
								(null != blackPlayer) ? blackPlayer.getName() : null));
				if (isBlackConnected) {
					// tell the other side that one whiteplayer is added in
					sendToBlack(qnext.external.services.games.go.common.data.GameMessages
							.createClientInitMessage(GameClient.BLACK_PLAYER, isWhiteConnected,
									whitePlayer.getName()));
				}
			} else {
				// this two player are online. The Players are full.
				return false;
			}
			// Success means a seat was assigned, even if the connected flag stayed false because
			// the send failed.
			return true; // success to add the player
		} else {
			return false; // fail to read the player.
		}
	}

	/**
	 * Remove the BlackPlayer and send blackleave message to whiteplayer if white
	 * player are existing. This method does not change the order of the players.
	 * 
	 * @return previous black player.
	 */
	public GameClient removeBlackPlayer() {
		// The reference is kept and only the connected flag is cleared; the name getters still
		// report the departed player.
		if (isWhiteConnected) {
			whitePlayer
					.send(qnext.external.services.games.go.common.data.GameMessages.BLACK_LEAVE_THE_GAME);
		}
		isBlackConnected = false;
		return blackPlayer;
	}

	/**
	 * Remove the WhitePlayer and send whiteleave message to blackplayer if black
	 * player are existing. This method does not change the order of the players.
	 * 
	 * @return previous white player.
	 */
	public GameClient removeWhitePlayer() {
		// The reference is kept and only the connected flag is cleared; the name getters still
		// report the departed player.
		if (isBlackConnected) {
			blackPlayer
					.send(qnext.external.services.games.go.common.data.GameMessages.WHITE_LEAVE_THE_GAME);
		}
		isWhiteConnected = false;
		return whitePlayer;
	}

	/**
	 * Remove a player from this players handler.
	 * 
	 * @param playerNode
	 *            to be removed <class>BroadcastNode</class> object.
	 * @return the <class>GameClient</class> which is removed. If fail return
	 *         <code>null</code>.
	 */
	public GameClient removePlayer(BroadcastNode playerNode) {
		// blackplayer is change to white only if blackplayer is removed and
		// whiteplayer exist!
		if ((null != whitePlayer) && (playerNode == whitePlayer.getBroadcastNode())
				&& isWhiteConnected) {
			// Nodes are compared by identity, not equals, so the caller must pass the same node
			// instance that was registered.
			return removeWhitePlayer();
		} else if ((null != blackPlayer) && (playerNode == blackPlayer.getBroadcastNode()) &&
				isBlackConnected) {
			// When black leaves while white is still seated, the remaining player moves up to
			// black, so the free seat is always white.
			if (isWhiteConnected) {
				// if white connect, exchange the two players
				whitePlayer
						.send(qnext.external.services.games.go.common.data.GameMessages.BLACK_LEAVE_THE_GAME);
				GameClient temp = blackPlayer;
				blackPlayer = whitePlayer;
				whitePlayer = temp;
				isWhiteConnected = false; // tell the system only one player is online
				// After the swap, whitePlayer holds the one who left, and that client is returned.
				return whitePlayer;
			}
			// Reached only when black is alone; nobody is told.
			return removeBlackPlayer(); // return previous black player
		} else {
			return null; // represent fail to remove
		}
	}

	/**
	 * Send a Message to black player if black player existing.
	 * 
	 * @param content
	 *            to be sent <class>Message</class>.
	 * @return if successful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean sendToBlack(Message content) {
		// Delivery to a stored but disconnected player is still tried, because only the reference
		// is checked.
		return (null != blackPlayer) ? blackPlayer.send(content) : false;
	}

	/**
	 * Send a Message to white player if white player existing.
	 * 
	 * @param content
	 *            to be sent <class>Message</class>.
	 * @return if successful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean sendToWhite(Message content) {
		return (null != whitePlayer) ? whitePlayer.send(content) : false;
	}

	/**
	 * Send a Message to both players if both player existing.
	 * 
	 * @param content
	 *            to be sent <class>Message</class>.
	 * @return if successful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean sendToBoth(Message content) {
		// Both sends are always tried; the result is true only if both succeed.
		return (sendToBlack(content) & sendToWhite(content));
	}

	/**
	 * Send a message to the other side. Simply say it is a black, then I will
	 * send messages to white, and vice versa
	 * 
	 * @param inputIdentity
	 *            the node the message came from.
	 * @param content
	 *            to be sent <class>Message</class>.
	 * @return if successful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean sendToOther(BroadcastNode inputIdentity, Message content) {
		// Throws NullPointerException if blackPlayer has never been set; whitePlayer is also
		// dereferenced when the sender is not black.
		if (inputIdentity == blackPlayer.getBroadcastNode())
			return sendToWhite(content);
		else if (inputIdentity == whitePlayer.getBroadcastNode())
			return sendToBlack(content);
		else
			return false;
	}

	/**
	 * Re-send the init message to both players so that they reinitialize the
	 * board.
	 */
	public void restartGame() {
		// Only runs with both seats connected; a lone player gets no new init message.
		if (isBlackConnected && isWhiteConnected) {
			sendToBlack(qnext.external.services.games.go.common.data.GameMessages
					.createClientInitMessage(GameClient.BLACK_PLAYER, isWhiteConnected,
							whitePlayer.getName()));
			sendToWhite(qnext.external.services.games.go.common.data.GameMessages
					.createClientInitMessage(GameClient.WHITE_PLAYER, isBlackConnected,
							blackPlayer.getName()));
		}
	}

	/**
	 * Return the black player name.
	 * 
	 * @return the black player name. Default name is <code>"noname"</code> if
	 *         there is no black player.
	 */
	public String getBlackPlayerName() {
		// "noname" appears only before the first seating, since removal keeps the old reference.
		return (null != blackPlayer) ? blackPlayer.getName() : "noname";
	}

	/**
	 * Return the white player name.
	 * 
	 * @return the white player name. Default name is <code>"noname"</code> if
	 *         there is no white player.
	 */
	public String getWhitePlayerName() {
		return (null != whitePlayer) ? whitePlayer.getName() : "noname";
	}


	/**
	 * Send a profile to the other side. Simply say it is a black, then I will
	 * send it to white, and vice versa
	 * 
	 * @param inputIdentity
	 *            the node the profile came from.
	 * @param content
	 *            to be sent <class>Profile</class>.
	 * @return if successful <code>true</code> else if fail <code>false</code> .
	 */
	public boolean sendToOther(BroadcastNode inputIdentity, Profile content) {
		// Throws NullPointerException if either player reference has never been set.
		if (inputIdentity == blackPlayer.getBroadcastNode())
			return sendToWhite(content);
		else if (inputIdentity == whitePlayer.getBroadcastNode())
			return sendToBlack(content);
		else
			return false;
	}

	/**
	 * Send a Profile to black player if black player existing.
	 * 
	 * @param content
	 *            to be sent <class>Profile</class>.
	 * @return if successful <code>true</code> else if fail <code>false</code> .
	 */
	private boolean sendToBlack(Profile content) {
		return (null != blackPlayer) ? blackPlayer.send(content) : false;
	}

	/**
	 * Send a Profile to white player if white player existing.
	 * 
	 * @param content
	 *            to be sent <class>Profile</class>.
	 * @return if successful <code>true</code> else if fail <code>false</code> .
	 */
	private boolean sendToWhite(Profile content) {
		return (null != whitePlayer) ? whitePlayer.send(content) : false;
	}

}
