/*
 * Base class for a plugin's configuration side, run either as a property dialog or as pages inside
 * a zone creation wizard. Both paths load the configuration into a ConfigStore, snapshot the
 * edited configuration, and build a ConfigWizardPanel over a panel tree that the subclass fills in
 * createPanelTree. The property dialog is built once and reused until closeConfiguration disposes
 * it, and saveConfiguration writes changes back through the store. Once showWizardConfiguration
 * has run, client-server and server data go through the CreateWizard instead of the service API.
 */
package qnext.external.services.common.base;

import com.qnext.skin.SkinWindow;
import com.qnext.skin.Wizard;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import qnext.external.services.common.ServiceBase;
import qnext.external.services.common.gui.skin.GrayPanel;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.debug.DebugTrace.TraceLevel;
import qnext.services.DefaultConfiguration;
import qnext.wizard.newzone.CreateWizard;

public abstract class ConfigurableService extends DefaultConfiguration implements ConstantProvider, qnext.external.services.common.c.ConfigPeer {
	protected static final boolean toTRACE_API_CALL = false;
	
	/**
	 * Set together with configDialog by showProperties; saveConfiguration does nothing while it is
	 * null.
	 */
	protected qnext.external.services.common.gui.b.ConfigWizardPanel configPane;

	protected qnext.external.services.common.c.ConfigStore configStore;

	/**
	 * Clone of zoneConfiguration taken when the configuration is shown and after each save; it is
	 * null if cloning is not supported.
	 */
	protected qnext.external.services.common.c.AbstractGuiConfig zoneConfigurationOld;
	protected qnext.external.services.common.c.AbstractGuiConfig zoneConfiguration;
	protected qnext.external.services.common.gui.b.b.CreateWizardDialog kWizard;
	protected qnext.external.services.common.gui.b.ConfigDialog configDialog;
	
	/**
	 * Set by showWizardConfiguration and never cleared here; it switches the data accessors from
	 * the API to createWizard.
	 */
	private boolean isWizardMode;
	private CreateWizard createWizard;

	/**
	 * Uses the configuration's identification and version rather than the server's, and returns
	 * null if the lookup throws.
	 */
	public String getIdentification() {
		String ident = null;
		try {
			ident = getConstant().getConfigIdentification();
		} catch (Throwable ex) {
			DebugTrace.traceErr( ex, TraceLevel.ERROR);
		}
		return (ident);
	}

	public String getVersion() {
		String version = null;
		try {
			version = getConstant().getConfigurationVersion();
		} catch (Throwable ex) {
			DebugTrace.traceErr( ex, TraceLevel.ERROR);
		}
		return (version);
	}

	public boolean isMainService() {
		return (true);
	}

	/**
	 * Derived from isMainService, so a subclass overriding that method flips both answers.
	 */
	public boolean isSupportingService() {
		return (!isMainService());
	}

	public String getName() {
		return getConstant().getNameService();
	}


	public Insets getDefaultLocation() {
		return getConstant().getDefaultConfigLocation();
	}


	protected static final void traceAPICall(String par_s) {
		if (true == toTRACE_API_CALL) {
			System.out.println("called: " + par_s);
		}
	}


	/****** from DefaultConfiguration **********/

	public boolean initializeConfiguration(JPanel par_panel, String par_data, String par_serverData) {
		boolean res = super.initializeConfiguration(par_panel, par_data, par_serverData);
		// get the real panel we use for displaying the GUI
		JPanel panel = null;
		if (true == res) {
			// The given panel is wrapped in a gray skinned panel. The wrapper, not the original,
			// goes to the initConfigurationPanel hook, whose result becomes the return value.
			panel = GrayPanel.createGrayPanel(par_panel, api.skin, SkinWindow.getSkinFrame(par_panel));
			res = initConfigurationPanel(panel);
		}
		return (res);
	}


	protected boolean initConfigurationPanel(JPanel par_panel) {
		return (true);
	}


	protected void destroyConfigurationPanel() {
	}


	/**Saves the configuration and hides the configuration dialog.
	 */
	public void saveConfiguration() {
		if (null != configPane) {
			// The panel first pushes its edits into the configuration object. Then the snapshot is
			// refreshed and the store saved, and only after that is the dialog hidden and the base
			// save run.
			configPane.updateConfiguration();
			doSaveConfiguration();
			configDialog.hide();
			super.saveConfiguration();
		}
	}

	public void doSaveConfiguration() {
		storeConfiguration();
		configStore.saveConfig();
	}

	private void storeConfiguration() {
		try {
			zoneConfigurationOld = (qnext.external.services.common.c.AbstractGuiConfig) zoneConfiguration.clone();
		} catch (CloneNotSupportedException ex) {
			zoneConfigurationOld = null;
		}

	}

	protected void initConfiguration() {
		if (null == configStore) {
			qnext.external.services.common.c.XmlConfigStore store;
			try {
				store = new qnext.external.services.common.c.XmlConfigStore(this, getClientServerConfigParams(), getServerConfigParams());
			} catch (Throwable ex) {
				ex.printStackTrace();
				store = null;
			}
			configStore = store;
		}
		// loadConfig runs on every call even when the store already exists, so a rebuild reloads
		// from storage.
		configStore.loadConfig();
	}


	/**Closes the configuration and disposes the configuration dialog and panels.
	 *
	 */
	public void closeConfiguration() {
		// The panels are torn down and their references cleared, so the next showProperties builds
		// a fresh dialog and pane.
		super.closeConfiguration();
		destroyConfigurationPanel();

		// dispose old panels
		if (null != configDialog) {
			configDialog.dispose();
			configDialog = null;
		}
		if (null != configPane) {
			configPane.destroy();
			configPane = null;
		}
	}


	/**Called by the Property Dialog manager to show the configuration dialog.
	 */
	public void showProperties(JFrame par_owner) {
		super.showProperties(par_owner);
		// The dialog is built only when either part is missing; otherwise the existing dialog is
		// shown again without reloading.
		if (null == configDialog || null == configPane) {
			initConfiguration();
			storeConfiguration();
			kWizard = createKWizard(par_owner);
			configDialog = new qnext.external.services.common.gui.b.b.WizardAdapter(kWizard);
			// 2: property mode
			configPane = createConfigurationPanelContainer(configDialog, kWizard, 2);
		}
		configDialog.show();
	}


	public boolean showWizardConfiguration(Wizard par_wiz, CreateWizard par_createWiz) {
		super.showWizardConfiguration(par_wiz, par_createWiz);
		createWizard = par_createWiz;
		isWizardMode = true;
		qnext.external.services.common.c.XmlConfigStore store;
		try {
			// A fresh store is created on each wizard call and replaces any earlier one, so
			// initConfiguration below skips creation and only loads it.
			store = new qnext.external.services.common.c.XmlConfigStore(this, getClientServerConfigParams(), getServerConfigParams());
		} catch (Throwable ex) {
			ex.printStackTrace();
			store = null;
		}
		configStore = store;
		initConfiguration();
		storeConfiguration();
		// 3: wizard mode
		qnext.external.services.common.gui.b.ConfigWizardPanel wizardPane = createConfigurationPanelContainer(
				new qnext.external.services.common.gui.b.b.WizardAdapter(par_wiz), par_createWiz, 3);
		wizardPane.setConfigStore(configStore);
		//set the first panel if no 'PLWIZARDPanelToSet' variable is set.
		String firstPanelId = null;
		try {
			// A wizard user object under this key selects the start panel. A value that is not a
			// String is ignored, and without a value the first panel of the tree is used.
			firstPanelId = (String) par_wiz.getUserObject("PLWIZARDPanelToSet");
		} catch (ClassCastException ex) {
		}
		if (null == firstPanelId) {
			firstPanelId = ((qnext.external.services.common.gui.b.a.PanelTreeModel) wizardPane.getPanelsTreeModel()).getFirstPanel().getId();
		}
		wizardPane.performSelect(firstPanelId);
		return (true);
	}

	protected qnext.external.services.common.gui.b.ConfigWizardPanel createConfigurationPanelContainer(qnext.external.services.common.gui.b.ConfigDialog par_dialog, 
			CreateWizard par_createWiz,
			int par_mode) {
		// The subclass fills the root through createPanelTree, and the pane is built over the
		// current zoneConfiguration and the API skin. A failing initialize is only printed, so the
		// pane is still returned.
		qnext.external.services.common.gui.b.a.PanelNode root = qnext.external.services.common.gui.b.a.PanelNode.createRoot();
		createPanelTree(root);
		qnext.external.services.common.gui.b.a.PanelTreeModel panelTree = new qnext.external.services.common.gui.b.a.PanelTreeModel(root);
		qnext.external.services.common.gui.b.ConfigWizardPanel res = new qnext.external.services.common.gui.b.ConfigWizardPanel(par_dialog, par_createWiz, panelTree, zoneConfiguration, par_mode, getAPI().skin);
		try {
			res.initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (res);
	}

	// protected for overwritten classes. Default is to give back an instance of the kWizard.
	protected qnext.external.services.common.gui.b.b.CreateWizardDialog createKWizard(JFrame par_owner) {
		// Built on the API skin with an empty title and a size of 520 by 420; subclasses may
		// return their own dialog.
		return new qnext.external.services.common.gui.b.b.CreateWizardDialog(getAPI().skin.getSkin(), par_owner, "",
				new Dimension(520, 420),
				false, true);
	}

	protected abstract void createPanelTree(DefaultMutableTreeNode par_parent);

	public abstract ServiceBase getConstant();

	/**Returns the configuration parameters for the client side of the plugin.
	 */
	protected abstract qnext.external.services.common.c.ConfigParams getClientServerConfigParams();

	/**Returns the configuration parameters for the server side of the plugin.
	 */
	protected abstract qnext.external.services.common.c.ConfigParams getServerConfigParams();



	public void setClientServerData(String par_data) {
		// In wizard mode the data goes to the CreateWizard; otherwise it is set on the API and
		// read from the inherited fields.
		if (true == isWizardMode) {
			createWizard.setData(par_data);
		} else {
			api.setData(par_data);
		}
	}

	public String getClientServerData() {
		if (true == isWizardMode) {
			return createWizard.getData();
		} else {
			return data;
		}
	}

	public void setServerData(String par_data) {
		if (true == isWizardMode) {
			createWizard.setServerData(par_data);
		} else {
			api.setServerData(par_data);
		}
	}

	public String getServerData() {
		if (true == isWizardMode) {
			return createWizard.getServerData();
		} else {
			return serverData;
		}
	}

	public void setCookieData(String par_cookie) {
		// Cookie data is not supported, and both accessors throw IllegalStateException.
		throw new IllegalStateException();
	}

	public String getCookieData() {
		throw new IllegalStateException();
	}


}
