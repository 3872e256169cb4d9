/*
 * Lazily created single instance holding the skin component ids of the SharedApps frame. Each id
 * is the ConfigIds prefix plus a fixed suffix, and the prefix depends on the MyPC constants and
 * the frame name this class supplies.
 */
package qnext.external.services.http.qnextmypc.dialogs.sharedapps;

import qnext.external.services.common.ServiceBase;
import qnext.external.services.common.gui.b.c.ConfigIds;
import qnext.external.services.http.qnextmypc.MyPCConstants;

class SharedAppsIds extends ConfigIds
{
	final String ID_TABLE_APPLICATIONS;
	final String ID_CHECKBOX_ENABLECONTROL;

	private static SharedAppsIds instance; 
	
	/**
	 * getIdPrefix is called while constructing, so both ids are fixed once the instance exists.
	 */
	private SharedAppsIds()
	{
		ID_TABLE_APPLICATIONS = getIdPrefix() + "Table.Applications";
		
		ID_CHECKBOX_ENABLECONTROL = getIdPrefix() + "CheckBox.EnableControl";		
	}
	
	/**
	 * Created on the first call and reused after, so the layout and the callback share the same
	 * ids.
	 */
	public static SharedAppsIds getInstance()
	{
		if (null == instance)
		{
			instance = new SharedAppsIds();
		}
		return instance;
	}

	protected ServiceBase getConstants()
	{
		return MyPCConstants.getConstants();
	}

	protected String getFrameName()
	{
		return "SharedApps"; 
	}
}
