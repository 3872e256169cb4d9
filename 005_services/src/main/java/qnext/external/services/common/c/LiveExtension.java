package qnext.external.services.common.c;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.SkinMenu;
import com.qnext.skin.SkinWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import qnext.client.implement.LiveZonePanel;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.common.ServiceBase;
import qnext.external.services.common.gui.skin.SkinLayoutUtils;
import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.services.DefaultLiveZoneExtension;

/**
 * Use this class to implement the GUI part of the live extension. This class is a wrapper that implements some
 * procedures of live extension that are the same in most cases, such as creating menu items, etc.
 * <p>
 * This class glues the GUI part with actual core live API.
 */
public abstract class LiveExtension extends DefaultLiveZoneExtension implements ActionListener
{
	protected static final boolean toTRACE_API_CALL = (false);

	protected static final String MENU_IDENT_PREFIX = "Menu.HTTP.LiveExtension.";

	private static final java.lang.String TAG_LABEL_ERROR_MESSAGE = "Live.Zone.Label.Error.Message";
	/**
	 * Both flags are volatile because they are read from the menu action and from other instances
	 * while initialization runs.
	 */
	private volatile boolean isInit = false;
	private volatile boolean isInitializing = false;

	/**
	 * Returns string identification
	 */
	public String getIdentification()
		{
		return getConstant().getLiveIdentification();
		}

	/**
	 * Get the name of this service according to the identification.<br>
	 * NOTE: Never localize this text!
	 */
	public java.lang.String getName()
	{
		return getConstant().getNameService();
	}

	/**
	 * Get the localized title of this service.
	 */
	public java.lang.String getTitle()
	{
		return getConstant().getDisplayName();
	}

	/**
	 * Creates a menu item for this service.
	 * <p>
	 * NOTE: this method does not need to be overriden.
	 */
	public void createMenu(javax.swing.JComponent menuDevice)
		{
		SkinMenu sm = api.skin.getSkin().skinMenu;
		String sIdent = (MENU_IDENT_PREFIX + getIdentification());
		String sText = getMenuText();
		Icon iconPack = getConstant().getImageIcon(this.getClass());
		sm.constructMenuItem(sIdent, sText, this, menuDevice, getMID()).setIcon(iconPack);
		}

	/**
	 * Catches the action event of the live menu. If live extension is not initialized creates a new instance.
	 * If live extension is already created, activates it.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		// A second menu action during initialization is ignored with a warning, so no second
		// instance is created.
		if(true == isInitializing)
			{
			DebugTrace.traceErr("Currently initializing live plugin: " + getName(), DebugTrace.TraceLevel.WARNING, false);
			return;
			}
      
		LiveZonePanel newInst = null;
		
		// Instance of this live was already created ?
		LiveZonePanel instDesired = getInstanceDesired();
		if(null != instDesired)
			{
			boolean isDesiredInit = true;
			// An existing instance whose initialization failed is closed and replaced by a new one
			// rather than activated.
			if(instDesired instanceof LiveExtension)
				{
				if(true == ((LiveExtension)instDesired).isInitializing)
					{
					DebugTrace.traceErr("Currently initializing live plugin: " + getName(), DebugTrace.TraceLevel.WARNING, false);
					return;
					}
				isDesiredInit = ((LiveExtension)instDesired).isInit;
				}
			if(false == isDesiredInit)
				{
				instDesired.close();
				instDesired = null;
				}
			else
				{
				newInst = activateInstance(instDesired);
				}
			}
			
		// if no desired instance activated - create new
		if(null == newInst)
			{
			String strIdent = getIdentification();
			newInst = api.create(strIdent, null);
			if(null == newInst)
				{
				DebugTrace.traceErr("Cannot create instance of: " + strIdent, DebugTrace.TraceLevel.ERROR, true);
				}
			else
				{
				LiveExtension liveExt = (LiveExtension)newInst;
				// The new instance is marked as initializing; its initialize or close clears the
				// flag.
				liveExt.isInitializing = true;
				}
			}
	}

	/**
	 * Initialize the live extension. A parent call is essential to this method. Loads the saved configuration
	 * and passes it to <i>initializeLivePlugin()</i>.
	 */
	public void initialize(boolean isInitDone, Hashtable arguments)
		{
		super.initialize(isInitDone, arguments);
		
		String ident = getIdentification();
		
		String strConfig = api.getConfiguration(ident);
		LiveZonePanel instDesired = getInstanceDesired();
		// A mismatch is only logged; initialization continues on this instance.
		if(instDesired != this)
			{
			DebugTrace.traceErr("Invalid active instance: " + instDesired + "/" + this, DebugTrace.TraceLevel.ERROR, true);
			}
		try {
			JComponent componentParent = getZonePanel();
			initializeLivePlugin(componentParent, strConfig);
			// isInit is set only when the plugin hook returns normally; on failure an error label
			// replaces the panel contents.
			isInit = true;
			}
		catch(Throwable thr)
			{
			DebugTrace.traceErr(thr, DebugTrace.TraceLevel.ERROR);
			showMessage(this);
			}
		// Cleared whether or not initialization succeeded, so the menu can act again.
		isInitializing = false;
	}

	/**
	 * Show label with message that initialization of the live plugin has faulted.
	 * @param inst - instance of the active plugin that reports the error
	 */
	private void showMessage(final LiveZonePanel inst) 
		{
		// The error label is built on the Swing thread because it changes components.
		SkinLayoutUtils.invokeInSwing(new Runnable()
			{
			public void run()
				{
				try {
					JComponent parent = inst.getZonePanel();
					parent.removeAll();
					InstanceLabel il = api.skin.getUtility().createTemplateLabel();
					il.getFrameComponent().setTag(TAG_LABEL_ERROR_MESSAGE);
					String sMsg = SkinLocale.getStringResource(api.skin, 
						SkinLocale.IDS_MESSAGE_CANNOT_LOAD_LIVE_PLUGIN);
					il.setText(MessageFormat.format(sMsg, getTitle()));
					parent.add(il);
					SkinWindow.getSkinFrame(parent).getSkinContentPane().resizeComponents();
					}
				catch(Throwable thr)
					{
					DebugTrace.traceErr(thr, DebugTrace.TraceLevel.ERROR);
					}
				}
			});
		}

	/**
	 * Close current live panel. Saves the configuration of this live server and closes all panels.
	 */
	public void close()
	{
		try {
			// A null result skips saving, while the default empty string is still saved.
			String strConf = saveConfiguration();
			if(null != strConf)
				{
				api.setConfiguration(getIdentification(), strConf);
				}
			}
		catch(Throwable thr)
			{
			DebugTrace.traceErr(thr, DebugTrace.TraceLevel.ERROR);
			}
		// The base close runs even if saving the configuration failed.
		super.close();
		isInitializing = false;
	}

	/**
	 * Returns text for menu item. By default the text will be localized display name of live plugin.
	 * Override if you need to specify a different name.
	 */
	protected String getMenuText()
		{
		return getTitle();
		}

	/**
	 * Get the menu ID unique to this service
	 */
	protected int getMID() {
		// The class hash code serves as the menu id, so every instance of one class shares the
		// same menu id.
		return this.getClass().hashCode();	
	}

	/**
	 * OPTIONALY called by <b>initialize</b> call after base class initialized. Override it to build the UI of
	 * the live plugin.<br><br>
	 * 
	 * @param parentComponent
	 *   The zone panel of this instance, to be used as container for your graphic components.
	 * @param konfigurasiStringData
	 *   Live plugin configuration data string that was saved in last session via <i>saveConfiguration</i> call.
	 */
	protected void initializeLivePlugin(JComponent parentComponent, String konfigurasiStringData)
			throws Throwable
		{
		}

	/**
	 * OPTIONALY called by <b>close</b> call before live close callback is called. Normally if you derive from <b>LiveExtension</b>
	 * you need not implemented it. If you need to store configuration you have to override this call. 
	 * 
	 * see <b>close</b> call
	 */
	protected String saveConfiguration()
		{
		return("");
		}

	public abstract ServiceBase getConstant();

	protected static final void traceAPICall(String sMsg)
		{
		}
	
	/**
	 * @return
	 * the first instance in the list, null if no instances
	 */
	protected LiveZonePanel getInstanceDesired()
		{			
		LiveZonePanel[] liveInstances = api.getInstances(getIdentification());
		if(null != liveInstances && liveInstances.length > 0)
			{
			// Only the first listed instance is used; any others are ignored.
			return liveInstances[0];		    
			}
		return null;
		}
	
	/**
	 * @param inst - instance to activate
	 * @return
	 * activated live or null if not activated
	 */
	protected LiveZonePanel activateInstance(LiveZonePanel inst)
		{
		LiveZonePanel instNew = null;
		try {
			api.activate(inst);
			// A hidden panel after activation is only logged; the instance still counts as
			// activated.
			if(false == ((JPanel)(inst.getZonePanel())).isVisible())
				{
				DebugTrace.traceErr("After activation live panel is not visible: " + inst, DebugTrace.TraceLevel.WARNING, true);
				}
			instNew = inst;
			}
		catch(Exception e)
			{
			DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
			// On a failed activation the instance is removed and null is returned, so the caller
			// creates a new one.
			removeInstance(inst);
			}
		return instNew;
		}

	/**
	 * Closes and removes the instance; reports an error if it is still listed afterwards.
	 * @param inst - instance to remove
	 */
	private void removeInstance(LiveZonePanel inst)
		{
		try {
			api.close(inst);
			}
		catch(Throwable e)
			{
			DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
			}
		// Removal is attempted even if closing threw.
		api.remove(inst);
		LiveZonePanel[] 
			instList = api.getInstances(getIdentification());
		if(null != instList && instList.length > 0)
			{
			for(int nI = 0; nI < instList.length; nI++)
				{
				if(instList[nI] == inst)
					{
					DebugTrace.traceErr("Cannot remove instance: " + inst, DebugTrace.TraceLevel.ERROR, false);
					break;
					}
				}
			}
		}
}
