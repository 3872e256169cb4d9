package qnext.external.services.irc.qnext.gui.qnext.b.a;

import qnext.external.services.common.ServiceBase;

/**
 * ConstantsClass for NewNickSkin.
 */
public class NewNickSkinIds extends qnext.external.services.common.gui.skin.FrameSkinIDs {

    /**
     * The default DefaultresourcePath of the NewNick-Skin.
     */
    public final String DEFAULT_RESOURCE_LOCATION = "qnext/external/services/irc";

    /**
     * The definition of the TextField On the NewNick-Skin.
     */
    public final String NEWNICK_TEXTFIELD_ID =
            new StringBuffer().append(getIdPrefix()).append("TextField.NewNick").toString();

    /**
     * The definition of the OkButton On the NewNick-Skin.
     */
    public final String NEWNICK_OKBUTTON_ID =
            new StringBuffer().append(getIdPrefix()).append("Button.Ok").toString();

    /**
     * The synchronized getInstance guarantees that only one instance is ever created.
     */
    private static NewNickSkinIds self = null ;

    private NewNickSkinIds() {
        super(TYPE_CLIENT_IDS) ;
    }

    /**
     * The static public factory method.
     *
     * @return An Instance of the NewNickSkinIds.
     */
    public final static synchronized NewNickSkinIds getInstance() {

        if (null == self) {
            self = new NewNickSkinIds() ;
        }
        // Every caller shares this instance, including the final id strings built once in its
        // field initializers.
        return self ;
    }

    protected ServiceBase getConstants() {
        return qnext.external.services.irc.qnext.c.IrcConstants.getConstants() ;
    }

    protected String getFrameName() {
        return "NewNick";
    }
}
