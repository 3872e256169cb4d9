package qnext.external.services.irc.qnext.gui.qnext.b.a;

/**
 * Interface contains constants for the <CODE>MainFrame</CODE>.
 */
public interface MainFrameConstants {

    /**
     * Action names are compared with equals in MainFrameActionHandler, so they must match the
     * action strings the skin emits exactly.
     */
    String	CONNECT_DISCONNECT = "ConnectDisconnect" ;
    String	RETRIEVE_CHANLIST = "RetrieveChanlist" ;
    String	SHOW_OPTIONS = "ShowOptions" ;
	String	SHOW_IDENTITY = "ShowIdentity" ;
	String	SHOW_CHANNEL_MANAGE = "ShowChannelManage" ;
	String	SHOW_ALIASES = "ShowAliases" ;
    String  CLOSE_SOURCE = "CloseSource" ;


    /**
     * prefix for the state actions.
     */
    String STATE_ACTION_PREFIX = MainSkinIds.getInstance().getIdPrefix();

    /**
     * to enable/disable the channelManagement button.
     */
    final String ENABLE_CHANNEL_MANAGEMENT = "ChannelManagementEnabled";

    /**
     * The instance name of the connection button.
     */
    final String STATE_CONNECTTION = "Connection";

    /**
     * The property value of the connection button if the state is connected.
     */
    final String STATE_CONNECTED = "Connected";

    /**
     * The property value of the connection button if the state is disconnected.
     */
    final String STATE_DISCONNECTED = "Disconnected";

    /**
     * The instance name of the retrieveChannels button.
     */
    final String STATE_RETRIEVE_CHANNELS = "RetrieveChannels";

    /**
     * The property value of the retrieveChannels button if the state is started.
     */
    final String STATE_RETRIEVE_CHANNELS_STARTED = "Started";

    /**
     * The property value of the retrieveChannels button if the state is paused.
     */
    final String STATE_RETRIEVE_CHANNELS_PAUSED = "Paused";

    /**
     * The property value of the retrieveChannels button if the state is finished.
     */
    final String STATE_RETRIEVE_CHANNELS_FINISHED = "Finished";

}
