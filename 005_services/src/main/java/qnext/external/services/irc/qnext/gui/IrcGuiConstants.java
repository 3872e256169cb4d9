/*
 * Defines fifty integer identifiers for message labels and GUI items, grouped as chat messages,
 * DCC, configurator, tree tab names, warnings and button labels. Each constant takes the current
 * value of BASE_INSTANCE_ID and then increments it. Java runs these static initializers in textual
 * order, so the values are consecutive: 1536 (0x600) for SOURCE_AWAY up to 1585 (0x631) for
 * ID_IRC_BUTTON_LABEL_NO. The class is abstract and declares only static fields.
 */
package qnext.external.services.irc.qnext.gui;

/**
 *
 *
 * Class for all message labels (and GUI global constants)
 */
public abstract class IrcGuiConstants
{
    /**
     * Counter used by the initializers below; it ends at 1586 after class initialization. Because
     * the constants come from an expression, they are not compile-time constants, so other classes
     * read them at run time instead of copying them in.
     */
    private static int BASE_INSTANCE_ID = 1536;                                             //0x600

    // message
    public static final int SOURCE_AWAY                         = BASE_INSTANCE_ID++;       //0x600
    public static final int SOURCE_YOU_INVITED                  = BASE_INSTANCE_ID++;       //0x601
    public static final int SOURCE_YOU_KICKED                   = BASE_INSTANCE_ID++;       //0x602
    /**
     * Inserting or removing a constant anywhere shifts every later value by one, and the hex notes
     * beside the fields would no longer match.
     */
    public static final int SOURCE_INFO                         = BASE_INSTANCE_ID++;
    public static final int SOURCE_STATUS                       = BASE_INSTANCE_ID++;
    public static final int SOURCE_CHANNELS                     = BASE_INSTANCE_ID++;
    public static final int SOURCE_CHANLIST                     = BASE_INSTANCE_ID++;
    public static final int SOURCE_CHANLIST_RETREIVING          = BASE_INSTANCE_ID++;       //0x607
    /**
     * Index 8 in the sequence, so this is 1544 (0x608), and the following constants count up from
     * there.
     */
    public static final int SOURCE_HAS_JOINED                   = BASE_INSTANCE_ID++;
    public static final int SOURCE_HAS_LEFT                     = BASE_INSTANCE_ID++;
    public static final int SOURCE_HAS_BEEN_KICKED_BY           = BASE_INSTANCE_ID++;
    public static final int SOURCE_HAS_QUIT                     = BASE_INSTANCE_ID++;
    public static final int SOURCE_TOPIC_IS                     = BASE_INSTANCE_ID++;       //0x60C
    public static final int SOURCE_CHANGED_TOPIC                = BASE_INSTANCE_ID++;
    public static final int SOURCE_CHANNEL_MODE                 = BASE_INSTANCE_ID++;
    public static final int SOURCE_CHANNEL_MODE_IS              = BASE_INSTANCE_ID++;
    public static final int SOURCE_USER_MODE                    = BASE_INSTANCE_ID++;
    public static final int SOURCE_KNOWN_AS                     = BASE_INSTANCE_ID++;
    public static final int SOURCE_YOUR_MODE                    = BASE_INSTANCE_ID++;
    public static final int SOURCE_YOUR_MODE_RESET              = BASE_INSTANCE_ID++;       //0x613
    public static final int SOURCE_YOUR_NICK                    = BASE_INSTANCE_ID++;
    public static final int SOURCE_YOU_JOINED_AS                = BASE_INSTANCE_ID++;

    // dcc
    public static final int DCCFILE_ACTION_SENDING               = BASE_INSTANCE_ID++;
    public static final int DCCFILE_ACTION_RECEIVING             = BASE_INSTANCE_ID++;   //0x617
    public static final int DCCFILE_ACTION_ACCEPTING             = BASE_INSTANCE_ID++;
    public static final int ALOLOW_DCC_OPTION_OK                 = BASE_INSTANCE_ID++;   //0x619
    public static final int ALOLOW_DCC_OPTION_CANCEL             = BASE_INSTANCE_ID++;

    // configurator
    public static final int CFG_WIZARD_TITLE                     = BASE_INSTANCE_ID++;   //0x61B
    /**
     * The configurator group runs from 1563 (0x61B) for CFG_WIZARD_TITLE to 1578 (0x62A) for
     * CFG_STARTUP_PERFORM_STATUS.
     */
    public static final int CFG_CONNECT_STATUS                   = BASE_INSTANCE_ID++;
    public static final int CFG_CONNECT_INVALID_PORT_ERROR       = BASE_INSTANCE_ID++;
    public static final int CFG_CONNECT_INVALID_HOST_ERROR       = BASE_INSTANCE_ID++;
    public static final int CFG_IDENTITY_STATUS                  = BASE_INSTANCE_ID++;   //0x61F
    public static final int CFG_IDENTITY_FULLNAME_ERROR          = BASE_INSTANCE_ID++;
    public static final int CFG_IDENTITY_NICKNAME_ERROR          = BASE_INSTANCE_ID++;
    /**
     * Index 34 in the sequence, so this is 1570 (0x622).
     */
    public static final int CFG_DEFAULT_CHANNEL_STATUS_CONNECTING         = BASE_INSTANCE_ID++;
    public static final int CFG_DEFAULT_CHANNEL_STATUS_CONNECTED          = BASE_INSTANCE_ID++; //0x623
    public static final int CFG_DEFAULT_CHANNEL_STATUS_RETRIEVING         = BASE_INSTANCE_ID++;
    public static final int CFG_DEFAULT_CHANNEL_STATUS_ALLRETRIEVED       = BASE_INSTANCE_ID++;
    public static final int CFG_DEFAULT_CHANNEL_STATUS_ERROR              = BASE_INSTANCE_ID++;
    public static final int CFG_CHANNEL_MANAGE_STATUS            = BASE_INSTANCE_ID++;
    public static final int CFG_CHANNEL_MANAGE_ERROR             = BASE_INSTANCE_ID++;   //0x628
    public static final int CFG_ALIASES_STATUS                   = BASE_INSTANCE_ID++;
    public static final int CFG_STARTUP_PERFORM_STATUS           = BASE_INSTANCE_ID++;

    //  TreeView Tab Names
    public static final int IRC_CFG_CATEGORY_NAME_SERVER             = BASE_INSTANCE_ID++;
    /**
     * Follows IRC_CFG_CATEGORY_NAME_SERVER at 1579 (0x62B), so this is 1580 and
     * IRC_CFG_CATEGORY_NAME_ADVANCED is 1581.
     */
    public static final int IRC_CFG_CATEGORY_NAME_CHANNEL            = BASE_INSTANCE_ID++;
    public static final int IRC_CFG_CATEGORY_NAME_ADVANCED           = BASE_INSTANCE_ID++;

    //  warnings
    public static final int ID_IRCCLNT_WARING                        = BASE_INSTANCE_ID++;
    /**
     * ID_IRCCLNT_WARING is 1582 (0x62E), so this is 1583.
     */
    public static final int ID_IRCCLNT_RECONNECTION_WARING           = BASE_INSTANCE_ID++;

    /**
     * The two button labels are 1584 and 1585, the last values assigned.
     */
    public static final int ID_IRC_BUTTON_LABEL_YES                     = BASE_INSTANCE_ID++;
    public static final int ID_IRC_BUTTON_LABEL_NO                      = BASE_INSTANCE_ID++;


}
