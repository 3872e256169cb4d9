package qnext.external.services.irc.qnext.gui.qnext.b.a;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceTab;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.InstanceToolIcon;

import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;

/**
 * Class represents layout implementation from <CODE>SkinIdentifiedLayout</CODE>.
 */
public class MainFrameLayout extends SkinIdentifiedLayout
{
    private InstancePanel sourcePanel ;
    private InstanceTab tabbedPane ;
    private InstanceLabel statusLable ;
    private InstanceTextField topicTextField ;
    private InstanceToolIcon connectButton ;
    private InstanceToolIcon chanListButton ;
    private InstanceToolIcon optionsButton ;
    private InstanceToolIcon aliasesButton ;
    private InstanceButton sourceCloser;

    /**
     * Held in a static field, so the ids are fixed when the class loads, and every layout instance
     * returns this same object from createSkinIDs.
     */
    private static final MainSkinIds ids = MainSkinIds.getInstance() ;

     protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs()
     {
        return ids ;
     }

    protected void initComponents()
    {
        // The base initializes its components first; the lookups below depend on the skin that was
        // loaded there.
        super.initComponents() ;

        sourcePanel = (InstancePanel)findComponent(ids.SOURCE_PANEL_ID) ;

        // The TASKBAR id is looked up as an InstanceTab, so the skin must define it as a tab
        // component even though its name says Panel.
        tabbedPane = (InstanceTab)findComponent(ids.TASKBAR_PANEL_ID) ;
        statusLable = (InstanceLabel)findComponent(ids.STATUS_LABEL_ID) ;
        topicTextField = (InstanceTextField)findComponent(ids.TOPIC_TEXTFIELD_ID) ;
        connectButton = (InstanceToolIcon)findComponent(ids.CONNECT_BUTTON_ID);
        chanListButton = (InstanceToolIcon)findComponent(ids.CHANNELS_BUTTON_ID) ;
        optionsButton = (InstanceToolIcon)findComponent(ids.OPTIONS_BUTTON_ID);
        aliasesButton = (InstanceToolIcon)findComponent(ids.ALIASES_BUTTON_ID);
        sourceCloser = (InstanceButton)findComponent(ids.SOURCE_CLOSER_BUTTON);
    }

    /**
     * Method returns the tabbedPane-InstanceTab-Component.
     *
     * @return The InstanceTab-Component as tabbedPane.
     */
    public InstanceTab getTabbedPane() {
        return tabbedPane;
    }

    /**
     * Method returns the statusLable-InstanceLabel-Component.
     *
     * @return The InstanceLabel-Component as statusLable.
     */
    public InstanceLabel getStatusLable() {
        return statusLable;
    }

    /**
     * Method returns the topicTextField-InstanceTextField-Component.
     *
     * @return The InstanceTextField-Component as topicTextField.
     */
    public InstanceTextField getTopicTextField() {
        return topicTextField ;
    }

    /**
     * Method returns the connectButton-InstanceToolIcon-Component.
     *
     * @return The InstanceToolIcon-Component as connectButton.
     */
    public InstanceToolIcon getConnectButton() {
        return connectButton ;
    }

    /**
     * Method returns the chanListButton-InstanceToolIcon-Component.
     *
     * @return The InstanceToolIcon-Component as chanListButton.
     */
    public InstanceToolIcon getChanListButton() {
        return chanListButton ;
    }

    public InstanceToolIcon getOptionsButton() {
        return optionsButton ;
    }

    public InstanceToolIcon getAliasesButton() {
        return aliasesButton ;
    }

    public InstanceButton getSourceCloser() {
        return sourceCloser;
    }

    public InstancePanel getSourcePanel()
    {
        return sourcePanel;
    }


    /**
     * Method sets the enable/disable property of the channelManagement button.
     * @param enabled true, enable the button else disable the button.
     */
    public void setEnabledChannelManagementButton(boolean enabled) {
        // The GUI is redrawn only when updateInstanceProperty reports a change; the flag is passed
        // as the text "true" or "false".
        if (true == super.updateInstanceProperty(MainFrameConstants.ENABLE_CHANNEL_MANAGEMENT,
                                                 new Boolean(enabled).toString())) {
            updateGui() ;
        }
    }

    /**
     * Method corrects the state of the connection-button.
     *
     */
    public void performConnetionStateAction(String newState) {
        // newState is expected to be STATE_CONNECTED or STATE_DISCONNECTED; an unchanged value
        // does not trigger a redraw.
        if (true == super.updateInstanceProperty(MainFrameConstants.STATE_CONNECTTION,
                                                 newState)) {
            updateGui() ;
        }
    }

    /**
     * Method corrects the state of the retrieveChannels-button.
     *
     */
    public void performRetrieveChannelsStateAction(String newState) {
        // newState is expected to be Started, Paused or Finished from MainFrameConstants.
        if (true == super.updateInstanceProperty(MainFrameConstants.STATE_RETRIEVE_CHANNELS,
                                                 newState)) {
            updateGui() ;
        }
    }

}
