/*
 * Configuration side of the IRC service. initConfiguration loads the KIRCZoneConfiguration from
 * the config store, or creates and stores one, then sets the account path and initializes its
 * server list. createConfigurationPanelContainer builds a panel tree whose server, identity and
 * channel panels all share that configuration, and wraps the tree in a ConfigWizardPanel. The
 * localized text provider comes from the skin and is used for category names and the wizard title.
 * closeConfiguration destroys the configuration-mode GUI and the zone configuration before the
 * base close.
 */
package qnext.external.services.irc;

import com.qnext.skin.Wizard;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import qnext.external.services.common.c.ServiceConfiguration;
import qnext.external.services.common.gui.b.a.PanelNode;
import qnext.external.services.common.gui.b.ConfigWizardPanel;
import qnext.external.services.irc.qnext.gui.qnext.a.a.NetConfigurationGui;
import qnext.external.services.irc.qnext.gui.qnext.b.b.IdentityPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.ConnectionPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.DefaultChannelPanel;
import qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientGui;
import qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration;
import qnext.external.services.irc.qnext.ChannelListIrcController;
import qnext.wizard.newzone.CreateWizard;

public class IRCConfiguration extends ServiceConfiguration {
    private KIRCClientGui clientGui;
    /**
     * Set in initializeConfiguration, or in showWizardConfiguration when still null.
     * createPanelTree and createKWizard read it without a check.
     */
    private qnext.external.services.irc.qnext.a.b.SkinStringProvider textProvider;
    /**
     * Cached config class, loaded by name on the first getClientServerConfigParams call and reused
     * afterwards.
     */
    static Class kirczoneConfigurationClass;


    /**
     * The base initialization runs first. Its result is returned unchanged, while the text
     * provider is taken from the current skin.
     */
    public boolean initializeConfiguration(JPanel container, String token, String description ) {
        boolean initOK = super.initializeConfiguration(container,token,description);
        textProvider = qnext.external.services.irc.qnext.a.b.SkinStringProvider.getInstance(api.skin.getSkin());
        return initOK;
    }

    /**
     * Casts zoneConfiguration to KIRCZoneConfiguration, so initConfiguration must have set it
     * before this runs.
     */
    protected void createPanelTree(DefaultMutableTreeNode root) {
        //create "serverPanel"
        NetConfigurationGui serversPanel = new NetConfigurationGui(api.skin);
        //create "channelPanel"
        qnext.external.services.irc.qnext.gui.qnext.a.c.KIRCConfigDefaultChannelGui channelPanel = new qnext.external.services.irc.qnext.gui.qnext.a.c.KIRCConfigDefaultChannelGui(api.skin);
        //create identityPanel
        qnext.external.services.irc.qnext.gui.qnext.a.a.IdentityPanel identityPanel = new qnext.external.services.irc.qnext.gui.qnext.a.a.IdentityPanel(api.skin);
        // All three panels get the same configuration object, so edits in any panel land in one
        // place.
        serversPanel.setConfiguration(zoneConfiguration);
        channelPanel.setConfiguration(zoneConfiguration);
        identityPanel.setConfiguration(zoneConfiguration);

        // Each panel's skin layout is cast to its concrete panel type and registered with the zone
        // configuration.
        KIRCZoneConfiguration kircZoneConfiguration  = (KIRCZoneConfiguration)zoneConfiguration;
        kircZoneConfiguration.setConnectionSkinLayout((ConnectionPanel)serversPanel.getSkinLayout());
        kircZoneConfiguration.setDefaultChannelSkinLayout((DefaultChannelPanel)channelPanel.getSkinLayout());
        kircZoneConfiguration.setIdentityLayout((IdentityPanel)identityPanel.getSkinLayout());

        // The channel panel gets its own ChannelListIrcController, built from the zone
        // configuration's parameter provider.
        channelPanel.setIRCConnectionManager(new ChannelListIrcController(kircZoneConfiguration.getParameterProvider(),api.skin,channelPanel));
        serversPanel.setServersProvider(kircZoneConfiguration.getServersProvider());

        PanelNode serverRoot =
            PanelNode.createCategoryNode(
                textProvider.getString(
                    qnext.external.services.irc.qnext.gui.IrcGuiConstants.IRC_CFG_CATEGORY_NAME_SERVER));
        PanelNode channelRoot =
            PanelNode.createCategoryNode(
                textProvider.getString(
                    qnext.external.services.irc.qnext.gui.IrcGuiConstants.IRC_CFG_CATEGORY_NAME_CHANNEL));
        PanelNode server = new PanelNode(serversPanel);
        PanelNode identity = new PanelNode(identityPanel);
        PanelNode channel = new PanelNode(channelPanel);

        // Resulting tree: root, then a server category holding the server and identity panels,
        // then a channel category holding the channel panel.
        root.add(serverRoot);
        root.add(channelRoot);

        serverRoot.add(server);
        serverRoot.add(identity);        
        channelRoot.add(channel);        
    }

    /**
     * Runs the base setup before reading configStore. When no stored configuration exists, a new
     * one is created and put back into the store, so later reads return the same instance.
     */
    protected void initConfiguration() {
        super.initConfiguration();
        KIRCZoneConfiguration kirczoneConfig = (KIRCZoneConfiguration) configStore.getClientServerConfig();
        if (null == kirczoneConfig){
            kirczoneConfig = new KIRCZoneConfiguration();
            configStore.setClientServerConfig(kirczoneConfig);
        }

        zoneConfiguration = kirczoneConfig;
        //important to have zone directory for temp cfg
        ((KIRCZoneConfiguration)zoneConfiguration).setUserAccountPath(api.getAccountPath());

        ((KIRCZoneConfiguration)zoneConfiguration).initializeServersList();
    }

    /**
     * Builds the configuration panel container over the panel tree.
     * @param kframe
     * @param wizard
     * @param mode
     */
    protected ConfigWizardPanel createConfigurationPanelContainer(qnext.external.services.common.gui.b.ConfigDialog kframe,CreateWizard wizard,int mode) {
        // Builds the tree and its model on each call. If initialize throws, the stack trace is
        // printed and the container is still returned.
        PanelNode root = PanelNode.createRoot();
        createPanelTree(root);

        qnext.external.services.common.gui.b.a.PanelTreeModel provider = new qnext.external.services.common.gui.b.a.PanelTreeModel(root);

        ConfigWizardPanel p_configPanelContainer = new ConfigWizardPanel(kframe,wizard,provider,zoneConfiguration,mode,getAPI().skin);

        try {
            p_configPanelContainer.initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return p_configPanelContainer;
    }

    public qnext.external.services.common.ServiceBase getConstant() {
        return qnext.external.services.irc.qnext.c.IrcConstants.getConstants();
    }

    /**
     * Returns the IRC client server config class and property key.
     */
    protected qnext.external.services.common.c.ConfigParams getClientServerConfigParams(){
      // On the first call the field is null, so loadClass runs and its result is assigned. Later
      // calls reuse the cached class. The property key is always IRCProperties.
      return new qnext.external.services.common.c.ConfigParams(kirczoneConfigurationClass ==
      null ? (kirczoneConfigurationClass = loadClass("qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration")) :
      kirczoneConfigurationClass,
    		  "IRCProperties"

      );
    }


    /**
     * No server-side configuration parameters exist for IRC.
     */
    protected qnext.external.services.common.c.ConfigParams getServerConfigParams(){
      return null;
    }

    /**
     * The title is localized through textProvider, and the default, minimum and maximum sizes come
     * from IrcConstants.
     */
    protected qnext.external.services.common.gui.b.b.CreateWizardDialog createKWizard(JFrame parentFrame) {
        String title = textProvider.getString(qnext.external.services.irc.qnext.gui.IrcGuiConstants.CFG_WIZARD_TITLE);
        return new qnext.external.services.common.gui.b.b.CreateWizardDialog(getAPI().skin.getSkin(),
                                             parentFrame,
                                             title,
                                             qnext.external.services.irc.qnext.c.IrcConstants.SIZE_WIZARD,
                                             qnext.external.services.irc.qnext.c.IrcConstants.SIZE_MIN_WIZARD,
                                             qnext.external.services.irc.qnext.c.IrcConstants.SIZE_MAX_WIZARD,
                                             false,
                                             true);
    }

    /**
     * Builds a KIRCClientGui in configuration behaviour. Any Throwable is traced and turned into a
     * false result.
     */
    protected boolean initConfigurationPanel(JPanel container) {
        boolean initOK = true;

        try {
            clientGui = new KIRCClientGui(container,api.skin,KIRCClientGui.CONFIG_BEHAVIOUR);
        } catch (Throwable t) {
            qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            initOK = false;
        }

        return initOK;
    }

    /**
     * The GUI is destroyed and cleared first, then the zone configuration, and the base close runs
     * last.
     */
    public void closeConfiguration(){
        if (null != clientGui) {
            clientGui.destroy();
            clientGui = null;
        }
        if (null != zoneConfiguration) {
            ((KIRCZoneConfiguration)zoneConfiguration).destroy();
        }
        super.closeConfiguration();
    }

    public boolean isSupportingService(){
        return true;
    }

    /**
     * Makes sure the text provider exists before the wizard is shown, because
     * initializeConfiguration may not have run on this path.
     */
    public boolean showWizardConfiguration(Wizard kWizard,CreateWizard wizardFrame){
        if (textProvider == null){
            textProvider = qnext.external.services.irc.qnext.a.b.SkinStringProvider.getInstance(api.skin.getSkin());
        }

        return super.showWizardConfiguration(kWizard,wizardFrame);
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lazy load inside the expression in getClientServerConfigParams needs no try block.
     */
    static Class loadClass(String p_name) {
        try {
            return Class.forName(p_name);
        } catch (ClassNotFoundException p_ex) {
            throw new NoClassDefFoundError(p_ex.getMessage());
        }
    }

}
