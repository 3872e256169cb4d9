/*
 * Registers the Go game's localized string keys with the SkinLocale base and exposes each key as
 * an Integer constant, plus built-in fallback text for three of them. Static initialization runs
 * top to bottom: the goResourceNames array is built first, then each constant calls addToHashTable
 * with that array and the current goID, which is post-incremented, so the constants take indices 0
 * through 30 in declaration order. getStaticString maps an id back to built-in English text
 * without consulting the resource table.
 */
package qnext.external.services.games.go.common.a;

import qnext.external.services.common.gui.skin.SkinLocale;

public class GoStrings extends SkinLocale {

    /**
     * Each constant below hands addToHashTable this array together with its own position, so the
     * entries here must follow the same order as the constants. Inserting a key without adding its
     * constant at the same place shifts every later pairing. The array must also stay declared
     * above the constants, because static fields initialize in textual order and the constants
     * read it.
     */
    private static String[] goResourceNames =
            {
                    "IDS_GO_CLIENT_NAME",
                    "IDS_GO_SERVICE_NAME",
                    "IDS_GO_CONFIG_NAME" ,
                    "IDS_GO_CLIENT_REFUSED_START_NEW",
                    "IDS_GO_CLIENT_START_NEW",
                    "IDS_GO_CLIENT_TURN",
                    "IDS_GO_CLIENT_HAS_JOINED",
                    "IDS_GO_CLIENT_NEW_GAME_STARTED",
                    "IDS_GO_CLIENT_HAS_WON",
                    "IDS_GO_CLIENT_LEFT_GAME"	,
                    "IDS_GO_CLIENT_WAIT_OPONENT",
                    "IDS_GO_CLIENT_PASS",
                    "IDS_GO_CLIENT_HAS_PASSED",
                    "IDS_GO_CLIENT_RESIGN",
                    "IDS_GO_CLIENT_HAS_RESIGNED",
                    "IDS_GO_CLIENT_ILLEGAL_MOVE",
                    "IDS_GO_CLIENT_POINTS",
                    "IDS_GO_CLIENT_WANTS_NEW_GAME",
                    "IDS_GO_CLIENT_MESSAGE",
                    "IDS_GO_CLIENT_DOUBLE_PASS_DIALOG_TEXT",
                    "IDS_GO_CLIENT_TIE_GAME",
                    "IDS_GO_CLIENT_PRESSED_DONE",
                    "IDS_GO_CLIENT_DECLINE_DONE",
                    "IDS_GO_CLIENT_RULE_SET_JAPANESE",
                    "IDS_GO_CLIENT_RULE_SET_CHINESE",
                    "IDS_GO_CONFIG_JAPANESE",
                    "IDS_GO_CONFIG_CHINESE",
                    "IDS_GO_CLIENT_KOMI",
                    "IDS_GO_CLIENT_BOARD_SIZE",
                    "IDS_GO_CLIENT_HANDICAP",
                    "IDS_GO_CLIENT_PRESS_NEW_GAME"
            };


    /**
     * Running index shared by all constant initializers; it starts at 0 and holds 31 once class
     * initialization completes. It is package-private and mutable, but changing it afterwards has
     * no effect on the constants, which are already assigned.
     */
    static int  goID = 0;

    /**
     * goID++ passes the current value and then increments it, so this first call receives 0,
     * IDS_GO_SERVICE_NAME gets 1, and IDS_GO_CLIENT_PRESS_NEW_GAME, the last one, gets 30.
     */
    public static final Integer IDS_GO_CLIENT_NAME                        = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_SERVICE_NAME                       = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CONFIG_NAME                        = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_REFUSED_START_NEW           = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_START_NEW                   = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_TURN                        = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_HAS_JOINED                  = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_NEW_GAME_STARTED            = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_HAS_WON                     = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_LEFT_GAME		              = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_WAIT_OPONENT		          = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_PASS			              = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_HAS_PASSED	              = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_RESIGN			          = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_HAS_RESIGNED		          = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_ILLEGAL_MOVE                = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_POINTS                      = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_WANTS_NEW_GAME              = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_MESSAGE                     = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_DOUBLE_PASS_DIALOG_TEXT     = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_TIE_GAME		              = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_PRESSED_DONE               = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_DECLINE_DONE                  = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_RULE_SET_JAPANESE           = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_RULE_SET_CHINESE            = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CONFIG_JAPANESE           = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CONFIG_CHINESE            = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_KOMI                        = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_BOARD_SIZE                  = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_HANDICAP                    = addToHashTable(goResourceNames, goID++);
    public static final Integer IDS_GO_CLIENT_PRESS_NEW_GAME	                        = addToHashTable(goResourceNames, goID++);

    /**
     * Built-in texts for the first three constants only, indexed 0 to 2 in the same order in which
     * getStaticString checks them.
     */
    private static final String[] strings = {
            "GO Client",
            "Qnext Go",
            "GO Configuration"
    };
    /**
     * Compares ids by intValue rather than with == on the Integer objects, which would compare
     * references. For example, IDS_GO_SERVICE_NAME fails the first test, matches the second and
     * returns "Qnext Go". Any other constant, such as IDS_GO_CLIENT_TURN, falls through to "***".
     * A null id throws NullPointerException on the first intValue call.
     */
    public static String getStaticString(Integer id){
        if (id.intValue() == IDS_GO_CLIENT_NAME.intValue())	    return strings[0];
        else if (id.intValue() == IDS_GO_SERVICE_NAME.intValue())	        return strings[1];
        else if (id.intValue() == IDS_GO_CONFIG_NAME.intValue())	        return strings[2];
        else return "***";
    }

}
