/*
 * Config panel listing shareable applications for an account, where column 0 of each row holds its
 * sharing type. A model listener reacts to single-row edits of that column, applies the desktop
 * and per-application sharing rules, and pushes the whole table to the server when an existing
 * account is being edited. Skin frame actions (unshare all, enable control, refresh) reach the
 * panel through SharedAppsCallback. requestDeactivate commits the name, an optional new password,
 * the control flag and the sharing table, failing with FailedPanelException. setAccount and the
 * listener depend on the table model captured in initialize, so initialize must come first.
 */
package qnext.external.services.http.qnextmypc.dialogs.sharedapps;

import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTable;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.common.gui.b.ConfigPanel;
import qnext.external.services.common.gui.b.FailedPanelException;
import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.http.qnextmypc.MyPCService;
import qnext.external.services.http.qnextmypc.MyPcResources;
import qnext.external.services.http.qnextmypc.account2.SharedItem;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;
import qnext.services.api.SkinAPI;

public class SharedAppsGui extends ConfigPanel
{
	private SharedAppsConfiguration configuration;
	private SharedTableModel sharingTableModel;
	private InstanceTable shatingTable;
	private SharedAppsCallback callback;
	/**
	 * Null means no account is being edited: edits then stay local, and refresh merges into the
	 * current rows instead of replacing them.
	 */
	private String strUserEdited;
	private boolean bControl;
	private MyPCService server;
	private static final String ID_ACTION_APPLICATION_UNSHARE_ALL = "ApplicationUnshareAll";
	private static final String ID_ACTION_ENABLE_CONTROL = "EnableControl";
		
	public SharedAppsGui(SkinAPI _skinAPI)
	{
		super(_skinAPI);
		// Building the layout here means skinLayout already exists when the base initialize()
		// runs.
		createSkinLayout();
	}
	
	public void initConfig() throws Exception
	{
		//do nothinf
	}

	public void initialize() throws Exception
	{
		super.initialize();
		
		SharedAppsSkinLayout layout = (SharedAppsSkinLayout)skinLayout;

		shatingTable = layout.getInstanceTableApplications();
		// This is the model SharedAppsSkinLayout.initTable installed, which is why the cast holds.
		sharingTableModel = (SharedTableModel)shatingTable.getModel();
		
		sharingTableModel.addTableModelListener(new TableModelListener()
				{
					public void tableChanged(TableModelEvent e) 
					{
						// Only edits of column 0 in a specific row get through.
						// fireTableDataChanged reports column ALL_COLUMNS (-1), so the refresh in
						// onShareDesktopChanged does not re-enter this branch.
						if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != -1 && e.getColumn() == 0)
						{
							//get sharing item type
							int type = sharingTableModel.getSharingType(e.getFirstRow());
							
							if (true == sharingTableModel.isDesktop(e.getFirstRow()))
							{
								onShareDesktopChanged(type, e.getFirstRow());
							}
							else 
							{
								onSharingChanged(e.getFirstRow(), type);
							}		
							if (null != strUserEdited)
							{
								// Both branches end here, so the full table and the current
								// control flag are sent once per edit for an existing account.
								server.updateAccount(strUserEdited, null, null, null, bControl, sharingTableModel);
							}
						}
					}
				});
	}
	
	public void setConfiguration(AbstractGuiConfig configuration)
	{
		super.setConfiguration(configuration);
		this.configuration =  (SharedAppsConfiguration)configuration;
	}
	
	public void setServer(MyPCService server)
	{
		this.server = server;
	}
	
	private void onShareDesktopChanged(int type, int row)
	{
		// sharing the desktop with one of these types unshares all applications first
		if (type == SharedItem.SHARED_NAME ||
				type == SharedItem.SHARED_PROCESS || 
				type == SharedItem.SHARED_WINDOW)
		{
			// This runs before restoring the edited row, because unsharing every row also resets
			// the desktop row to none. False skips the server push because the listener sends one
			// right after.
			onAppUnshareAll(false);
			sharingTableModel.setSharingType(row, type);
		}
		else 
			 sharingTableModel.fireTableDataChanged();
	}
	
	/**
	 * Sharing by name and by process share the path name and the process id; sharing by window
	 * and no sharing remove both.
	 */
	private void onSharingChanged(int row, int type)
	{
		if (type == SharedItem.SHARED_NAME)
		{
			sharingTableModel.shareName(sharingTableModel.getPath(row));
		}
		else if (type == SharedItem.SHARED_PROCESS)
		{
			sharingTableModel.shareProcess(sharingTableModel.getProcessID(row));
		}
		else if (type == SharedItem.SHARED_WINDOW
				|| type == SharedItem.SHARED_NONE)
		{
			sharingTableModel.unshareName(sharingTableModel.getPath(row));
			sharingTableModel.unshareProcess(sharingTableModel.getProcessID(row));
		}
	}
	
	/**
	 * A failure here is only traced; the panel is still constructed.
	 */
	protected void createSkinLayout()
	{
		try 
		{						
			skinLayout = new SharedAppsSkinLayout();
			skinGuiParams = skinLayout.getSkinGuiParams();
			skinGuiParams.setSkinAPI(skinAPI);
			
			callback = new SharedAppsCallback();
			skinGuiParams.setApplicationCallback(callback);  
		} 
		catch (Exception ex) 
		{
			DebugTrace.traceErr("KMyPCSharedAppsGui not initializred", DebugTrace.TraceLevel.ERROR, true);
		}	
	}
	
	/**
	 * True when the user picks "unshare all" from the frame; false when called from a desktop
	 * change, whose listener already updates the server. The row count is re-read each pass.
	 */
	private void onAppUnshareAll(boolean bUpdateSvr)
	{	
		// Unsharing each row may fire table events back into the listener.
		for (int i = 0; i < sharingTableModel.getRowCount(); i++)
		{
			sharingTableModel.setSharingType(i, SharedItem.SHARED_NONE);
		}
		
		if (true == bUpdateSvr && null != strUserEdited)
		{
			server.updateAccount(strUserEdited, null, null, null, bControl, sharingTableModel);
		}				
	}
	
	public boolean isProcessed()
	{
		return true;
	}
	
	/**
	 * The password pair is sent only when the configuration reports a changed password on an
	 * existing user; otherwise both stay null. A rejected update stops with a localized
	 * invalid-parameters error.
	 */
	public int requestDeactivate() throws FailedPanelException
	{
		boolean isAccPass = configuration.isPasswordChangedOnExsistingUser();
		String name = configuration.getUserName();
		String pass = null;
		String passConfirm = null;
		if (true == isAccPass)
		{
			pass = configuration.getPassword();
			passConfirm  = configuration.getPasswordConfirm();
		}
		boolean result = server.updateAccount(strUserEdited, name, pass, passConfirm, bControl, sharingTableModel);
		if (false == result)
		{
			throw new FailedPanelException(MyPcResources.loadString(MyPcResources.STR_ERR_ACCOUNT_INVALID_PARAMS));
		}
		return 50;
	}
	
	/**
	 * Without an edited account, fetched rows are merged into the current table; with one, they
	 * replace it.
	 */
	private void onRefresh()
	{
		SharedTableModel data = server.getAppsDataModel(strUserEdited);
		if (null == strUserEdited)
		{
			sharingTableModel.mergeData(data);
		}
		else
		{
			sharingTableModel.setData(data);
		}
	}
	
	/**
	 * The flag is always kept locally so later updates carry it, but only an existing account is
	 * updated immediately, with a null model so its sharing is not sent.
	 */
	private void onEnableControl(boolean control)
	{
		bControl = control;
		if (null != strUserEdited)
		{
			server.updateAccount(strUserEdited, null, null, null, bControl, null);
		}		
	}
	
	/**
	 * Resets the edited account, control flag and table together; the model must already be
	 * captured by initialize.
	 */
	public void setAccount(String account, boolean hasControl, SharedTableModel data)
	{
		strUserEdited = account;
		bControl = hasControl;
		sharingTableModel.setData(data);
	}
	
	/**
	 * Changes only the checkbox display; bControl is changed by setAccount or by the checkbox
	 * action.
	 */
	public void setSelectEnableControl(boolean state)
	{
		((SharedAppsSkinLayout)skinLayout).setSelectedCheckbox(state);
	}
	
	private class SharedAppsCallback extends AbstractFrameCallback
	{

		/**
		 * Only the first action token is handled. An empty collection throws
		 * NoSuchElementException, which is traced with the initial placeholder as the last token.
		 * The enable-control action expects the query to be the checkbox.
		 */
		protected void parseFrameAction(InstanceQuery query, Collection actions)
		{
			Object id = "";
			Iterator iterator = actions.iterator();
			try
			{
				id = iterator.next();
				if (id.equals(ID_ACTION_APPLICATION_UNSHARE_ALL))
				{
					onAppUnshareAll(true);
				}
				else if (id.equals(ID_ACTION_ENABLE_CONTROL))
				{
					boolean selected = ((InstanceCheckBox)query).isSelected();
					onEnableControl(selected);
				}		
				else if (id.equals("Refresh"))
				{
					onRefresh();
				}
				else
				{
					DebugTrace.traceErr("Invalid action token: " + id, DebugTrace.TraceLevel.ERROR, true);
				}
			}
			catch(NoSuchElementException e)
			{
				DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
				DebugTrace.traceErr("Last valid token: " + id, DebugTrace.TraceLevel.ERROR, false);
			}
		}
	
		protected String getFrameToken()
		{
			return SharedAppsIds.getInstance().getFrameID();
		}
	}
	
	public boolean canSetState()
	{
		return true;
	}
	
	public int getContainerState()
	{
		return 5;
	}
}
