package qnext.external.services.games.go.common.data;

import java.util.LinkedList;
import qnext.external.services.games.go.common.Commands;

/*
*	Contains a set of messages which ruling behaviour
*   of players in any game.  All messages here are
*	commands, for example, to server or to other client
*	to process some information and follow an appriopriate
*	action.
*/

public class GameMessages {
    
	/**
	 * These are shared instances, so every sender uses the same object. They compare equal to a
	 * received message with the same parts through equals(Message).
	 */
	public static final Message ACCEPT_NEW_GAME = new Message(Commands.ACCEPT_NEW_GAME);
	public static final Message DECLINE_NEW_GAME = new Message(Commands.DECLINE_NEW_GAME);
    public static final Message PASS_MESSAGE = new Message(Commands.PASS);
    public static final Message GIVE_UP = new Message(Commands.GIVE_UP);
	
	//messages about a player leaving the game
	public static final Message BLACK_LEAVE_THE_GAME = new Message(Commands.BLACK_LEAVE);
	public static final Message WHITE_LEAVE_THE_GAME = new Message(Commands.WHITE_LEAVE);
	
	//command at the end of the game
	public static final Message DONE = new Message(Commands.FINISH_GAME);
	
	//replies to DONE message
	public static final Message ACCEPT_DONE = new Message(Commands.ACCEPT_FINISH_GAME);
	public static final Message DECLINE_DONE = new Message(Commands.DECLINE_FINISH_GAME);
	
	public static Message createClientInitMessage(int aversaryID,
													 boolean playerColor,
													 String SGFTree) {
		LinkedList nMessages = new LinkedList();
        nMessages.add(Commands.INIT);
		// Numbers and booleans are sent as text, so true becomes "true" and id 42 becomes "42".
		// The parts are then INIT, id, colour and tree.
		nMessages.add("" + aversaryID);
		nMessages.add("" + playerColor);
		nMessages.add(SGFTree);        
		return new Message(nMessages);
	}
    
	public static Message createObserverInitMessage(int adversaryID,
							String colorInfo, String SGFTree) {
		LinkedList nMessages = new LinkedList();
        nMessages.add(Commands.INIT);
		nMessages.add("" + adversaryID);
		nMessages.add(colorInfo);
		nMessages.add(SGFTree);
		return new Message(nMessages);
	}
    
	//sending GIVE_UP command
	public static Message createResignMessage(String identifier) {
		LinkedList nMessages = new LinkedList();
        // The first part, "GIVE_UP", matches the single part of GIVE_UP, but this message also
        // carries an identifier, so it is not equal to GIVE_UP.
        nMessages.add(Commands.GIVE_UP);
        nMessages.add(identifier);
		return new Message(nMessages);
	}
    /**
     *	Message with the coordinates of the next move.
     *	Values up to 9 get a leading zero.
     */
	public static Message createCoordinatesMessage(int i, int j) {
		LinkedList nMessages = new LinkedList();
        nMessages.add(Commands.COORDINATES);
        // A value of 9 or less gets a leading zero, so 3 becomes "03" and 12 stays "12". A
        // negative value also gets the prefix, so -1 becomes "0-1".
        nMessages.add((i <= 9? "0" : "") + i);
        nMessages.add((j <= 9? "0" : "") + j);
		return new Message(nMessages);
	}    
	//sending dead groups coordinates
	public static Message createMarkDeadGroupMessage(int catX, int catY) {
		LinkedList nMessages = new LinkedList();
		nMessages.add(Commands.COORDINATES_DEAD);
		// Same zero padding as coordinate messages, so 5 becomes "05".
		nMessages.add((catX <= 9? "0" : "") + catX);
		nMessages.add((catY <= 9? "0" : "") + catY);
		return new Message(nMessages);
	}
}
