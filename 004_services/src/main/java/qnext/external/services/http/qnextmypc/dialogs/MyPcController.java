/*
 * Drives the settings dialog for the server. It loads the skin definition, binds the accounts
 * table to a ConnectionTableModel, and turns skin actions, table edits and mouse events into calls
 * on the MyPCService listener. update() pulls the server configuration into the table model and
 * pushes checkbox and selection state back to the skin as "frame.action=value" strings. The
 * constructor order matters: the skin is loaded before the dialog is created, and the model exists
 * before findInstanceComponents binds it and addListeners registers on it. The account dialog is
 * created lazily and disables this frame while it is shown.
 */
package qnext.external.services.http.qnextmypc.dialogs;

import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinException;

import java.awt.event.ComponentListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.debug.DebugTrace.TraceLevel;
import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.common.gui.skin.GuiListener;
import qnext.external.services.http.qnextmypc.MyPCService;
import qnext.external.services.http.qnextmypc.MyPcResources;
import qnext.external.services.http.qnextmypc.account2.ServerConfig;
import qnext.external.services.table.editor.CheckBoxCellEditor;
import qnext.external.services.table.renderer.AlignedCellRenderer;
import qnext.services.api.SkinAPI;

public class MyPcController extends AbstractFrameCallback {
	/**
	 * This frame id prefixes every component lookup and every state action string, e.g. ID_FRAME +
	 * ".TableAccounts".
	 */
	private static final String ID_FRAME = "PLHTTPMYPCCGFMAIN";

	private static final String ID_TABLE_ACCOUNTS = "TableAccounts";

	private static final String ID_ACTION_ENABLE_SERVER = "EnableMyPCServer";

	private static final String ID_ACTION_ENABLE_SERVER_AUTO = "LaunchOnStartup";

	private static final String ID_ACTION_ENABLE_ENCRYPT_OUT = "EnableEcryptOut";

	private static final String ID_ACTION_ENABLE_ACCEPT_NO_ASK = "AcceptNoAsk";

	private static final String ID_ACTION_ACCOUNT_ADD = "AccountAdd";

	private static final String ID_ACTION_ACCOUNT_REMOVE = "AccountRemove";

	private static final String ID_ACTION_ACCOUNT_MODIFY = "AccountModify";

	private static final String ID_ACTION_ACCOUNT_DISCONNECT = "AccountDisconnect";

	/**
	 * updateGuiAccounts sets this state to "0", "1" or "N".
	 */
	private static final String STATE_SELECTION_COUNT = "CountSel";

	/**
	 * Set to "true" when the selected rows hold at least one open connection.
	 */
	private static final String STATE_CAN_DISCONNECT = "CanDisconnect";

	private static final boolean isDEBUG = false;

	//--------------------
	//--------------------
	//----- FIELDS -------
	//--------------------
	//--------------------
	private AccountDialog accDialog = null;

	private SkinAPI skinApi;

	/**
	 * Package-visible so AccountTableMouseAdapter can compare event sources against it and clear
	 * its selection.
	 */
	InstanceTable instanceTableAccounts;

	private SkinDialog skinFrame;

	private ConnectionTableModel accountsTableModel = null;

	/**
	 * Created on the first right-click by showMenuContext; from then on updateGuiAccounts keeps
	 * its state in step with the selection.
	 */
	private AccountMenu menuContext = null;

	//--------------------
	//--------------------
	//----- METHODS ------
	//--------------------
	//--------------------
	public MyPcController(SkinAPI api, GuiListener guimgr) throws SkinException {
		super();
		this.skinApi = api;

		// Loads the XML skin extension only if the frame is not already registered, so a later
		// controller reuses the existing frame.
		loadSkin(api);

		skinFrame = api.getUtility().createSkinDialog(this, api.getFrame(0),
				ID_FRAME, false, null);
		// A null dialog means the frame id is not present in the loaded skin.
		if (null == skinFrame) {
			throw new SkinException(MyPcResources.loadString(MyPcResources.STR_ERR_XML_COMP_MISSING));
		}
		// Add the dialog as a pop-up window to this component:
		this.setParentComponent((JComponent) skinFrame.getContentPane());
		// Add the gui manager to able this panel communicate with him:
		this.setGuiListener(guimgr);

		// Model:
		accountsTableModel = new ConnectionTableModel();

		// Must run after the model is created, because it installs accountsTableModel on the
		// table.
		findInstanceComponents();

		// Edits made through the checkbox editor in the control column reach the service through
		// the TableModelListener added in addListeners.
		CheckBoxCellEditor.setDefaultEditor(null, instanceTableAccounts);

		final Class classString = String.class;

		instanceTableAccounts.setDefaultRenderer(classString,
				new AlignedCellRenderer());

		// A throwaway instance is used only to obtain the ConnectionCount class, so connection
		// counts get the same aligned renderer as strings.
		ConnectionCount x = new ConnectionCount(0);

		Class cConn = x.getClass();
		instanceTableAccounts.setDefaultRenderer(cConn,
				new AlignedCellRenderer());

		addListeners();

	}

	/**
	 * Looks up the table by its dotted path under the frame and throws SkinException if the skin
	 * does not declare it.
	 */
	private void findInstanceComponents() throws SkinException {
		// get the accounts table:
		instanceTableAccounts = (InstanceTable) skinFrame.getSkinContentPane()
				.findComponent(
						ID_FRAME + "." + ID_TABLE_ACCOUNTS,
						InstanceTable.class);
		if (null == instanceTableAccounts) {
			throw new SkinException(MyPcResources.loadString(MyPcResources.STR_ERR_XML_COMP_MISSING));
		}
		instanceTableAccounts.setModel(accountsTableModel);
	}

	private void addListeners() {
		// Only UPDATE events on the control column are forwarded; header-row events and other
		// columns are ignored. Only the event's first row is sent: its name and new control flag
		// go to updateAccount, with every other argument null.
		accountsTableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getType() == TableModelEvent.UPDATE) {
					final int col = e.getColumn();
					if (col == AccountRow.TABLE_COLUMN_CONTROL
							&& e.getFirstRow() != TableModelEvent.HEADER_ROW) {
						MyPCService listener = (MyPCService) MyPcController.this.guiListener;
						final String qNextId = (String) accountsTableModel
								.getValueAt(e.getFirstRow(),
										AccountRow.TABLE_COLUMN_NAME);
						final boolean hasControl = ((Boolean) accountsTableModel
								.getValueAt(e.getFirstRow(),
										AccountRow.TABLE_COLUMN_CONTROL))
								.booleanValue();
						listener.updateAccount(qNextId, null, null, null,
								hasControl, null);
					}
				}
			}
		});

		// Selection Model and mouse click events:
		AccountTableMouseAdapter selListener = new AccountTableMouseAdapter(
				this);
		instanceTableAccounts.addMouseListener(selListener);
		// The parent also gets the listener, so a click on empty space around the rows clears the
		// selection.
		instanceTableAccounts.getParent().addMouseListener(selListener);

		// Every selection change refreshes the disconnect state and the selection-count state.
		instanceTableAccounts.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						updateGuiAccounts();
					}
				});
	}

	public void addComponentListener(ComponentListener cl) {
		skinFrame.addComponentListener(cl);
	}

	public void removeAccount(int row) {
		accountsTableModel.removeRow(row);
	}

	/**
	 * Closes any open account dialog first and forgets it, then hides and disposes the frame.
	 */
	public void close() {
		if (null != accDialog) {
			accDialog.close();
			accDialog = null;
		}
		skinFrame.hide();
		skinFrame.dispose();

	}

	public boolean isVisible() {
		return skinFrame.isVisible();
	}

	public void show() {
		skinFrame.show();
	}

	/**
	 * Can be called from any thread. Off the event dispatch thread it reschedules itself with
	 * invokeLater and returns, so the model and skin are touched only on the EDT. Errors in the
	 * deferred call are traced, not rethrown.
	 */
	public void update() {
		if (false == SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							MyPcController.this.update();
						} catch (Throwable e) {
							DebugTrace.traceErr(e, TraceLevel.ERROR);
						}
					}
				});
			} catch (Throwable e) {
				DebugTrace.traceErr(e, TraceLevel.ERROR);
			}
			return;
		}

		final ServerConfig parameters = MyPCService.getInstance().getParameters();
		// A null model in the configuration empties the table instead of leaving stale rows.
		final ConnectionTableModel model = parameters.getAccTableModel();
		final boolean serverEnabled = MyPCService.getInstance()
				.serverIsEnabled();
		final boolean autoStart = parameters.isLaunchOnStartup();
		final boolean noAsk = parameters.isAcceptNoAsk();

		// Update model:
		if (null != model) {
			try {
				accountsTableModel.setData(model);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			accountsTableModel.clear();
		}

		// Update GUI:
		updateGuiMain(serverEnabled, autoStart, noAsk);
		// Refreshes the selection-dependent states after setData, because rows and connection
		// counts may have changed.
		updateGuiAccounts();
	}

	public void hide() {
		skinFrame.hide();
	}

	public void setEnabled(boolean enabled) {
		skinFrame.setEnabled(enabled);
	}

	public void toFront() {
		skinFrame.toFront();
	}

	/**
	 * Reuses one AccountDialog across calls; a null accountName stands for a new account. This
	 * frame stays disabled while the dialog is up, and re-enabling goes through setEnabled.
	 */
	private void showAccDialog(String accountName, boolean hasControl) {
		// Showing the account dialog:
		MyPCService listener = (MyPCService) guiListener;
		if (null == accDialog) {
			accDialog = new AccountDialog(this.skinApi, listener, skinFrame);
		}
		accDialog.show(accountName, hasControl, listener
				.getAppsDataModel(accountName));

		skinFrame.setEnabled(false);
	}

	private void updateGuiMain(boolean serverEnabled, boolean autoEnabler,
			boolean noAsk) {
		fireBooleanAction(ID_ACTION_ENABLE_SERVER, serverEnabled);
		fireBooleanAction(ID_ACTION_ENABLE_SERVER_AUTO, autoEnabler );
		fireBooleanAction(ID_ACTION_ENABLE_ACCEPT_NO_ASK, noAsk);
	}

	/**
	 * Derives CanDisconnect from the sum of open connections over the selected rows. CountSel
	 * comes from the selection size, capped as "N" above one: for example, 3 selected rows yield
	 * "N".
	 */
	private void updateGuiAccounts() {
		boolean connected = false;

		if (null != accountsTableModel) {
			connected = (getCountConnectionsSelected() > 0);
		}

		fireBooleanAction(STATE_CAN_DISCONNECT, connected);
		int selections = instanceTableAccounts.getSelectedRowCount();

		String value = (selections <= 1) ? String.valueOf(selections) : "N";
		fireStateAction(STATE_SELECTION_COUNT, value);

		if (null != menuContext) {
			menuContext.updateState(selections, connected);
		}
	}

	private void fireBooleanAction(String actionName, boolean checked) {
		fireStateAction(actionName, String.valueOf(checked));
	}

	private void fireStateAction(String actionName, String value) {
		// Builds a string such as ID_FRAME + ".EnableMyPCServer=true" and hands it to the skin.
		String action = ID_FRAME + "." + actionName + "=" + value;
		skinFrame.getSkin().performStateAction(skinFrame, action);
	}

	protected final String getFrameToken() {
		return ID_FRAME;
	}

	/**
	 * Dispatches a skin action by the first token of its hierarchy. Actions are refused when the
	 * listener is not a MyPCService, so the casts in the handlers hold. The three checkbox actions
	 * assume the source is an InstanceCheckBox.
	 */
	protected void parseFrameAction(InstanceQuery source,
			Collection hierarchicElements /* actually it is a collection of String objects */) {

		// VETO NESTED DIALOGS: actually no dialogs should be open, but makes it
		// safe
		if (accDialog != null && accDialog.isVisible()) {
			return;
		}

		if (null == guiListener || (!(guiListener instanceof MyPCService))) {
			DebugTrace.traceErr("Listener is not set correctly!",
					TraceLevel.ERROR, true);
			return;
		}

		// The action is identified by the first token of the hierarchy
		Object tkn = "";
		Iterator iter = hierarchicElements.iterator();
		try {
			tkn = iter.next();
			if (tkn.equals(ID_ACTION_ENABLE_SERVER)) {
				InstanceCheckBox checkNew = (InstanceCheckBox) source;
				onServerEnable((checkNew.isSelected()));

			} else if (tkn.equals(ID_ACTION_ENABLE_SERVER_AUTO)) {
				InstanceCheckBox checkNew = (InstanceCheckBox) source;
				onServerAutoEnable(checkNew.isSelected());
			} else if (tkn.equals(ID_ACTION_ENABLE_ACCEPT_NO_ASK)) {
				InstanceCheckBox checkNew = (InstanceCheckBox) source;
				onAcceptNoAsk(checkNew.isSelected());
			} else if (tkn.equals(ID_ACTION_ACCOUNT_ADD)) {
				onAddAccount();
			} else if (tkn.equals(ID_ACTION_ACCOUNT_REMOVE)) {
				onRemoveAccounts();
			} else if (tkn.equals(ID_ACTION_ACCOUNT_MODIFY)) {
				onModifyAccount();
			} else if (tkn.equals(ID_ACTION_ACCOUNT_DISCONNECT)) {
				onDisconnect();
			} else {
				DebugTrace.traceErr("Invalid action token: " + tkn,
						TraceLevel.ERROR, true);
			}
		} catch (NoSuchElementException nse) {
			// An empty hierarchy ends up here, and tkn is then still the empty string.
			DebugTrace.traceErr(nse, TraceLevel.ERROR);
			DebugTrace.traceErr("Last valid token: " + tkn, TraceLevel.ERROR,
					false);
		}
	}

	/**
	 * Names are collected before removeRows because, once rows are removed, the indexes no longer
	 * point at the same accounts. The collected names then go to the service.
	 */
	void onRemoveAccounts() {
		final int rows[] = instanceTableAccounts.getSelectedRows();
		String SELArow[] = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			final String accName = (String) accountsTableModel.getValueAt(
					rows[i], AccountRow.TABLE_COLUMN_NAME);
			SELArow[i] = accName;
		}
		accountsTableModel.removeRows(rows);
		((MyPCService) guiListener).removeAccounts(SELArow);
	}

	void onAddAccount() {
		showAccDialog(null, false);
	}

	/**
	 * Acts only on the lead selected row; getSelectedRow returns -1 when nothing is selected,
	 * which skips the whole method. The dialog opens only if the service still returns a stored
	 * password for the account.
	 */
	void onModifyAccount() {
		int row = instanceTableAccounts.getSelectedRow();
		if (row >= 0) {
			// Get user name:
			String accountName = (String) accountsTableModel.getValueAt(row,
					AccountRow.TABLE_COLUMN_NAME);
			// get current control status:
			boolean hasControl = ((Boolean) accountsTableModel.getValueAt(row,
					AccountRow.TABLE_COLUMN_CONTROL)).booleanValue();
			if (null == accountName) {
				DebugTrace.traceErr("Cannot extract properly user ID: " + row,
						TraceLevel.ERROR, true);
			} else {
				MyPCService listener = (MyPCService) guiListener;
				byte pwdBytes[] = listener.getPwd(accountName);
				if (null == pwdBytes) {
					DebugTrace.traceErr("Cannot restore user: " + accountName,
							TraceLevel.ERROR, true);
				}else {
					showAccDialog(accountName, hasControl);
				}
			}
		}
	}

	/**
	 * Asks the service to kill clients only for selected rows with at least one open connection;
	 * the table itself is not changed here.
	 */
	void onDisconnect() {
		final int rows[] = instanceTableAccounts.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			final String accName = (String) accountsTableModel.getValueAt(
					rows[i], AccountRow.TABLE_COLUMN_NAME);
			final ConnectionCount currentConnectionsNum = (ConnectionCount) accountsTableModel
					.getValueAt(rows[i], AccountRow.TABLE_COLUMN_CONNECTIONS);
			if (currentConnectionsNum.intValue() > 0) {
				((MyPCService) guiListener).killClient(accName);
			}
		}
	}

	private void onServerEnable(boolean enable) {
		((MyPCService) guiListener).serverEnable(enable);
	}

	private void onServerAutoEnable(boolean enable) {
		((MyPCService) guiListener).setLaunchOnStartUp(enable);
	}

	private void onEnableEncryptOut(boolean enable) {
		final boolean noEncrypt = false;
		((MyPCService) guiListener).setEcryptMode(noEncrypt, false);
	}

	private void onAcceptNoAsk(boolean enable) {
		((MyPCService) guiListener).setAcceptNoAsk(enable);
	}

	/**
	 * Sums the connection counts across the selected rows; with no selection the result is 0.
	 */
	private int getCountConnectionsSelected() {
		int retVal = 0;
		final int rows[] = instanceTableAccounts.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			final int openedConns = accountsTableModel
					.getCountConnections(rows[i]);
			retVal += openedConns;
		}
		return retVal;
	}

	/**
	 * Creates the menu on first use and seeds its state from the current selection. Later calls
	 * only show it and rely on updateGuiAccounts to keep its state current.
	 */
	final void showMenuContext(final int x, final int y) {
		if (null == menuContext) {
			menuContext = new AccountMenu(skinApi, this);
			final int selections = instanceTableAccounts.getSelectedRowCount();
			final boolean connected = (getCountConnectionsSelected() > 0);

			menuContext.updateState(selections, connected);
		}
		if (null != menuContext) {
			menuContext.show(instanceTableAccounts, x, y);
		}
	}

	/**
	 * Registers the skin XML only when the frame is missing; a null result from loadSkinExtension
	 * is raised as a SkinException.
	 */
	private void loadSkin(SkinAPI skinApi) throws SkinException {
		if (false == skinApi.getUtility().frameExists(ID_FRAME)) {
			if (null == skinApi
					.loadSkinExtension(
							this,
							"qnext/external/services/http/qnextmypc/mypcconfigmain.xml",
							"qnext/external/services/http/qnextmypc")) {
				throw new SkinException(MyPcResources.loadString(MyPcResources.STR_ERR_XML_COMP_MISSING));
			}
		}

	}

}
