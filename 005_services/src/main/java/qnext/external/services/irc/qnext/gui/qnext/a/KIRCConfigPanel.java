/*
 * Abstract base for the IRC zone's configuration panels. It keeps an active flag and an enabled
 * flag, and pushes settings through the inherited config, which must be a KIRCZoneConfiguration or
 * the casts throw. initConfig and performClose call update with false. performApply calls it with
 * true, and only while the panel is active. The wizard controller reads the enabled flag to decide
 * whether the Apply button can be used.
 */
package qnext.external.services.irc.qnext.gui.qnext.a;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.common.gui.b.ConfigPanel;
import qnext.external.services.irc.qnext.gui.qnext.common.KIRCZoneConfiguration;
import qnext.services.api.SkinAPI;

//--------------------------------------------------------------------------------------------------

public abstract class KIRCConfigPanel extends ConfigPanel
    implements ActivatablePanel,PanelActions
{
    /**
     * While false, performApply writes nothing for this panel.
     */
    private boolean active;
    /**
     * The controller's updateButtons enables Apply only while this is true.
     */
    private boolean enabled;
        
    //----------------------------------------------------------------------------------------------
 
    public KIRCConfigPanel(SkinAPI skinAPI)
    {
    	
        super(skinAPI);
        // Both flags start true, so a new panel is applied and lets Apply be used.
        active = true;
        enabled = true;
    }
    
    //----------------------------------------------------------------------------------------------
    
    public void initConfig() throws Exception
    {
        try
        {
            ((KIRCZoneConfiguration)config).update(false,getSkinLayout());
        }
        catch(Exception e)
        {
            // The error is traced at ERROR level and then rethrown, so the caller still sees the
            // failure.
            DebugTrace.traceErr(e,DebugTrace.TraceLevel.ERROR);
    		
            throw e;
        }
    }
    //----------------------------------------------------------------------------------------------

    public boolean isActive()
    {
        return active;
    }
    
    //----------------------------------------------------------------------------------------------
    
    public void setActive(boolean bActive)
    {
        active = bActive;
    }
    
    //----------------------------------------------------------------------------------------------
    
    public void setEnabled(boolean bEnabled)
    {
        enabled = bEnabled;
    }
    
    //----------------------------------------------------------------------------------------------
    
    public boolean isEnabled()
    {
        return enabled;
    }

    //----------------------------------------------------------------------------------------------
    
    public void performApply()
    {
        // An inactive panel is skipped without any error.
        if(isActive())
            ((KIRCZoneConfiguration)config).update(true,getSkinLayout());
    }
    
    //----------------------------------------------------------------------------------------------
    
    public void performClose()
    {
        ((KIRCZoneConfiguration)config).update(false,getSkinLayout());
    }
        
    //----------------------------------------------------------------------------------------------
    
    public void performHelp()
    {
        
    }
    
    //----------------------------------------------------------------------------------------------
}

//--------------------------------------------------------------------------------------------------
