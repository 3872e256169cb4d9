package qnext.external.services.common.c;

import com.qnext.skin.SkinWindow;
import com.qnext.skin.Wizard;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import qnext.external.services.common.c.ConfigPeer;
import qnext.external.services.common.gui.b.a.PanelNode;
import qnext.external.services.common.gui.b.ConfigWizardPanel;
import qnext.external.services.common.gui.b.ConfigDialog;
import qnext.external.services.common.gui.skin.GrayPanel;
import qnext.services.DefaultConfiguration;
import qnext.wizard.newzone.CreateWizard;

/**
 * Base class for configuration implementation. It provides UI-Panels for property dialog, Wizard support and UI
 * implementation for CreateWizard 
 *
 */
public abstract class ServiceConfiguration extends DefaultConfiguration implements qnext.external.services.common.base.ConstantProvider, ConfigPeer
{
	/**
	 * Tracing of API calls is switched off; traceAPICall is empty either way.
	 */
	protected static final boolean toTRACE_API_CALL = (false);

	/**
	 * The panel container shown by UI
	 */
	protected ConfigWizardPanel configPane;

	/**
	 * provider of the confguration data structure
	 */
	protected qnext.external.services.common.c.ConfigStore configStore;
	
	/**
	 * The local copy of the zone configuration AS IT WAS, BEFORE configuration dialog opened
	 */
	protected qnext.external.services.common.c.AbstractGuiConfig zoneConfigurationOld;

	/**
	 * The zone configuration edited by the configuration panels.
	 */
	protected qnext.external.services.common.c.AbstractGuiConfig zoneConfiguration;
	
	/**
	 * Container for the panel's
	 */
	protected qnext.external.services.common.gui.b.b.CreateWizardDialog kWizard;

	/**
	 * Carcass for configuration pane
	 */
	protected ConfigDialog configDialog;
	
	/**
	 * true once the configuration is shown in wizard mode
	 */
	private boolean isWizardMode;

	private CreateWizard createWizard;
	
	/**
	 * Returns null, after logging, if getConstant or the lookup throws, so callers must handle a
	 * null identification.
	 */
	public java.lang.String getIdentification()
	{
		String rv = null;
		try{
			rv = getConstant().getConfigIdentification();
			}
		catch (Throwable thr)
			{
			qnext.external.services.debug.DebugTrace.traceErr(thr, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
		return rv;
	}

	/**
	 * Returns null, after logging, on any failure, the same as getIdentification.
	 */
	public java.lang.String getVersion()
	{
		String rv = null;
		try{
			rv = getConstant().getConfigurationVersion();
			}
		catch (Throwable thr)
			{
			qnext.external.services.debug.DebugTrace.traceErr(thr, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
		return rv;
	}

	/**
	 * Returns true if service configuration is the main configuration of the server
	 */
	public boolean isMainService()
	{
		return true;
	}

	/**
	 * Returns true if another service is the main service and if this is a supporting service to the main service
	 */
	public boolean isSupportingService()
	{
		return !isMainService();
	}

	/**
	 * Get the name of the service according to the identification.
	 */
	public java.lang.String getName()
	{
		return getConstant().getNameService();
	}

	/**
	 * Get the location of the service according to the identification.
	 */
	public java.awt.Insets getDefaultLocation()
	{
		return getConstant().getDefaultConfigLocation();
	}

	protected static final void traceAPICall(String sMsg)
		{
		}

	/**
	 * Initialize service configuration, called after all the attribute settings are made.<br><br>
	 * 
	 * @return<br>
	 *   true if initialization was successfull and the service configuration will be loaded.
	 */
	public boolean initializeConfiguration(JPanel contentPane, String pluginDir, String uofficeData)
		{
		boolean bInitConfig = super.initializeConfiguration(contentPane, pluginDir, uofficeData);
		// The panel hook only runs when the base initialization succeeds, and its result then
		// decides the overall result.
		if(true == bInitConfig)
			{
			bInitConfig = initConfigurationPanel(GrayPanel.createGrayPanel(contentPane, api.skin, SkinWindow.getSkinFrame(contentPane)));
			}
		return bInitConfig;
		}

	/**
	 * OPTIONALY called by <b>initializeConfiguration</b> call after base class initialized. Normally if you derive from <b>ServiceConfiguration</b>
	 * you need not implemented it. If you decide to do so, you MUST return TRUE from this call<br><br>
	 * 
	 * see <b>initializeConfiguration</b> call
	 */
	protected boolean initConfigurationPanel(JPanel contentPane)
		{
		return(true);
		}

	/**
	 * OPTIONALY called by <b>closeConfiguration</b> call before base class destroyed. 
	 * 
	 * see <b>closeConfiguration</b> call
	 */
	protected void destroyConfigurationPanel()
		{
		}

	/**
	 * Saves configuration to newly allocated string and notifies the server
	 */
	public void saveConfiguration()
	{
		// Does nothing until showProperties has built the pane; the dialog is created alongside
		// the pane, so it is not null past this check.
		if(null == configPane)return;
		// The pane writes its edits into the configuration before it is stored, so the saved copy
		// holds the edited values.
		configPane.updateConfiguration();
		doSaveConfiguration();
		configDialog.hide();
		// The base save runs last, after the store is written and the dialog hidden.
		super.saveConfiguration();
	}
	/**
	 * Saves configuration to in the data-store
	 */
	public void doSaveConfiguration()
	{
		storeConfiguration();
		configStore.saveConfig();
	}

	/**
	 * Store old configuration
	 */
	private void storeConfiguration()
	{
		try {
			zoneConfigurationOld = (qnext.external.services.common.c.AbstractGuiConfig)zoneConfiguration.clone();
		}
		catch (CloneNotSupportedException e) {
			zoneConfigurationOld = null;
		}
	}

	/**
	 * Create the configStore (if not created yet) from the client-server and server config params, then load it.
	 */
	protected void initConfiguration()
	{
		// The store is built only once; if construction throws it stays null and the loadConfig
		// call below throws NullPointerException.
		if(null == configStore)
			{
			qnext.external.services.common.c.XmlConfigStore configStoreLoc;
			try {
				configStoreLoc = new qnext.external.services.common.c.XmlConfigStore(this, getClientServerConfigParams(), getServerConfigParams());
				}
			catch(Throwable thr)
				{
				thr.printStackTrace();
				configStoreLoc = null;
				}
			configStore = configStoreLoc;
			}
		configStore.loadConfig();
	}

	/**
	 * Closes the configuration. Be sure to check if <i>configDialog</i> is not null before using it. <br>
	 * Also checks that <i>configPane</i> is loaded. 
	 */
	public void closeConfiguration()
		{
		super.closeConfiguration();
		destroyConfigurationPanel();
		if(null != configDialog)
			{
			configDialog.dispose();
			}
		if(null != configPane)
			{
			configPane.destroy();
			}
		}

	/**
	 * Make dialog stuff and show configuration window
	 */
	public void showProperties(javax.swing.JFrame parent)
		{
		super.showProperties(parent);
		// The dialog and pane are built on the first call, or again if either is null; later calls
		// only show the existing dialog.
		if(null == configDialog || configPane == null) //first time (since object construction) we invoked
			{
			initConfiguration();  // reads in the configuration
			// The snapshot is taken right after loading, so it holds the configuration as it was
			// before this dialog edits it.
			storeConfiguration(); // keep a copy of the current configuration
			
			// Mode 2 is used for the property dialog and mode 3 for the wizard.
			kWizard = createKWizard(parent);
			configDialog = new qnext.external.services.common.gui.b.b.WizardAdapter(kWizard);
			// configPane might be an overloaded version
			configPane = createConfigurationPanelContainer(configDialog, kWizard, 2);
			}
		configDialog.show();
		}
	
	/**
	 * Make dialog stuff and show too configuration window
	 * Wizard preview in wizard mode. 
	 */
	public boolean showWizardConfiguration(Wizard pWizard, CreateWizard createWizard)
		{
		super.showWizardConfiguration(pWizard, createWizard);
		this.createWizard = createWizard;
		// Once set, wizard mode is never cleared, so all data getters and setters go through
		// createWizard from here on.
		isWizardMode = true;
		
		// A new store is always built here, replacing any earlier one, so the wizard starts from
		// freshly loaded parameters.
		qnext.external.services.common.c.XmlConfigStore configStoreLoc;
		try {
			configStoreLoc = new qnext.external.services.common.c.XmlConfigStore(this, getClientServerConfigParams(), getServerConfigParams());
			}
		catch(Throwable thr)
			{
			thr.printStackTrace();
			configStoreLoc = null;
			}
		configStore = configStoreLoc;

		initConfiguration();
		storeConfiguration();
		ConfigWizardPanel configWizardPane = createConfigurationPanelContainer(
				new qnext.external.services.common.gui.b.b.WizardAdapter(pWizard), createWizard, 3);
		configWizardPane.setConfigStore(configStore);

		// A panel id stored in the wizard under this key selects the starting panel; a missing or
		// non-string value falls back to the first panel.
		String strPanelToSet = null;
		try {
			strPanelToSet = (String)pWizard.getUserObject("PLWIZARDPanelToSet");
			}
		catch(ClassCastException e)
			{
			// not a panel id - fall back to the first panel below
			}
		
		if(null == strPanelToSet)
			{
			qnext.external.services.common.gui.b.a.PanelTreeModel tmodel = (qnext.external.services.common.gui.b.a.PanelTreeModel)configWizardPane.getPanelsTreeModel();
			strPanelToSet = tmodel.getFirstPanel().getId();
			}

		configWizardPane.performSelect(strPanelToSet);
		return(true);
		}

	/**
	 * Create new configuration panel container
	 * @param configDialog - 
	 * @param kWizard - panel container
	 * @param nMode - 
	 */
	protected ConfigWizardPanel createConfigurationPanelContainer(ConfigDialog configDialog, CreateWizard kWizard, int nMode)
		{
		PanelNode rootItem = PanelNode.createRoot();
		createPanelTree(rootItem);
		qnext.external.services.common.gui.b.a.PanelTreeModel cpTreeModel = new qnext.external.services.common.gui.b.a.PanelTreeModel(rootItem);
		ConfigWizardPanel configPaneLoc = new ConfigWizardPanel(configDialog, kWizard, cpTreeModel, zoneConfiguration, nMode, getAPI().skin);
		// Initialization failures are only printed, so the pane is returned even when partly set
		// up.
		try {
			configPaneLoc.initialize();
			}
		catch(Exception e)
			{
			e.printStackTrace();
			}
		return configPaneLoc;
		}
	
	/**
	 * creates a swing wizard
	 * @param parent - 
	 */
	protected qnext.external.services.common.gui.b.b.CreateWizardDialog createKWizard(javax.swing.JFrame parent)
		{
		return new qnext.external.services.common.gui.b.b.CreateWizardDialog(getAPI().skin.getSkin()
			, parent, "", new Dimension(520, 420)
			, false, true);
		}
	
	/**
	 * Create new panel tree.
	 * 
	 * @param rootItem - root of tree to add modules to
	 */
	protected abstract void createPanelTree(DefaultMutableTreeNode rootItem);
	
	public abstract qnext.external.services.common.ServiceBase getConstant();

	protected abstract qnext.external.services.common.c.ConfigParams getClientServerConfigParams();
	protected abstract qnext.external.services.common.c.ConfigParams getServerConfigParams();

	/**
	 * In wizard mode, this will interact with createWizard.setData(). 
	 * In property dialog mode (not wizard), this will interact with api.setData().
	 * @param sData - zone configuration data
	 */
	public void setClientServerData(String sData)
		{
		// Wizard mode sends data to the create wizard; otherwise it goes to the API.
		if(true == isWizardMode)
			{
			createWizard.setData(sData);
			}
		else
			{
			api.setData(sData);
			}
		}

	/**
	 * In wizard mode, this will interact with createWizard.getData(). 
	 * In property dialog mode (not wizard), this returns the stored data.
	 * @return sData - zone configuration data
	 */
	public String getClientServerData()
		{
		if(true == isWizardMode)
			{
			return createWizard.getData();
			}
			
		return data;
		}

	public void setServerData(String sData)
		{
		if(true == isWizardMode)
			{
			createWizard.setServerData(sData);
			}
		else
			{
			api.setServerData(sData);
			}
		}

	/**
	 * In wizard mode, this will interact with createWizard.getServerData(). 
	 * In property dialog mode (not wizard), this returns the stored server data.
	 * @return sData - server data
	 */
	public String getServerData()
		{
		if(true == isWizardMode)
			{
			return createWizard.getServerData();
			}
			
		return serverData;
		}

	/**
	 * Cookie data is not supported; both accessors always throw IllegalStateException.
	 */
	public void setCookieData(String sData)
	    {
	    throw(new IllegalStateException());
	    }

	public String getCookieData()
	    {
	    throw(new IllegalStateException());
	    }
}
