/*
 * Drives the IRC zone's configuration dialog. It handles Apply, Close and Help events from its own
 * frame and walks the panel chain from firstPanelId through getNextPanel to validate, apply or
 * close each panel. It tells registered FinishListeners when the dialog closes, is cancelled or
 * finishes. Apply first asks every panel to deactivate and stops at the first failure. It then
 * stores the provider table and applies all panels. A changed connection setting in interface mode
 * 2 may prompt for a reconnect. The Apply button's state follows the shown panel's enabled flag.
 */
package qnext.external.services.irc.qnext.gui.qnext.a;

import com.qnext.skin.InstanceQuery;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import qnext.external.services.common.gui.Dialogs;
import qnext.external.services.common.gui.b.ConfigDialog;
import qnext.external.services.common.gui.b.ConfigPanel;
import qnext.external.services.irc.qnext.a.b.SkinStringProvider;
import qnext.external.services.irc.qnext.gui.qnext.b.a.ConfigurationPanelLayout;
import qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration;
import qnext.services.api.SkinAPI;
import qnext.wizard.newzone.CreateWizard;

//--------------------------------------------------------------------------------------------------

/**
 * ZoneWizardController controls the configuration panels of the skinable 
 * IRC zone.
 */
public class ZoneWizardController extends qnext.external.services.common.gui.b.ConfigWizardPanel
{
	// ---------------------------------------------------------------------------------------------
	// VARIABLES:
	// ---------------------------------------------------------------------------------------------

	private Vector finishListeners;
	/**
	 * This is the inherited containerSkinLayout, cast once. The cast holds as long as that layout
	 * is the ConfigurationPanelLayout that createContainerSkinLayout returns.
	 */
	private ConfigurationPanelLayout commandsSkinLayout;
	/**
	 * Supplies the skin's strings for the reconnect prompt's title, message and buttons.
	 */
	private SkinStringProvider textProvider;

	// ---------------------------------------------------------------------------------------------
	// METHODS:
	// ---------------------------------------------------------------------------------------------

	public ZoneWizardController(ConfigDialog skinFrame, CreateWizard wizard,
                              qnext.external.services.common.gui.b.a.PanelTreeModel panel,
                              qnext.external.services.common.c.AbstractGuiConfig zone,
                              int mode, SkinAPI skinAPI)
	{
		super(skinFrame,wizard,panel,zone,mode,skinAPI);
		
		textProvider = SkinStringProvider.getInstance(skinAPI.getSkin());
		
		// Any hiding of the dialog's window runs processClose, so listeners are told of the close
		// even when it does not come from the Close action.
		skinFrame.getSkinFrame().getWindow().addComponentListener(new ComponentListener() {

			public void componentHidden(ComponentEvent arg0) {
				processClose();
			}

			public void componentMoved(ComponentEvent arg0) {
			}

			public void componentResized(ComponentEvent arg0) {
			}

			public void componentShown(ComponentEvent arg0) {
			}
			
		});
		
		// A Vector keeps listeners in the order they were added and allows duplicates.
		finishListeners = new Vector();
		commandsSkinLayout = (ConfigurationPanelLayout)containerSkinLayout;
	}

	// ---------------------------------------------------------------------------------------------

	protected qnext.external.services.common.gui.b.c.ConfigPanelContainer createContainerSkinLayout()
	{
		return new ConfigurationPanelLayout();
	}
	   
    //----------------------------------------------------------------------------------------------
	
    public void parseAction(InstanceQuery query,String[] stringTokens,int tokenIndex)
    {
    	qnext.external.services.irc.qnext.gui.qnext.b.a.ContainerSkinIds instance =
    		qnext.external.services.irc.qnext.gui.qnext.b.a.ContainerSkinIds.getInstance();
        
        // The two tokens just before tokenIndex are the frame ID and the event name. tokenIndex
        // must therefore be at least 2.
        String sFrameID = stringTokens[tokenIndex-2];
        String sEvent   = stringTokens[tokenIndex-1];
        
        // Only events from this container's frame are handled here. Other events still reach the
        // superclass below.
        if(true == sFrameID.equals(instance.getFrameID()))
        {
        	
	    	// The event names are matched exactly, including case.
	    	if(true == sEvent.equals("Apply"))
	    	{
	    		performAPPLY();
	    	}
	    	else if(true == sEvent.equals("Close"))
	    	{
	    		((KIRCZoneConfiguration)config).resetConfigurationChanged(
	    			qnext.external.services.irc.qnext.a.c.ZoneIrcConfig.CONNECTION_SETTINGS);
	    		// The connection-settings change flag was cleared just above, before any panel's
	    		// performClose runs.
	    		performCloseForAll();
	    		
	    	}
	    	else if(true == sEvent.equals("Help"))
	    	{
	    		performHelpForAll();
	    	}
        }
        // Runs for every action, including Apply, Close and Help after they are handled here.
        super.parseAction(query,stringTokens,tokenIndex);
    }
    
	// ---------------------------------------------------------------------------------------------

	public void addFinishListener(FinishListener listener)
	{
		// A listener added twice is notified twice.
		finishListeners.add(listener);
	}
	// ---------------------------------------------------------------------------------------------

	public void removeFinishListener(FinishListener listener)
	{
		// Removes only the first equal entry.
		finishListeners.remove(listener);
	}

	// ---------------------------------------------------------------------------------------------
	private void notifyFinishListeners()
	{
		// A ClassCastException from one listener is traced at INFO and the loop moves on. Any
		// other exception stops the remaining notifications.
		for (int i = 0; i < finishListeners.size(); i++)
		{

			try
			{
				((FinishListener )finishListeners.get(i)).processFinish();
			}
			catch (ClassCastException e)
			{	
				qnext.external.services.debug.DebugTrace.traceErr(e,qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
			}

		}
	}

	// ---------------------------------------------------------------------------------------------

	public void processClose()
	{
		if (null != currentPanel)
		{
			// The panel ID and the panel are cleared together before the controls are refreshed.
			currentPanelId = null;
			currentPanel = null;
		}
		updateControls();
		// Listeners are told only after the controls have been updated.
		notifyFinishListeners();
	}

    //----------------------------------------------------------------------------------------------

    public void processCancel()
    {
		// Same order as processFinish: superclass work, then the controls, then the listeners.
		super.processCancel();
		updateControls();
		notifyFinishListeners();
    }
    
	// ---------------------------------------------------------------------------------------------

	public void processFinish()
	{
		super.processFinish();
		updateControls();
		notifyFinishListeners();
	}

	// ---------------------------------------------------------------------------------------------

	public void setEnabled(String panelID, boolean enabled)
	{
		// A panel that is not an ActivatablePanel is traced as a WARNING and left unchanged.
		try
		{
			((ActivatablePanel)panelsModel.getNodeByID(panelID).getPanel()).
					setEnabled(enabled);
		}
		catch (ClassCastException e)
		{
			qnext.external.services.debug.DebugTrace.traceErr(e,qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
		}
	}

	// ---------------------------------------------------------------------------------------------

	public void setActive(String panelID, boolean active)
	{
		// Same handling as setEnabled: a panel that is not an ActivatablePanel is traced and
		// skipped.
		try
		{
			((ActivatablePanel)panelsModel.getNodeByID(panelID).getPanel()).
					setActive(active);
		}
		catch (ClassCastException e)
		{
			qnext.external.services.debug.DebugTrace.traceErr(e,qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
		}
	}

	// ---------------------------------------------------------------------------------------------
	public void updateConfiguration()
	{
		
	}
    //----------------------------------------------------------------------------------------------
    
    protected void updateContainer(ConfigPanel panel)
    {
        super.updateContainer(panel);
        // Runs after the container update, so the Apply button matches the panel just shown.
        updateButtons(panel);
    }
    
    //----------------------------------------------------------------------------------------------

    private void updateButtons(ConfigPanel panel)
    {
    	try
    	{
    		if(panel instanceof ActivatablePanel)
    		{
    			// For example, a KIRCConfigPanel after setEnabled(false) disables Apply. A panel
    			// that is not an ActivatablePanel always leaves Apply enabled.
    			boolean enabled = ((ActivatablePanel)panel).isEnabled();
        	   commandsSkinLayout.setEnableApplyButton(enabled);
			}
        	else
        	{
        		commandsSkinLayout.setEnableApplyButton(true);
        	}
    	}
    	catch (Exception e) {
			// Any failure is traced and swallowed, leaving the button as it was.
			qnext.external.services.debug.DebugTrace.traceErr(e);
		}
      
    }
    
    //----------------------------------------------------------------------------------------------
    
    private void performAPPLY()
    {
        try
        {
            // Validation happens before anything is stored or applied, so a failing panel leaves
            // every panel unapplied.
            requestDeactivateForAll();
        }
        catch(qnext.external.services.common.gui.b.FailedPanelException e)
        {
            // An empty panel ID skips showing a panel, but the error message is still set.
            if(e.getFailedPanelID().length() > 0)
                configDialog.show(e.getFailedPanelID());
                
            configDialog.setError(e.getMessage());
            
            return;
        }
               
        qnext.external.services.irc.qnext.a.c.ZoneIrcConfig provider = (qnext.external.services.irc.qnext.a.c.ZoneIrcConfig)
            ((KIRCZoneConfiguration)config).getParameterProvider();
        
        // The host is read before storeCurrentTable and performApplyForAll run.
        String hostName = provider.getParameter("host");
        
        // On a declined reconnect, restoreLastSavedTable is called on this same provider.
        provider.storeCurrentTable();
        
        performApplyForAll();
        
        if(((KIRCZoneConfiguration)config).
        					 isConfigurationChanged(qnext.external.services.irc.qnext.a.c.ZoneIrcConfig.CONNECTION_SETTINGS) && interfaceMode == 2)
        {
        	// The default of 0 means that with an empty host no prompt is shown, and the dialog
        	// closes as if Yes had been chosen.
        	int answer = 0;
        	if(false == hostName.equals(""))
        	{	
        		answer = showRequestReconnectDialog();
        	}
            
            // Index 0 is the first button text, the Yes label. Any other answer restores the table
            // and keeps the dialog open.
            if(answer != 0)
            {
                provider.restoreLastSavedTable();
                return;
            }
            else
            {
                configDialog.hide();
            }
        }
        configDialog.hide();
    }
    
    //----------------------------------------------------------------------------------------------
    
    private int showRequestReconnectDialog()
    {
        String title = textProvider.getString(qnext.external.services.irc.qnext.gui.IrcGuiConstants.ID_IRCCLNT_WARING);
        
        String message = textProvider.getString( 
                             qnext.external.services.irc.qnext.gui.IrcGuiConstants.ID_IRCCLNT_RECONNECTION_WARING);
        
        String[] buttonTexts = new String[2];
        buttonTexts[0] = textProvider.getString(
        	qnext.external.services.irc.qnext.gui.IrcGuiConstants.ID_IRC_BUTTON_LABEL_YES);
        buttonTexts[1] = textProvider.getString(
        	qnext.external.services.irc.qnext.gui.IrcGuiConstants.ID_IRC_BUTTON_LABEL_NO);
        // The strings gathered above become the title, the message and the two button texts.
        return Dialogs.showOptionDialog(commandsSkinLayout.getSkinApi(), 
                                         commandsSkinLayout.getFrame(),
																				 title,message,buttonTexts,0,300,100);
    }
    
    //----------------------------------------------------------------------------------------------

    private void requestDeactivateForAll() throws qnext.external.services.common.gui.b.FailedPanelException
    {
        // Walks the panels from firstPanelId, using each next panel's frame ID as the following
        // node ID until getNextPanel returns null. firstPanelId must be set, since the first panel
        // is always visited.
        String sID = firstPanelId;
        
        do
        {
            ConfigPanel panel = panelsModel.getNodeByID(sID).getPanel();
        
            try
            {
                panel.requestDeactivate(); 
            }
            catch(qnext.external.services.common.gui.b.FailedPanelException e)
            {
                // Rethrows with this panel's frame ID, so performAPPLY can show the panel that
                // failed.
                throw new qnext.external.services.common.gui.b.FailedPanelException(e.getMessage(),panel.getSkinLayout().getFrameID());
            }
            
            ConfigPanel next = panelsModel.getNextPanel(sID);
            
            if(null != next)
            {
                sID = next.getSkinLayout().getFrameID();
            }
            else
                sID = null;
        }
        while(null != sID);
    }
    
    //----------------------------------------------------------------------------------------------
    
    private void performApplyForAll()
    {
        // Same walk as requestDeactivateForAll. A failure in one panel, including a panel that is
        // not a KIRCConfigPanel, is traced as a WARNING and the remaining panels are still
        // applied.
        String sID = firstPanelId;
        
        do
        {
            ConfigPanel panel = panelsModel.getNodeByID(sID).getPanel();
        
            try        	
        {
                ((KIRCConfigPanel)panel).performApply();
            }
            catch(Exception e)
            {
                qnext.external.services.debug.DebugTrace.traceErr(e,qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
            }
            
            ConfigPanel next = panelsModel.getNextPanel(sID);
            
            if(null != next)
            {
                sID = next.getSkinLayout().getFrameID();
            }
            else
                sID = null;
        }
        while(null != sID);
    }
    
    //----------------------------------------------------------------------------------------------
    private void performCloseForAll()
    {
        // Same walk, with nothing caught. An exception, or a panel that is not a KIRCConfigPanel,
        // stops the walk and leaves the later panels unclosed.
        String sID = firstPanelId;
        
        do
        {
            ConfigPanel panel = panelsModel.getNodeByID(sID).getPanel();
        
            ((KIRCConfigPanel)panel).performClose();
            
            ConfigPanel next = panelsModel.getNextPanel(sID);
            
            if(null != next)
            {
                sID = next.getSkinLayout().getFrameID();
            }
            else
                sID = null;
        }
        while(null != sID);
    }
    
    //----------------------------------------------------------------------------------------------

    private void performHelpForAll()
    {
    	try
    	{
    		// Opens a fixed help page through OsUtil.openUrl. Only a MalformedURLException is
    		// caught, and it is traced at ERROR level.
    		qnext.external.services.lib.external.util.OsUtil.openUrl(new URL("http://www.chatsuite.example/help"));
    	}
    	catch (MalformedURLException e) 
    	{
    		qnext.external.services.debug.DebugTrace.traceErr(e,qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
    	}
    }
    
    //----------------------------------------------------------------------------------------------
}

//--------------------------------------------------------------------------------------------------
