package qnext.external.services.games.go.c;

import java.util.LinkedList;

import qnext.external.services.games.go.common.data.Message;
import qnext.external.services.games.go.common.Commands;

/**
 * Handle all the moves and store for futher retreve
 *
 */
class HistoryManager {

	/**
	 * The string header for linkedlist of madeMoves
	 */
	public static final String MADE_MOVES_HEADER = "MADE_MOVES";

	/**
	 * Debug flag.
	 */
	public static final boolean IS_DEBUG = false;
	/**
	 * The moves made in the current game, headed by MADE_MOVES_HEADER.
	 */
	private LinkedList madeMoves = new LinkedList();

	/**
	 * Creates the history with the header as first node.
	 */
	public HistoryManager() {
		// The header is always element 0, so the list the receiver gets is never empty.
		madeMoves.add(MADE_MOVES_HEADER); // add to first node
		return;
	}

	/**
	 * The method to read and return the MadeMoves Linked lstot he calling objects
	 * program.
	 * 
	 * @return the made moves in linked list format.
	 */
	public LinkedList getMadeMoves() {
		// This returns the live list, so later clears and adds show up in anything that still
		// holds it.
		return madeMoves;
	}

	/**
	 * Function to add the moves in according to the message content.
	 * 
	 * @param move
	 *            <class>Message</class> which should be added.
	 */
	public void addMove(Message move) {
		String moveType = move.getContentAt(0);
		// Each kind of move takes one tag entry plus its data. For example, CO-ORD with "3" and
		// "4" adds "CO-ORD" and then "34", so the digits run together.
		if (moveType.equals(Commands.COORDINATES)) {
			madeMoves.add(Commands.COORDINATES);
			madeMoves.add(move.getContentAt(1) + "" + move.getContentAt(2));
		} else if (moveType.equals(Commands.GIVE_UP)) {
			madeMoves.add(Commands.GIVE_UP);
			madeMoves.add(move.getContentAt(1));
		} else if (moveType.equals(Commands.PASS)) {
			madeMoves.add(Commands.PASS);
		} else if (moveType.equals(Commands.COORDINATES_DEAD)) {
			madeMoves.add(Commands.COORDINATES_DEAD);
			madeMoves.add(move.getContentAt(1) + "" + move.getContentAt(2));
		} else if (moveType.equals(Commands.ACCEPT_FINISH_GAME)) {
			// Move types not listed here, such as ACCEPT_NEW_GAME, are not recorded.
			madeMoves.add(Commands.ACCEPT_FINISH_GAME);
		}
	}

	/**
	 * reset the game history, because now it is a new game. reinitiating the
	 * linkedlist.
	 */
	public void clear() {
		madeMoves.clear();
		// The header is restored so that the list keeps the same layout after a reset.
		madeMoves.add(MADE_MOVES_HEADER); // add to first node
	}

	/**
	 * Store the history. Currently does nothing.
	 * 
	 * @param threadNumber
	 *            reference to the thread been saved for.
	 * @param historyType
	 *            the kind of history to store.
	 */
	public void store(int threadNumber, int historyType) {
		// Does nothing; the arguments are ignored.
		return;
	}
}
