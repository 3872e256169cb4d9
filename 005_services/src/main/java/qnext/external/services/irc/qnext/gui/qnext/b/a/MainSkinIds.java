package qnext.external.services.irc.qnext.gui.qnext.b.a;

import qnext.external.services.common.ServiceBase;

/**
 * ConstantsClass for MainSkin.
 */
public class MainSkinIds extends qnext.external.services.common.gui.skin.FrameSkinIDs {

    /**
     * The panel of the current source
     */
    public final String SOURCE_PANEL_ID =
            new StringBuffer().append(getIdPrefix()).append("Panel.Source").toString();


    /**
     * The taskBar contains visible and invisible tabs
     */
    public final String TASKBAR_PANEL_ID =
            new StringBuffer().append(getIdPrefix()).append("Panel.TaskBar").toString();

    /**
     * The statusLable contains the current connectionStatus
     */
    public final String STATUS_LABEL_ID =
            new StringBuffer().append(getIdPrefix()).append("Label.Status").toString();

    /**
     * The TopicTextField contains topic for the current source
     */
    public final String TOPIC_TEXTFIELD_ID =
            new StringBuffer().append(getIdPrefix()).append("TextField.Topic").toString();

    /**
     * The ToolIcon with action connect.
     */
    public final String CONNECT_BUTTON_ID =
            new StringBuffer().append(getIdPrefix()).append("Button.Connect").toString();

    /**
     * The ToolIcon to retrieve a ChannelList.
     */
    public final String CHANNELS_BUTTON_ID =
            new StringBuffer().append(getIdPrefix()).append("Button.Channels").toString();


    /**
     * The ToolIcon to showing the app options.
     */
    public final String OPTIONS_BUTTON_ID =
            new StringBuffer().append(getIdPrefix()).append("Button.Options").toString();

    /**
     * The ToolIcon to showing the aliases options.
     */
    public final String ALIASES_BUTTON_ID =
            new StringBuffer().append(getIdPrefix()).append("Button.Aliases").toString();

    /**
     * The button to close a source (query or channel).
     */
    public final String SOURCE_CLOSER_BUTTON =
            new StringBuffer().append(getIdPrefix()).append("Button.Source.Closer").toString();



    /**
	 * The Tab Popup.
	 */
	public final String CLOSE_SOURCE_MENUITEM_ID =
			new StringBuffer().append(getMiIdPrefix()).append("TaskBar.Close").toString() ;

    /**
     * The prefix of the NickList menuPopup.
     */
    private final String PREFIX_MENU_NICK_LIST =
            new StringBuffer().append(getMiIdPrefix()).append("NickList.").toString();

    /**
     * The whois menuitem of the NickList menu.
     */
    public final String WHOIS_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("Whois").toString();

    /**
     * The query menuitem of the NickList menu.
     */
    public final String QUERY_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("Query").toString();

    /**
     * The kick menuitem of the NickList menu.
     */
    public final String KICK_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("Kick").toString();

    /**
     * The ban menuitem of the NickList menu.
     */
    public final String BAN_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("Ban").toString();

    /**
     * The kickAndBan menuitem of the NickList menu.
     */
    public final String KICKBAN_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("KickAndBan").toString();

    /**
     * The op menuitem of the NickList menu.
     */
    public final String OP_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("Op").toString();

    /**
     * The deOp menuitem of the NickList menu.
     */
    public final String DEOP_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("DeOp").toString();

    /**
     * The voice menuitem of the NickList menu.
     */
    public final String VOICE_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("Voice").toString();

    /**
     * The deVoice menuitem of the NickList menu.
     */
    public final String DEVOICE_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("DeVoice").toString();

    /**
     * The ping menuitem of the NickList menu.
     */
    public final String PING_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("Ping").toString();

    /**
     * The version menuitem of the NickList menu.
     */
    public final String VERSION_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("Version").toString();

    /**
     * The time menuitem of the NickList menu.
     */
    public final String TIME_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("Time").toString();

    /**
     * The finger menuitem of the NickList menu.
     */
    public final String FINGER_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("Finger").toString();

    /**
     * The dccChat menuitem of the NickList menu.
     */
    public final String DCCCHAT_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("DccChat").toString();

    /**
     * The dccSend menuitem of the NickList menu.
     */
    public final String DCCSEND_MENUITEM_ID =
            new StringBuffer().append(PREFIX_MENU_NICK_LIST).append("DccSend").toString();

    /**
     * The prefix of the HistoryPane menuPopup.
     */
    private final String PREFIX_HISTORY_PANE =
            new StringBuffer().append(getMiIdPrefix()).append("HistoryPane.").toString();

    /**
     * The copy menuitem of the HistoryPane menu.
     */
    public final String COPY_MENUITEM_ID =
            new StringBuffer().append(PREFIX_HISTORY_PANE).append("copy").toString();

    /**
     * The selectAll menuitem of the HistoryPane menu.
     */
    public final String SELECT_ALL_MENUITEM_ID =
            new StringBuffer().append(PREFIX_HISTORY_PANE).append("selectall").toString();

    /**
     * The addToFavorites menuitem of the HistoryPane menu.
     */
    public final String ADD_TO_FAVORITES_MENUITEM_ID =
            new StringBuffer().append(PREFIX_HISTORY_PANE).append("AddToFavorites").toString();

    /**
     * The joinChannel menuitem of the HistoryPane menu.
     */
    public final String JOIN_CHANNEL_MENUITEM_ID =
            new StringBuffer().append(PREFIX_HISTORY_PANE).append("JoinChannel").toString();

    /**
     * The channelManagement menuitem of the HistoryPane menu.
     */
    public final String CHANNEL_MANAGEMENT_MENUITEM_ID =
            new StringBuffer().append(PREFIX_HISTORY_PANE).append("ChannelManagement").toString();

	/**
	 * Created at most once under the class lock; MainFrameLayout and MainFrameConstants both
	 * obtain it during class initialization.
	 */
	private static MainSkinIds self = null ;

	private MainSkinIds()
	{
		super(TYPE_CLIENT_IDS) ;
	}

	/**
	 * The static public factory method.
	 *
	 * @return An Instance of the MainSkinIds.
	 */
	public final static synchronized MainSkinIds getInstance()
	{

		if (null == self) {
			self = new MainSkinIds() ;
		}
		return self ;
	}

	protected ServiceBase getConstants()
	{
		return qnext.external.services.irc.qnext.c.IrcConstants.getConstants() ;
	}
}
