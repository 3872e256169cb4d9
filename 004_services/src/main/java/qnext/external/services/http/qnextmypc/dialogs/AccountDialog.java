/*
 * Builds and shows a skinned wizard dialog for editing one account, with an account-settings panel
 * followed by a shared-applications panel. The constructor creates a fresh configuration, the
 * wizard frame, a two-node panel tree and the AccountPanels container, then registers a listener
 * that re-enables the service's main dialog whenever this one is hidden. Callers then use show()
 * to load an account name, control flag and table data into the configuration before the dialog
 * appears, and hide() or close() to take it down.
 */
package qnext.external.services.http.qnextmypc.dialogs;

import com.qnext.skin.SkinDialog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.tree.DefaultMutableTreeNode;

import qnext.external.services.common.gui.b.ConfigDialog;
import qnext.external.services.common.gui.b.ConfigWizardPanel;
import qnext.external.services.common.gui.b.b.WizardAdapter;
import qnext.external.services.common.gui.b.b.CreateWizardDialog;
import qnext.external.services.common.gui.b.c.ConfigPanelContainer;
import qnext.external.services.common.gui.b.a.PanelTreeModel;
import qnext.external.services.common.gui.b.a.PanelNode;
import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.http.qnextmypc.MyPCConstants;
import qnext.external.services.http.qnextmypc.MyPCService;
import qnext.external.services.http.qnextmypc.MyPcResources;
import qnext.external.services.http.qnextmypc.account2.MyPcConfiguration;
import qnext.external.services.http.qnextmypc.account.AccountGui;
import qnext.external.services.http.qnextmypc.dialogs.sharedapps.SharedAppsGui;
import qnext.services.api.SkinAPI;
import qnext.wizard.newzone.CreateWizard;

public class AccountDialog
{
	
	private SkinDialog skinFrame;
	private WizardAdapter accDialog;
	private ConfigWizardPanel panelsContainer;
	private MyPcConfiguration zoneConfiguration;
	private SkinAPI skinAPI;
	private MyPCService server;
	
	public AccountDialog(SkinAPI _skinAPI, MyPCService server, SkinDialog parent)
	{
		this.server = server;
		skinAPI = _skinAPI;
		
		// Must run first: createPanelTree and the AccountPanels constructor both read
		// zoneConfiguration, so moving this call later would hand them null.
		initConfiguration();
			
		CreateWizardDialog accountFrame = new CreateWizardDialog(skinAPI.getSkin(), parent.getFrame(), MyPcResources.loadString(MyPcResources.IDS_TITLE_MYPC_ACCOUNTS),
				MyPCConstants.WIZARD_SIZE, MyPCConstants.WIZARD_SIZE_MIN, MyPCConstants.WIZARD_SIZE_MAX, false, true);		
		accDialog = new WizardAdapter(accountFrame);
		// The cast relies on the adapter's frame being a SkinDialog; isVisible() reads visibility
		// from this frame.
		skinFrame = (SkinDialog)accDialog.getSkinFrame();
		
		// place the center of the wizard on the center of the main detail dialog
		accountFrame.placeCenter(parent);
				
		PanelNode root = PanelNode.createRoot();
		// Child order here is the panel order in the wizard: account settings first, shared
		// applications second.
		createPanelTree(root);
		
		PanelTreeModel treeModel = new PanelTreeModel(root);
		
	    panelsContainer = new AccountPanels(this, accDialog, accountFrame, treeModel, zoneConfiguration, 2, skinAPI);
		panelsContainer.initialize();
		
		// Fires on every hide, whether from hide() or from the frame being closed, so the main
		// dialog is never left disabled after this one disappears.
		skinFrame.addComponentListener(new ComponentAdapter()
				{
					public void componentHidden(ComponentEvent e) 
					{
						server.enableMainDialog(true);
					}
				});
	}
	
	/**
	 * show() calls this before showing, so the configuration holds the new account before the
	 * panels are displayed.
	 */
	private void update(String userName, boolean control, SharedTableModel data)
	{
		zoneConfiguration.setAccount(userName, control, data);
	}
	
	private void createPanelTree(DefaultMutableTreeNode parent)
	{
		AccountGui accountPanelGui = new AccountGui(skinAPI);
		SharedAppsGui apsPanelGui = new SharedAppsGui(skinAPI);
		
		apsPanelGui.setServer(server);
		accountPanelGui.setServer(server);
		
		// Both GUIs are registered with the same configuration that update() writes to, so an
		// account set through it targets these panel instances.
		zoneConfiguration.setAccountGui(accountPanelGui);
		zoneConfiguration.setSharedAppsGui(apsPanelGui);
		
		// create the tree
		PanelNode node1 = new PanelNode(accountPanelGui);
		PanelNode node2 = new PanelNode(apsPanelGui);
		
		parent.add(node1);
		parent.add(node2);
	}
	
	protected void initConfiguration()
	{
		zoneConfiguration = new MyPcConfiguration();
	}
	
	/**
	 * Wizard panel container that keeps the base behaviour but loads its container skin from the
	 * shared "common" http resource location instead of a MyPC-specific one.
	 */
	static class AccountPanels extends ConfigWizardPanel
	{
		private final AccountDialog outer;
		public AccountPanels(AccountDialog outer,
				ConfigDialog configDialog,
				CreateWizard wizard,
				PanelTreeModel panelsModel,
				AbstractGuiConfig configuration, int rightEdge, SkinAPI skinAPI)
		{
			super(configDialog, wizard, panelsModel, configuration, rightEdge, skinAPI);
			this.outer = outer;
		}

		protected ConfigPanelContainer createContainerSkinLayout()
		{
			return new ConfigPanelContainer()
			{
				public String getDefaultSkinResourceLocation()
				{
					return "qnext/external/services/http/common";
				}			
			};
		}
	}
	
	public void close()
	{
		accDialog.dispose();
	}
	
	/**
	 * Data is pushed before the dialog is shown so the panels never appear with the previous
	 * account's values.
	 */
	public void show(String account, boolean control, SharedTableModel data)
	{
		update(account, control, data);
		accDialog.show();
	}
	
	public void hide()
	{
		accDialog.hide();
	}
	
	public boolean isVisible()
	{
		return skinFrame.isVisible();
	}
}
