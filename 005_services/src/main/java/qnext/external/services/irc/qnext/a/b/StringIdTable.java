/*
 * Translates numeric string codes into text from a Skin's string table in two steps: a static
 * table maps each code to a resource name, and the Skin supplies the text for that name. The
 * static initializer fills the shared table once, so every instance sees the same mapping and
 * differs only in the Skin it holds. Each lookup falls back to STR_ERROR_NOT_DEFINED and traces
 * the reason when the skin is null, the code is unmapped or the skin lacks the name.
 * SkinStringProvider builds one of these as its translator and substitutes %1, %2 and so on into
 * the text returned.
 */
package qnext.external.services.irc.qnext.a.b;

import com.qnext.skin.Skin;

import java.util.Hashtable;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.qnext.gui.IrcGuiConstants;

/**
 * Package-private, so code outside this package cannot use it directly.
 */
final class StringIdTable
{
    // -------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------
    public static final String STR_ERROR_NOT_DEFINED = "Undefined string";

    // -------------------------------------------------------------
    // Static data
    // -------------------------------------------------------------
    private static Hashtable table = new Hashtable();

    // -------------------------------------------------------------
    // Data members
    // -------------------------------------------------------------
    private Skin skin = null;

    // -------------------------------------------------------------
    // Static init
    // -------------------------------------------------------------
    static
    {
        // Runs once when the class is initialized, so the table is complete before any constructor
        // or getByID call can use it.
        init();
    }

    // -------------------------------------------------------------
    // Init part
    // -------------------------------------------------------------
    public StringIdTable(Skin oSkin)
    {
        // The skin is the only per-instance state; two instances with different skins share one
        // code-to-name table but return different text.
        this.skin = oSkin;
        // A null skin is accepted with only a warning. Every getByID on this instance then returns
        // STR_ERROR_NOT_DEFINED and traces an error.
        if ( null == skin )
        {
            DebugTrace.traceErr( "Skin is null!", DebugTrace.TraceLevel.WARNING, true );
        }
    }

    public String getByID( int resourceId )
    {
        // The result is never null: it is either the skin's text or the fallback constant.
        return getByIDFromSkin( skin, resourceId );
    }

    /**
     * Codes must be unique across all groups, including the IrcGuiConstants constants. A repeated code
     * silently replaces the earlier name, because the later put wins. Each name must match an
     * entry in the skin's string table, or lookups only log a warning.
     */
    private static void init()
    {
        // NOTE: to add new constant to table use following string:
        // addToHashTable( <Code>, "<name of skin resource>" );
        // name of skin resource must be the name of the entry in the skin's string table!

        // add all needed constants to hashtable below:

        // Interpretor messages:
        addToHashTable( 0x1, "INTERPRETOR_NOT_ON_CHANNEL" );
        // This group uses codes 0x1 to 0xD. The groups below each take their own range: DCC at
        // 0x1xx, ident at 0x2xx, server at 0x5xx, and so on.
        addToHashTable( 0x2, "INTERPRETOR_UNKNOWN_DCC" );
        addToHashTable( 0x3, "INTERPRETOR_INSUFFICIENT_PARAMETERS" );
        addToHashTable( 0x4, "INTERPRETOR_BAD_CONTEXT" );
        addToHashTable( 0x5, "INTERPRETOR_CANNOT_CTCP_IN_DCCCHAT" );
        addToHashTable( 0x6, "INTERPRETOR_UNKNOWN_CONFIG" );
        addToHashTable( 0x7, "INTERPRETOR_TIMESTAMP_ON" );
        addToHashTable( 0x8, "INTERPRETOR_TIMESTAMP_OFF" );
        addToHashTable( 0x9, "INTERPRETOR_SMILEYS_ON" );
        addToHashTable( 0xA, "INTERPRETOR_SMILEYS_OFF" );
        addToHashTable( 0xB, "INTERPRETOR_IGNORE_ON" );
        addToHashTable( 0xC, "INTERPRETOR_IGNORE_OFF" );
        addToHashTable( 0xD, "INTERPRETOR_MULTISERVER_DISABLED" );

        // DCC client messages
        addToHashTable( 0x101, "DCC_WAITING_INCOMING" );
        addToHashTable( 0x102, "DCC_UNABLE_TO_OPEN_CONNECTION" );
        addToHashTable( 0x103, "DCC_CONNECTION_ESTABLISHED" );
        addToHashTable( 0x104, "DCC_CONNECTION_CLOSED" );
        addToHashTable( 0x105, "DCC_ERROR" );
        addToHashTable( 0x106, "DCC_UNABLE_TO_SEND_TO" );
        addToHashTable( 0x107, "DCC_BAD_CONTEXT" );
        addToHashTable( 0x108, "DCC_NOT_CONNECTED" );
        addToHashTable( 0x109, "DCC_UNABLE_PASSIVE_MODE" );
        // 0x010A is the same value as 0x10A; the leading zero only pads the literal. The run
        // therefore continues from 0x109 to 0x10F without a gap, and the two CTCP names at 0x10E
        // and 0x10F share the DCC range.
        addToHashTable( 0x010A, "DCC_STREAM_CLOSED" );
        addToHashTable( 0x010B, "DCC_FILESEND_REQUEST" );
        addToHashTable( 0x010C, "DCC_CHAT_REQUEST" );
        addToHashTable( 0x010D, "DCC_REQUEST_SECURITY_WARNING" );
        addToHashTable( 0x010E, "CTCP_PING_REPLY" );
        addToHashTable( 0x010F, "CTCP_PING" );

        // Ident messages
        addToHashTable( 0x0201, "IDENT_FAILED_LAUNCH" );
        addToHashTable( 0x0202, "IDENT_REQUEST" );
        addToHashTable( 0x0203, "IDENT_ERROR" );
        addToHashTable( 0x0204, "IDENT_REPLIED" );
        addToHashTable( 0x0205, "IDENT_DEFAULT_USER" );
        addToHashTable( 0x0206, "IDENT_NO_USER" );
        addToHashTable( 0x0207, "IDENT_RUNNING_ON_PORT" );
        addToHashTable( 0x0208, "IDENT_LEAVING" );
        addToHashTable( 0x0209, "IDENT_NONE" );
        // Hex letter case does not matter: 0x020a equals 0x20A.
        addToHashTable( 0x020a, "IDENT_UNKNOWN" );
        addToHashTable( 0x020b, "IDENT_UNDEFINED" );

        // FILE messages
        addToHashTable( 0x0301, "FILE_SAVEAS" );        

        // Server messages
        addToHashTable( 0x0500, "SERVER_HOST_NAME_EMPTY" );
        // The groups above start at 1 within their range, but the server group also uses 0x500, so
        // 0x500 to 0x508 are nine codes.
        addToHashTable( 0x0501, "SERVER_UNABLE_TO_CONNECT" );
        addToHashTable( 0x0502, "SERVER_UNABLE_TO_CONNECT_STILL" );
        addToHashTable( 0x0503, "SERVER_DISCONNECTING" );
        addToHashTable( 0x0504, "SERVER_CONNECTING" );
        addToHashTable( 0x0505, "SERVER_NOT_CONNECTED" );
        addToHashTable( 0x0506, "SERVER_LOGIN" );
        addToHashTable( 0x0507, "SERVER_DISCONNECTED" );
        addToHashTable( 0x0508, "SERVER_ERROR" );

        // Asl messages
        addToHashTable( 0x0801, "ASL_MALE" );
        addToHashTable( 0x0802, "ASL_FEMALE" );
        addToHashTable( 0x0803, "ASL_UNKNOWN" );

        // Replies for WHOIS
        addToHashTable( 0x901, "REPLY_IDLE" );
        addToHashTable( 0x902, "REPLY_SIGNON" );

        // Alias definition error
        addToHashTable( 0x1000, "ALIAS_DEFINITION_ERROR" );

        // Alias usage error
        addToHashTable( 0x1001, "ALIAS_USAGE_ERROR" );

        // ----- Immediate text  ----
        addToHashTable( IrcGuiConstants.SOURCE_YOU_KICKED, "SOURCE_YOU_KICKED" );
        // These codes come from IrcGuiConstants, so callers pass the same constant to getByID. The
        // string beside each one is the skin entry name; it happens to equal the constant's name,
        // but the lookup does not depend on that.
        addToHashTable( IrcGuiConstants.SOURCE_STATUS, "SOURCE_STATUS" );
        addToHashTable( IrcGuiConstants.SOURCE_CHANNELS, "SOURCE_CHANNELS" );
        addToHashTable( IrcGuiConstants.SOURCE_CHANLIST, "SOURCE_CHANLIST" );
        addToHashTable( IrcGuiConstants.SOURCE_CHANLIST_RETREIVING, "SOURCE_CHANLIST_RETREIVING" );
        addToHashTable( IrcGuiConstants.SOURCE_HAS_JOINED, "SOURCE_HAS_JOINED" );
        addToHashTable( IrcGuiConstants.SOURCE_HAS_LEFT, "SOURCE_HAS_LEFT" );
        addToHashTable( IrcGuiConstants.SOURCE_HAS_BEEN_KICKED_BY, "SOURCE_HAS_BEEN_KICKED_BY" );
        addToHashTable( IrcGuiConstants.SOURCE_HAS_QUIT, "SOURCE_HAS_QUIT" );
        addToHashTable( IrcGuiConstants.SOURCE_TOPIC_IS, "SOURCE_TOPIC_IS" );
        addToHashTable( IrcGuiConstants.SOURCE_CHANGED_TOPIC, "SOURCE_CHANGED_TOPIC" );
        addToHashTable( IrcGuiConstants.SOURCE_CHANNEL_MODE, "SOURCE_CHANNEL_MODE" );
        addToHashTable( IrcGuiConstants.SOURCE_CHANNEL_MODE_IS, "SOURCE_CHANNEL_MODE_IS" );
        addToHashTable( IrcGuiConstants.SOURCE_USER_MODE, "SOURCE_USER_MODE" );
        addToHashTable( IrcGuiConstants.SOURCE_KNOWN_AS, "SOURCE_KNOWN_AS" );
        addToHashTable( IrcGuiConstants.SOURCE_YOUR_MODE, "SOURCE_YOUR_MODE" );
        addToHashTable( IrcGuiConstants.SOURCE_YOUR_MODE_RESET, "SOURCE_YOUR_MODE_RESET" );
        addToHashTable( IrcGuiConstants.SOURCE_YOUR_NICK, "SOURCE_YOUR_NICK" );
        addToHashTable( IrcGuiConstants.SOURCE_INFO, "SOURCE_INFO" );
        addToHashTable( IrcGuiConstants.SOURCE_AWAY, "SOURCE_AWAY" );
        addToHashTable( IrcGuiConstants.SOURCE_YOU_INVITED, "SOURCE_YOU_INVITED" );
        addToHashTable( IrcGuiConstants.SOURCE_YOU_JOINED_AS, "SOURCE_YOU_JOINED_AS" );

        // ----- DCCFile client messages
        addToHashTable( IrcGuiConstants.DCCFILE_ACTION_SENDING, "DCCFILE_ACTION_SENDING" );
        addToHashTable( IrcGuiConstants.DCCFILE_ACTION_RECEIVING, "DCCFILE_ACTION_RECEIVING" );
        addToHashTable( IrcGuiConstants.DCCFILE_ACTION_ACCEPTING, "DCCFILE_ACTION_ACCEPTING" );

        // ----- Configuration requester dialog
        addToHashTable( IrcGuiConstants.CFG_WIZARD_TITLE, "CFG_WIZARD_TITLE" );
        // Entries within a group can be listed in any order, since only the code and name in each
        // call matter to the hash table.
        addToHashTable( IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_CONNECTING, "CFG_DEFAULT_CHANNEL_STATUS_CONNECTING" );
        addToHashTable( IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_CONNECTED, "CFG_DEFAULT_CHANNEL_STATUS_CONNECTED" );
        addToHashTable( IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_RETRIEVING, "CFG_DEFAULT_CHANNEL_STATUS_RETRIEVING" );
        addToHashTable( IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_ALLRETRIEVED, "CFG_DEFAULT_CHANNEL_STATUS_ALLRETRIEVED" );
        addToHashTable( IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_ERROR, "CFG_DEFAULT_CHANNEL_STATUS_ERROR" );
        addToHashTable( IrcGuiConstants.CFG_CONNECT_STATUS, "CFG_CONNECT_STATUS" );
        addToHashTable( IrcGuiConstants.CFG_IDENTITY_FULLNAME_ERROR, "CFG_IDENTITY_FULLNAME_ERROR" );
        addToHashTable( IrcGuiConstants.CFG_IDENTITY_NICKNAME_ERROR, "CFG_IDENTITY_NICKNAME_ERROR" );
        addToHashTable( IrcGuiConstants.CFG_IDENTITY_STATUS, "CFG_IDENTITY_STATUS" );
        addToHashTable( IrcGuiConstants.CFG_ALIASES_STATUS, "CFG_ALIASES_STATUS" );
        addToHashTable( IrcGuiConstants.CFG_STARTUP_PERFORM_STATUS, "CFG_STARTUP_PERFORM_STATUS" );
        addToHashTable( IrcGuiConstants.CFG_CHANNEL_MANAGE_STATUS, "CFG_CHANNEL_MANAGE_STATUS" );
        addToHashTable( IrcGuiConstants.CFG_CHANNEL_MANAGE_ERROR, "CFG_CHANNEL_MANAGE_ERROR" );
        addToHashTable( IrcGuiConstants.CFG_CONNECT_INVALID_PORT_ERROR, "CFG_CONNECT_INVALID_PORT_ERROR" );
        addToHashTable( IrcGuiConstants.CFG_CONNECT_INVALID_HOST_ERROR, "CFG_CONNECT_INVALID_HOST_ERROR" );

        // ----- IRC Options Dialog:
        addToHashTable( IrcGuiConstants.IRC_CFG_CATEGORY_NAME_SERVER, "IRC_CFG_CATEGORY_NAME_SERVER" );
        addToHashTable( IrcGuiConstants.IRC_CFG_CATEGORY_NAME_CHANNEL, "IRC_CFG_CATEGORY_NAME_CHANNEL" );
        addToHashTable( IrcGuiConstants.IRC_CFG_CATEGORY_NAME_ADVANCED, "IRC_CFG_CATEGORY_NAME_ADVANCED" );
        
        // ----- IRC Client: 
        addToHashTable( IrcGuiConstants.ID_IRCCLNT_WARING, "ID_IRCCLNT_WARING");
        addToHashTable( IrcGuiConstants.ID_IRCCLNT_RECONNECTION_WARING, "ID_IRCCLNT_RECONNECTION_WARING");

        // ----- Buttons labels
        addToHashTable( IrcGuiConstants.ID_IRC_BUTTON_LABEL_YES, "ID_IRC_BUTTON_LABEL_YES");
        addToHashTable( IrcGuiConstants.ID_IRC_BUTTON_LABEL_NO, "ID_IRC_BUTTON_LABEL_NO");

        // ----- DCC Request approve dialog:
        addToHashTable( IrcGuiConstants.ALOLOW_DCC_OPTION_OK, "ALOLOW_DCC_OPTION_OK" );
        addToHashTable( IrcGuiConstants.ALOLOW_DCC_OPTION_CANCEL, "ALOLOW_DCC_OPTION_CANCEL" );

        // ERROR_NOT_DEFINED is an ordinary mapped name, looked up in the skin like any other. It
        // differs from STR_ERROR_NOT_DEFINED, the built-in text returned when a lookup fails.
        addToHashTable( 0xffff, "ERROR_NOT_DEFINED" );
    }

    /**
     * Private procedure for adding new data to hashtable
     * @param code Code of the string
     * @param name Name of the string in the skin's string table
     */
    private static void addToHashTable( int code, String name )
    {
        // Keys are boxed Integers. Lookups box the requested code again, and the two match because
        // Integer compares by value, so an int such as 0x2 finds the entry added here.
        table.put( new Integer( code ), name );
    }

    /**
     * Three checks run in order: a null skin, a code with no mapped name, and a name the skin
     * cannot find. Each traces its own message and leaves the fallback text as the result.
     */
    private static final String getByIDFromSkin( Skin oSkin, int nResourceId )
    {
        // Starts as the fallback, so every failing branch returns it without a further assignment.
        String rval = STR_ERROR_NOT_DEFINED;
        if ( null != oSkin )
        {
            Integer key = new Integer( nResourceId );
            String resourceName = ( String ) table.get( key );
            if ( null != resourceName )
            {
                // For example, code 0x2 yields the name INTERPRETOR_UNKNOWN_DCC, and the text
                // returned is whatever the skin's table holds under that name.
                String strInTable = oSkin.findStringTableEntry( resourceName );
                if ( null != strInTable )
                {
                    rval = strInTable;
                }
                else
                {
                    // A missing skin entry is traced only as a warning, while the unmapped-code
                    // and null-skin cases below are traced as errors.
                    DebugTrace.traceErr( "Cannot find the resource with ID:" + resourceName, DebugTrace.TraceLevel.WARNING, true );
                }
            }
            else
            {
                // An unmapped code never reaches the skin, so an entry added to the skin alone is
                // not enough; the code also needs a line in init.
                DebugTrace.traceErr( "Cannot find skin relation for code=" + nResourceId, DebugTrace.TraceLevel.ERROR, true );
            }
        }
        else
        {
            // With a null skin the table is not consulted at all, so even a mapped code returns
            // the fallback.
            DebugTrace.traceErr( "Skin is null", DebugTrace.TraceLevel.ERROR, true );
        }
        return rval;
    }
}
