/*
 * Skinned menu offering four account actions: add, remove, modify and disconnect. updateState
 * turns the account count and connection flag into a bit mask of enabled items, and one shared
 * listener maps each clicked item's action command to the matching MyPcController call.
 */
package qnext.external.services.http.qnextmypc.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qnext.external.services.common.gui.skin.AbstractSkinMenu;
import qnext.services.api.SkinAPI;

class AccountMenu extends AbstractSkinMenu
{
	private static final String MENU_ID_PREFFIX = "MyPC.MenuItem.Config.Account";
	private static final String MENU_ID_ACCOUNT_ADD = MENU_ID_PREFFIX + "Add";
	private static final String MENU_ID_ACCOUNT_REMOVE = MENU_ID_PREFFIX + "Remove";
	private static final String MENU_ID_ACCOUNT_MODIFY = MENU_ID_PREFFIX + "Modify";
	private static final String MENU_ID_ACCOUNT_DISCONNECT = MENU_ID_PREFFIX + "Disconnect";

	/**
	 * Bit values follow the order of LIST_MENU_ID: add, remove, modify, disconnect.
	 */
	private static final int COMP_STATE_ADD = 0x01;	
	private static final int COMP_STATE_REMOVE = 0x02;
	private static final int COMP_STATE_MODIFY = 0x04;
	private static final int COMP_STATE_DISCONNECT = 0x08;
		
	private static final String[] LIST_MENU_ID = 
		new String[] {
			MENU_ID_ACCOUNT_ADD, MENU_ID_ACCOUNT_REMOVE, 
			MENU_ID_ACCOUNT_MODIFY, MENU_ID_ACCOUNT_DISCONNECT
			};

	
	private ActionListener listener;

	private MyPcController dialog;

	public AccountMenu(SkinAPI skinAPI, MyPcController dialog)
	{
		super(skinAPI);
		this.dialog = dialog;
	}

	protected int getCount()
	{
		return LIST_MENU_ID.length;
	}

	protected String getIdAt(int index)
	{
		return LIST_MENU_ID[index];
	}

	/**
	 * Add is always enabled, remove needs at least one account and modify exactly one. For
	 * example, one account while connected gives 0x01|0x08|0x02|0x04 = 0x0F, and three accounts
	 * while disconnected gives 0x01|0x02 = 0x03.
	 */
	public void updateState(int numAccounts, boolean bConnected)
	{
		int state = COMP_STATE_ADD;
		
		if (true == bConnected)
		{
			state |= COMP_STATE_DISCONNECT;
		}		
		
		if (numAccounts > 0)
		{
			state |= COMP_STATE_REMOVE;
			
			if (1 == numAccounts)
			{
				state |= COMP_STATE_MODIFY;			
			}
		}
		updateEnable(state);
	}
	
	/**
	 * The index is ignored: one lazily created listener serves every item and dispatches on the
	 * action command, which has to equal the item's menu id. Commands matching no id do nothing.
	 */
	protected ActionListener getListenerAt(int index)
	{
		if (null == listener)
		{
			listener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String actionCommand = e.getActionCommand();
					if (true == actionCommand.equals(MENU_ID_ACCOUNT_ADD))
					{
						dialog.onAddAccount();
					}
					else if (true == actionCommand.equals(MENU_ID_ACCOUNT_REMOVE))
					{
						dialog.onRemoveAccounts();
					}
					else if (true == actionCommand.equals(MENU_ID_ACCOUNT_MODIFY))
					{
						dialog.onModifyAccount();
					}
					else if (true == actionCommand.equals(MENU_ID_ACCOUNT_DISCONNECT))
					{
						dialog.onDisconnect();
					}			
				}
			};
			
		}
		return listener;
	}
}
