/*
 * Hosts the IRC client's skinned main window and its tree-style configuration dialog, and links
 * both to the IRC connection. The constructor builds the window. A caller then sets the peer with
 * setPeerClient, loads settings with initConfiguration, and only after that calls
 * initConfigurationDialog, because the panels it builds are bound to the loaded configuration. One
 * KIRCZoneConfiguration object is shared by every configuration panel and by the config store, so
 * what the panels edit is what saveConfiguration persists. When the dialog finishes, processFinish
 * reloads the connection through the IrcServiceBase given to setIRCConnectionManager, but only if
 * connection settings changed.
 */
package qnext.external.services.irc.qnext.gui.qnext.client;

import com.qnext.utility.Toolbox;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFrame;

import qnext.external.services.common.c.ConfigStore;
import qnext.external.services.common.gui.b.ConfigDialog;
import qnext.external.services.common.gui.skin.SkinDescriptor;
import qnext.external.services.common.gui.skin.SkinGuiBase;
import qnext.external.services.irc.a.ParameterProvider;
import qnext.external.services.irc.qnext.IrcServiceBase;
import qnext.external.services.irc.qnext.ChannelState;
import qnext.external.services.irc.qnext.gui.qnext.a.ZoneWizardController;
import qnext.external.services.irc.qnext.gui.qnext.a.FinishListener;
import qnext.external.services.irc.qnext.gui.qnext.b.a.MainFrameLayout;
import qnext.external.services.irc.qnext.gui.qnext.b.b.ChannelManagementPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.AliasesPanel;
import qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration;
import qnext.services.DefaultClient;
import qnext.services.DefaultLiveZoneExtension;
import qnext.services.api.SkinAPI;
import qnext.wizard.newzone.CreateWizard;

public class KIRCClientGui extends SkinGuiBase implements qnext.external.services.common.c.ConfigClassProvider, FinishListener {
    /**
     * Modes for the constructor's behaviourMode argument; only CONFIG_BEHAVIOUR adds extra setup,
     * and any other value gets the plain child window.
     */
    public static final int LIVE_BEHAVIOUR = 0;
    public static final int CONFIG_BEHAVIOUR = 1;

    private MainFrameLayout clientSkinLayout;
    private SkinAPI skinAPI;

    /**
     * The concrete type of this peer, DefaultClient or DefaultLiveZoneExtension, decides how
     * initConfiguration builds the config store.
     */
    private qnext.external.services.common.c.ConfigPeer iServiceStorage;
    private IrcServiceBase ircConnectionManager;

    private ConfigDialog configDialog;
    private ZoneWizardController configPane;
    private ConfigStore configStore;

    /**
     * After initConfiguration both fields point at the same object; zoneConfiguration is the one
     * the panels, the dialogs and the reload path read.
     */
    private qnext.external.services.common.c.AbstractGuiConfig zoneConfiguration;
    private qnext.external.services.common.c.AbstractGuiConfig cookieConfiguration;

    private qnext.external.services.irc.qnext.a.b.SkinStringProvider textProvider;

    private String userAccountPath;

    /**
     * connectionID, identityID, channelManageID and aliasesID are filled in by
     * createConfigTreeModel and stay null until initConfigurationDialog has run; the show*Dialog
     * methods pass them to pick a page.
     */
    private String connectionID;
    private String identityID;
    private String channelManageID;
    private String aliasesID;
    private String startupPerformID;

    /**
     * The skin API, the content pane and the action callback are all placed in the layout's
     * parameters before the child template is created.
     */
    public KIRCClientGui(JComponent contentPane, SkinAPI skinAPI, int behaviourMode) {
        this.skinAPI = skinAPI;

        clientSkinLayout = new MainFrameLayout();
        clientSkinLayout.setInterfaceMode(SkinDescriptor.CHILD_INTERFACE_MODE);

        skinGuiParams = clientSkinLayout.getSkinGuiParams();
        skinGuiParams.setSkinAPI(skinAPI);
        skinGuiParams.setContentPane(contentPane);

        qnext.external.services.irc.qnext.gui.qnext.b.a.MainFrameActionHandler appCallback = new qnext.external.services.irc.qnext.gui.qnext.b.a.MainFrameActionHandler();
        skinGuiParams.setApplicationCallback(appCallback);

        clientSkinLayout.createChildTemplate();
        // In configuration mode a fresh source template is added as a tab, the window is resized
        // to fit it, and the controls are disabled. Any failure here is only traced as a warning,
        // and construction goes on.
        if (behaviourMode == CONFIG_BEHAVIOUR) {
            try {
                qnext.external.services.irc.qnext.gui.qnext.b.SourceTemplateFactory.SourceTemplate template = qnext.external.services.irc.qnext.gui.qnext.b.SourceTemplateFactory
                        .getInstance(skinAPI).createNewSourceTemplate();
                clientSkinLayout.getTabbedPane().add(template.getWrapper());
                clientSkinLayout.getSkinWindow().resizeComponents(clientSkinLayout.getTabbedPane());
                clientSkinLayout.performEnableGuiControlsStateAction(false);
            }
            catch (Throwable t) {
                qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
            }
        }

        // The channel management button stays off until something enables it. textProvider has to
        // be set before any dialog title or tree label is built.
        clientSkinLayout.setEnabledChannelManagementButton(false);
        textProvider = qnext.external.services.irc.qnext.a.b.SkinStringProvider.getInstance(skinAPI.getSkin());
    }

    public Component getGuiComponent() {
        return getSkinLayout().getSkinWindow().getContentContainer();
    }

    public void setIRCConnectionManager(IrcServiceBase connectionManager) {
        ircConnectionManager = connectionManager;
    }

    public void setPeerClient(qnext.external.services.common.c.ConfigPeer peerClient) {
        iServiceStorage = peerClient;
    }

    /**
     * vertical must not be null, because it is unboxed; the dialog opens on the connection page.
     */
    public void showOptionsDialog(Boolean vertical, Object target) {
        showConfigurationDialog(vertical.booleanValue(), target, connectionID);
    }

    public void showIdentityDialog(boolean vertical, Object target) {
        showConfigurationDialog(vertical, target, identityID);
    }

    public void showChannelManagementDialog(boolean vertical, Object target) {
        showConfigurationDialog(vertical, target, channelManageID);
    }

    public void showAliasesDialog(boolean vertical, Object target) {
        showConfigurationDialog(vertical, target, aliasesID);
    }

    public void showStartupPerformDialog(boolean vertical, Object target) {
        showConfigurationDialog(vertical, target, startupPerformID);
    }

    /**
     * The flag, which callers pass as their vertical argument, only controls whether the channel
     * management page is enabled. When target is not a ChannelState, that page is deactivated
     * instead. For example, a ChannelState target with enabled=false leaves the page active but
     * disabled.
     */
    private void showConfigurationDialog(boolean enabled, Object target, String itemID) {
        if (target == null || false == target instanceof ChannelState) {
            activatePanelGui(channelManageID, false);
        }
        else {
            activatePanelGui(channelManageID, true);
            enablePanelGui(channelManageID, enabled);
        }
        ((KIRCZoneConfiguration) zoneConfiguration).setCurrentSourceInfo((qnext.external.services.irc.qnext.IrcSourceBase) target);
        ((KIRCZoneConfiguration) zoneConfiguration).update(false);
        configDialog.show(itemID);
    }

    private void activatePanelGui(String guiId, boolean state) {
        configPane.setActive(guiId, state);
    }

    private void enablePanelGui(String guiId, boolean state) {
        configPane.setEnabled(guiId, state);
    }

    /**
     * Does nothing when initConfigurationDialog has not run yet.
     */
    public void hideOptionsDialog() {
        if (configDialog != null) configDialog.hide();
    }

    /**
     * Registers this object as a finish listener, so processFinish runs when the user finishes the
     * dialog. If initialize fails, the error is only printed and the controller is still returned.
     */
    protected ZoneWizardController createConfigurationPanelContainer(ConfigDialog dialog, CreateWizard wizard, int wizardBehaviour) {
        qnext.external.services.common.gui.b.a.PanelTreeModel treeModel = createConfigTreeModel();
        ZoneWizardController pc = new ZoneWizardController(dialog, wizard, treeModel, zoneConfiguration, wizardBehaviour, skinAPI);
        pc.addFinishListener(this);
        try {
            pc.initialize();
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
        return pc;
    }

    private qnext.external.services.common.gui.b.a.PanelTreeModel createConfigTreeModel() {
        qnext.external.services.irc.qnext.gui.qnext.a.a.NetConfigurationGui server = new qnext.external.services.irc.qnext.gui.qnext.a.a.NetConfigurationGui(skinAPI);

        qnext.external.services.irc.qnext.gui.qnext.a.a.IdentityPanel identity = new qnext.external.services.irc.qnext.gui.qnext.a.a.IdentityPanel(skinAPI);

        qnext.external.services.irc.qnext.gui.qnext.a.c.KIRCConfigChannelManagementGui channel = new qnext.external.services.irc.qnext.gui.qnext.a.c.KIRCConfigChannelManagementGui(skinAPI);

        qnext.external.services.irc.qnext.gui.qnext.a.b.KIRCConfigAliasesGui alias = new qnext.external.services.irc.qnext.gui.qnext.a.b.KIRCConfigAliasesGui(skinAPI);

        // The show*Dialog methods select pages by these ids, so they are recorded here, before any
        // dialog can be shown.
        connectionID = server.getId();
        identityID = identity.getId();
        channelManageID = channel.getId();
        aliasesID = alias.getId();

        // All four panels share one configuration object, so the values they write end up in the
        // place the store saves from.
        server.setConfiguration(zoneConfiguration);
        identity.setConfiguration(zoneConfiguration);
        channel.setConfiguration(zoneConfiguration);
        alias.setConfiguration(zoneConfiguration);

        // The configuration also keeps each panel's layout; these casts require the panels to
        // return exactly these layout types.
        KIRCZoneConfiguration config = (KIRCZoneConfiguration) zoneConfiguration;
        config.setConnectionSkinLayout((qnext.external.services.irc.qnext.gui.qnext.b.b.ConnectionPanel) server.getSkinLayout());
        config.setIdentityLayout((qnext.external.services.irc.qnext.gui.qnext.b.b.IdentityPanel) identity.getSkinLayout());
        config.setChannelManagementSkinLayout((ChannelManagementPanel) channel.getSkinLayout());
        config.setAliasesSkinLayout((AliasesPanel) alias.getSkinLayout());

        server.setServersProvider(config.getServersProvider());

        // Tree shape: the root holds Server (connection and identity pages), Channel (channel
        // management) and Advanced (aliases). Children are added in that order, and category names
        // come from the skin's strings.
        qnext.external.services.common.gui.b.a.PanelNode rootNode = qnext.external.services.common.gui.b.a.PanelNode.createRoot();
        qnext.external.services.common.gui.b.a.PanelNode serverNode = qnext.external.services.common.gui.b.a.PanelNode.createCategoryNode(textProvider
                .getString(qnext.external.services.irc.qnext.gui.IrcGuiConstants.IRC_CFG_CATEGORY_NAME_SERVER));
        qnext.external.services.common.gui.b.a.PanelNode channelNode = qnext.external.services.common.gui.b.a.PanelNode.createCategoryNode(textProvider
                .getString(qnext.external.services.irc.qnext.gui.IrcGuiConstants.IRC_CFG_CATEGORY_NAME_CHANNEL));
        qnext.external.services.common.gui.b.a.PanelNode advancedNode = qnext.external.services.common.gui.b.a.PanelNode.createCategoryNode(textProvider
                .getString(qnext.external.services.irc.qnext.gui.IrcGuiConstants.IRC_CFG_CATEGORY_NAME_ADVANCED));

        qnext.external.services.common.gui.b.a.PanelNode serverNodeChild = new qnext.external.services.common.gui.b.a.PanelNode(server);
        qnext.external.services.common.gui.b.a.PanelNode identityNode = new qnext.external.services.common.gui.b.a.PanelNode(identity);

        qnext.external.services.common.gui.b.a.PanelNode channelNodeChild = new qnext.external.services.common.gui.b.a.PanelNode(channel);

        qnext.external.services.common.gui.b.a.PanelNode aliasNodeChild = new qnext.external.services.common.gui.b.a.PanelNode(alias);

        rootNode.add(serverNode);
        rootNode.add(channelNode);
        rootNode.add(advancedNode);

        serverNode.add(serverNodeChild);
        serverNode.add(identityNode);

        channelNode.add(channelNodeChild);

        advancedNode.add(aliasNodeChild);

        return new qnext.external.services.common.gui.b.a.PanelTreeModel(rootNode);
    }

    /**
     * Builds a 520 by 350 wizard dialog over the given frame, titled from the skin's strings.
     */
    protected qnext.external.services.common.gui.b.b.CreateWizardDialog createKWizard(JFrame optionsFrame) {
        String configWizardTitle = textProvider.getString(qnext.external.services.irc.qnext.gui.IrcGuiConstants.CFG_WIZARD_TITLE);

        return new qnext.external.services.common.gui.b.b.CreateWizardDialog(skinAPI.getSkin(), optionsFrame, configWizardTitle,
                new Dimension(520, 350), false, true);
    }

    /**
     * Class objects cached by the lookups below on first use, so each name is resolved once.
     */
    static Class kircZoneConfigurationClass;
    static Class kircClientConfigurationClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError, an unchecked error, so callers need no
     * checked exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e1) {
            throw new NoClassDefFoundError(e1.getMessage());
        }
    }

    /**
     * Both parameter sets use the same "IRCProperties" name; they differ only in the class,
     * KIRCZoneConfiguration here and KIRCClientConfiguration for the cookie.
     */
    private qnext.external.services.common.c.ConfigParams getClientServerConfigParams() {
        return new qnext.external.services.common.c.ConfigParams((kircZoneConfigurationClass == null) ?
                (kircZoneConfigurationClass = classForName("qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration")) : kircZoneConfigurationClass, "IRCProperties");
    }

    private qnext.external.services.common.c.ConfigParams getCookieConfigParams() {
        return new qnext.external.services.common.c.ConfigParams((kircClientConfigurationClass == null) ?
                (kircClientConfigurationClass = classForName("qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientConfiguration")) : kircClientConfigurationClass, "IRCProperties");
    }

    /**
     * A store built on an earlier call is reused; only the loading and the configuration wiring
     * below run again.
     */
    public void initConfiguration() {
        ConfigStore cStore = configStore;

        if (null == cStore) {
            try {
                // A DefaultClient store gets both the shared zone parameters and the per-client
                // cookie parameters, while a DefaultLiveZoneExtension store gets only the cookie
                // parameters. Any other peer, null included, throws IllegalArgumentException,
                // which is caught and printed.
                if (iServiceStorage instanceof DefaultClient) {
                    cStore = new qnext.external.services.common.c.XmlConfigStore((DefaultClient) iServiceStorage,
                            getClientServerConfigParams(), getCookieConfigParams());
                }
                else if (iServiceStorage instanceof DefaultLiveZoneExtension) {
                    cStore = new qnext.external.services.common.c.XmlConfigStore((DefaultLiveZoneExtension) iServiceStorage,
                            getCookieConfigParams());
                }
                else {
                    throw new IllegalArgumentException("Serializing peer is illegal type");
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }

            // The store is kept in the field so later calls reuse it instead of building a new
            // one.
            configStore = cStore;
        }

        cStore.loadConfig();

        // These casts require the store to return exactly these configuration types.
        zoneConfiguration = (KIRCZoneConfiguration) cStore.getClientServerConfig();
        cookieConfiguration = (KIRCClientConfiguration) cStore.getCookieConfig();

        // When no cookie configuration was saved, a new one is made, copied from the zone
        // configuration if one was loaded, and registered with the store.
        if (null == cookieConfiguration) {
            cookieConfiguration = (zoneConfiguration != null) ?
                    new KIRCClientConfiguration((KIRCZoneConfiguration) zoneConfiguration) :
                    new KIRCClientConfiguration();
            cStore.setCookieConfig(cookieConfiguration);
        }
        // cookieConfiguration is non-null here, so the client configuration becomes the single
        // working configuration, and the store's client-server slot is pointed at it too.
        if (null != cookieConfiguration) {
            zoneConfiguration = cookieConfiguration;
            cStore.setClientServerConfig(zoneConfiguration);
        }
    }

    /**
     * Copies panel values into the configuration on the event thread, and the save runs there
     * after that copy has happened, before this returns and so before a destroy.
     */
    public void saveConfiguration() {
        if (null != configPane) {
            Toolbox.invokeAndWait(new Runnable() {
                public void run() {
                    configPane.updateConfiguration();
                    configDialog.hide();
                    configStore.saveConfig();
                }
            });
        }
        else {
            // With no dialog there are no panel values to copy, so the store saves what it already
            // holds.
            configStore.saveConfig();
        }
    }

    /**
     * This and initializeServersList need initConfiguration to have run, since both call through
     * zoneConfiguration.
     */
    public void initalizeAliases() {
        ((KIRCZoneConfiguration) zoneConfiguration).initializeAliases();
    }

    public void initializeServersList() {
        ((KIRCZoneConfiguration) zoneConfiguration).initializeServersList();
    }

    /**
     * Must come after initConfiguration, because building the panel tree binds every panel to
     * zoneConfiguration.
     */
    public void initConfigurationDialog() {
        configDialog = new qnext.external.services.common.gui.f.a.ConfigTreeDialog(getSkinAPI(), skinAPI.getFrame(1),
                textProvider.getString(qnext.external.services.irc.qnext.gui.IrcGuiConstants.CFG_WIZARD_TITLE),
                qnext.external.services.irc.qnext.c.IrcConstants.SIZE_TREE_DLG, qnext.external.services.irc.qnext.c.IrcConstants.SIZE_MIN_TREE_DLG,
                qnext.external.services.irc.qnext.c.IrcConstants.SIZE_MAX_TREE_DLG, false);

        // Narrows the tree control column of the tree dialog to 140.
        if (configDialog instanceof qnext.external.services.common.gui.f.a.ConfigTreeDialog) {
            ((qnext.external.services.common.gui.f.a.ConfigTreeDialog) configDialog).setTreeGuiControlWidth(140);
        }
        // The controller is created without a wizard, and it is the source of the finish events
        // that reach processFinish.
        configPane = createConfigurationPanelContainer(configDialog, null, 2);
    }

    /**
     * Uses the same cached class as getClientServerConfigParams, so both report the same
     * configuration class.
     */
    public Class getConfigClass() {
        return (kircZoneConfigurationClass == null) ?
                (kircZoneConfigurationClass = classForName("qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration")) : kircZoneConfigurationClass;
    }

    /**
     * Hides the dialog before the base and the layout are torn down. The configuration is
     * destroyed and set to null, after which getParameterProvider returns null. The controller is
     * unhooked from this listener before it is destroyed, so it no longer sends finish events to
     * processFinish.
     */
    public void destroy() {
        hideOptionsDialog();
        super.destroy();

        if (null != clientSkinLayout) {
            clientSkinLayout.destroy();
        }
        if (null != zoneConfiguration) {
            ((KIRCZoneConfiguration) zoneConfiguration).destroy();
            zoneConfiguration = null;
        }
        if (null != configDialog) {
            configDialog.dispose();
        }
        if (null != configPane) {
            configPane.removeFinishListener(this);
            configPane.destroy();
        }
    }

    /**
     * Synchronized together with the getter so readers see the latest path. The path is also
     * passed on to the configuration, which must exist by then.
     */
    public synchronized void setUserAccountPath(String accountPath) {
        userAccountPath = accountPath;
        ((KIRCZoneConfiguration) zoneConfiguration).setUserAccountPath(accountPath);
    }

    public synchronized String getUserAccountPath() {
        return userAccountPath;
    }

    private void resetConfigurationChanged() {
        ((KIRCZoneConfiguration) zoneConfiguration).resetConfigurationChanged();
    }

    private boolean isConfigurationChanged(qnext.external.services.irc.qnext.a.c.ZoneIrcConfig.SettingsKind changeType) {
        return ((KIRCZoneConfiguration) zoneConfiguration)
                .isConfigurationChanged(changeType);
    }

    /**
     * Returns null before initConfiguration and after destroy, when there is no configuration.
     */
    public ParameterProvider getParameterProvider() {
        return (zoneConfiguration == null) ? null
                : ((KIRCZoneConfiguration) zoneConfiguration).getParameterProvider();
    }

    /**
     * Needs setIRCConnectionManager to have been called; the current parameter provider is passed
     * so the connection uses the settings just edited.
     */
    private void reloadIRC() throws Throwable {
        ircConnectionManager.reloadIRC(getParameterProvider());
    }

    /**
     * Called by the configuration controller when the dialog finishes, and only a change in
     * connection settings triggers a reload. The change flags are reset only after a successful
     * reload, so if reloadIRC throws they stay set and the next finish tries again; the failure is
     * traced at FATAL level.
     */
    public void processFinish() {
        if (isConfigurationChanged(qnext.external.services.irc.qnext.a.c.ZoneIrcConfig.CONNECTION_SETTINGS)) {
            try {
                reloadIRC();
                resetConfigurationChanged();
            }
            catch (Throwable t) {
                qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.FATAL);
            }
        }
    }

    public void updateSize() {
    }
}
