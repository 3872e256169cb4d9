/*
 * Declares the string tokens exchanged as commands between the Go client and server. They are
 * plain String constants, so the sender and the receiver must use exactly the same spelling.
 */
package qnext.external.services.games.go.common;

/***
 * Definiuje komendy wykorzystywane w komunikacji miedzy klientem a serwerem
 */
public class Commands {
    public static final String BLACK_LEAVE="BLACK_LEAVE";
    public static final String WHITE_LEAVE="WHITE_LEAVE";
    public static final String INIT="INIT";
    public static final String OBSERVERS="OBSERVERS";
    public static final String MADE_MOVES="MADE_MOVES";
    public static final String GIVE_UP="GIVE_UP";
    public static final String PASS="PASS";
    /**
     * The transmitted text is "DEAD_CO-ORDINATES", not the constant's name, and COORDINATES sends
     * "CO-ORD", so any matching must use these values.
     */
    public static final String COORDINATES_DEAD="DEAD_CO-ORDINATES";
    public static final String COORDINATES="CO-ORD";
    public static final String ACCEPT_NEW_GAME="ACCEPT_NEW_GAME";
    public static final String DECLINE_NEW_GAME="DECLINE_NEW_GAME";
    public static final String FINISH_GAME="FINISH_GAME";
    public static final String ACCEPT_FINISH_GAME="ACCEPT_FINISH_GAME";
    public static final String DECLINE_FINISH_GAME="DECLINE_FINISH_GAME";
}
