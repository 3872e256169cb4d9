/*
 * Backs the shared-applications page. It keeps the control flag and the page's GUI, and delegates
 * user-name and password queries to the shared MyPcConfiguration. The XML hooks are empty, so
 * nothing is persisted here. setGui must run before update or setAccount, because both use the
 * GUI.
 */
package qnext.external.services.http.qnextmypc.dialogs.sharedapps;

import org.w3c.dom.Element;

import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.http.qnextmypc.account2.MyPcConfiguration;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;

public class SharedAppsConfiguration extends AbstractGuiConfig
{
	private boolean hasControl;
	private SharedAppsGui gui;	
	private MyPcConfiguration commonConfiguration;

	
	public SharedAppsConfiguration(MyPcConfiguration commonConfiguration)
	{
		super();
		hasControl = false;
		this.commonConfiguration = commonConfiguration;
	}
	
	
	public void initFromXml(Element _itemElement)
	{
	}

	public void buildXml(Element _parent)
	{
	}
	
	/**
	 * Only a call with false pushes the stored control flag to the GUI; a call with true does
	 * nothing.
	 */
	public void update(boolean bRequest)
	{
		if (false == bRequest)
		{
			gui.setSelectEnableControl(hasControl);
		}
	}

	public void setGui(SharedAppsGui gui)
	{
		this.gui = gui;
	}
	
	
	//delegating functions to common account object
	
	public String getUserName()
	{
		return commonConfiguration.getAccName();
	}


	public boolean getHasControl()
	{
		return hasControl;
	}

	/**
	 * The flag is stored before the GUI is updated, so getHasControl matches what the page shows.
	 */
	public void setAccount(String name, boolean _control, SharedTableModel data)
	{
		this.hasControl = _control;
		gui.setAccount(name, _control, data);
	}
	
	
	public boolean isPasswordChangedOnExsistingUser()
	{
		return commonConfiguration.isPasswordChangedOnExsistingUser();
	}	
	

	public String getPassword()
	{
		return commonConfiguration.getPassword();
	}


	public String getPasswordConfirm()
	{
		return commonConfiguration.getPasswordConfirm();
	}	
}
