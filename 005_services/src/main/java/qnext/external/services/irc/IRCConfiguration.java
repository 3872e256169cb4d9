package qnext.external.services.irc;

import com.qnext.skin.Wizard;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import qnext.external.services.common.c.a;
import qnext.external.services.common.gui.f.a.a_2;
import qnext.external.services.common.gui.f.e;
import qnext.external.services.irc.qnext.gui.qnext.a.a.c;
import qnext.external.services.irc.qnext.gui.qnext.b.b.d;
import qnext.external.services.irc.qnext.gui.qnext.b.b.f;
import qnext.external.services.irc.qnext.gui.qnext.b.b.i;
import qnext.external.services.irc.qnext.gui.qnext.client.b;
import qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration;
import qnext.external.services.irc.qnext.h;
import qnext.wizard.newzone.CreateWizard;

/**
 * Configuration for the IRC service: builds the settings panel tree and keeps a
 * KIRCZoneConfiguration as the zone configuration.
 */
public class IRCConfiguration extends a {
    private b clientGui;
    private qnext.external.services.irc.qnext.a.b.a textProvider;
    /**
     * Loaded lazily by getClientServerConfigParams and then reused.
     */
    static Class kirczoneConfigurationClass;


    public boolean initializeConfiguration(JPanel container, String token, String description ) {
        boolean initOK = super.initializeConfiguration(container,token,description);
        // The text provider must exist before createPanelTree or createKWizard, which read their
        // titles from it.
        textProvider = qnext.external.services.irc.qnext.a.b.a.getInstance(api.skin.getSkin());
        return initOK;
    }

    protected void createPanelTree(DefaultMutableTreeNode root) {
        //create "serverPanel"
        c serversPanel = new c(api.skin);
        //create "channelPanel"
        qnext.external.services.irc.qnext.gui.qnext.a.c.a channelPanel = new qnext.external.services.irc.qnext.gui.qnext.a.c.a(api.skin);
        //create identityPanel
        qnext.external.services.irc.qnext.gui.qnext.a.a.a identityPanel = new qnext.external.services.irc.qnext.gui.qnext.a.a.a(api.skin);
        // All three panels share one zone configuration, so editing one panel affects what the
        // others see.
        serversPanel.setConfiguration(zoneConfiguration);
        channelPanel.setConfiguration(zoneConfiguration);
        identityPanel.setConfiguration(zoneConfiguration);

        // This cast relies on initConfiguration having stored a KIRCZoneConfiguration.
        KIRCZoneConfiguration kircZoneConfiguration  = (KIRCZoneConfiguration)zoneConfiguration;
        kircZoneConfiguration.setConnectionSkinLayout((f)serversPanel.getSkinLayout());
        kircZoneConfiguration.setDefaultChannelSkinLayout((i)channelPanel.getSkinLayout());
        kircZoneConfiguration.setIdentityLayout((d)identityPanel.getSkinLayout());

        channelPanel.setIRCConnectionManager(new h(kircZoneConfiguration.getParameterProvider(),api.skin,channelPanel));
        serversPanel.setServersProvider(kircZoneConfiguration.getServersProvider());

        // Tree shape: a server category holding the server and identity panels, then a channel
        // category holding the channel panel.
        a_2 serverRoot =
            a_2.createCategoryNode(
                textProvider.getString(
                    qnext.external.services.irc.qnext.gui.a_2.IRC_CFG_CATEGORY_NAME_SERVER));
        a_2 channelRoot =
            a_2.createCategoryNode(
                textProvider.getString(
                    qnext.external.services.irc.qnext.gui.a_2.IRC_CFG_CATEGORY_NAME_CHANNEL));
        a_2 server = new a_2(serversPanel);
        a_2 identity = new a_2(identityPanel);
        a_2 channel = new a_2(channelPanel);

        root.add(serverRoot);
        root.add(channelRoot);

        serverRoot.add(server);
        serverRoot.add(identity);        
        channelRoot.add(channel);        
    }

    protected void initConfiguration() {
        super.initConfiguration();
        // A missing stored configuration is replaced with a new one and stored, so later steps
        // always have one.
        KIRCZoneConfiguration kirczoneConfig = (KIRCZoneConfiguration) configStore.getClientServerConfig();
        if (null == kirczoneConfig){
            kirczoneConfig = new KIRCZoneConfiguration();
            configStore.setClientServerConfig(kirczoneConfig);
        }

        zoneConfiguration = (KIRCZoneConfiguration) kirczoneConfig;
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
    protected e createConfigurationPanelContainer(qnext.external.services.common.gui.f.f kframe,CreateWizard wizard,int mode) {
        a_2 root = a_2.createRoot();
        createPanelTree(root);

        qnext.external.services.common.gui.f.a.d provider = new qnext.external.services.common.gui.f.a.d(root);

        e p_configPanelContainer = new e(kframe,wizard,provider,zoneConfiguration,mode,getAPI().skin);

        try {
            // A failed initialize is only printed, and the container is still returned.
            p_configPanelContainer.initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return p_configPanelContainer;
    }

    public qnext.external.services.common.a_2 getConstant() {
        return qnext.external.services.irc.qnext.c.a.getConstants();
    }

    /**
     * Returns the IRC client server config class and property key.
     */
    protected qnext.external.services.common.a.f getClientServerConfigParams(){
      // The class is resolved by name once; a missing class surfaces as NoClassDefFoundError.
      return new qnext.external.services.common.a.f(kirczoneConfigurationClass ==
      null ? (kirczoneConfigurationClass = loadClass("qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration")) :
      kirczoneConfigurationClass,
    		  "IRCProperties"

      );
    }


    /**
     * The IRC service has no server configuration.
     */
    protected qnext.external.services.common.a.f getServerConfigParams(){
      return null;
    }

    protected qnext.external.services.common.gui.f.b.b createKWizard(JFrame parentFrame) {
        String title = textProvider.getString(qnext.external.services.irc.qnext.gui.a_2.CFG_WIZARD_TITLE);
        return new qnext.external.services.common.gui.f.b.b(getAPI().skin.getSkin(),
                                             parentFrame,
                                             title,
                                             qnext.external.services.irc.qnext.c.a.SIZE_WIZARD,
                                             qnext.external.services.irc.qnext.c.a.SIZE_MIN_WIZARD,
                                             qnext.external.services.irc.qnext.c.a.SIZE_MAX_WIZARD,
                                             false,
                                             true);
    }

    protected boolean initConfigurationPanel(JPanel container) {
        boolean initOK = true;

        try {
            // Mode 1 is passed here, while the client and live GUIs pass 0.
            clientGui = new b(container,api.skin,1);
        } catch (Throwable t) {
            qnext.external.services.a.a.a.traceErr(t, qnext.external.services.a.a.a.a_2.ERROR);
            initOK = false;
        }

        return initOK;
    }

    public void closeConfiguration(){
        if (null != clientGui) {
            clientGui.destroy();
            clientGui = null;
        }
        super.closeConfiguration();
    }

    public boolean isSupportingService(){
        return true;
    }

    public boolean showWizardConfiguration(Wizard kWizard,CreateWizard wizardFrame){
        // A wizard may be shown without initializeConfiguration having run first, so the text
        // provider is created here if needed.
        if (textProvider == null){
            textProvider = qnext.external.services.irc.qnext.a.b.a.getInstance(api.skin.getSkin());
        }

        return super.showWizardConfiguration(kWizard,wizardFrame);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, keeping its message.
     */
    static Class loadClass(String p_name) {
        try {
            return Class.forName(p_name);
        } catch (ClassNotFoundException p_ex) {
            throw new NoClassDefFoundError(p_ex.getMessage());
        }
    }

}
