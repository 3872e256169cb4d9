package qnext.external.services.common.gui.b;

import qnext.external.services.config.wizard.ActivationException;
import com.qnext.skin.WizardPane;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.common.gui.skin.SkinDialogViewer;
import qnext.services.api.SkinAPI;
import qnext.wizard.newzone.CreateWizard;

/**
 * Base for one configuration page. Subclasses must set skinLayout before initialize and should set
 * config before initConfig.
 */
public abstract class ConfigPanel extends SkinDialogViewer
{
    /**
     * Separate code range from the deactivation results below.
     */
    public static final int CONFIG_STATE_CORRECT = 100;
    public static final int CONFIG_STATE_INCORRECT = 101;

    /**
     * Results of requestDeactivate. Only DEACTIVATE lets the controller leave the panel;
     * DONT_DEACTIVATE also shows getDeactivateMessage.
     */
    public final static int DEACTIVATE       = 50;
    public final static int DONT_DEACTIVATE  = 51;
    public final static int ERR_DEACTIVATE   = 52;

    protected   qnext.external.services.common.gui.b.c.ConfigPanel skinLayout;
    protected	SkinAPI				skinAPI;

    /**
     * Configuration backing this panel.
     */
    protected   AbstractGuiConfig config;

    protected   ConfigStateCallback stateCallback;
    protected   CreateWizard wizardCallback;
    protected   WizardPane contaierCallback;

    /**
     * True if this panel has been processed.
     */
    protected   boolean isProcessed = false;

    private     JPanel wrapper;

    public ConfigPanel(SkinAPI api)
    {
        super();
        this.skinAPI = api;

        // The wrapper is made once and kept, so getWrapper always returns the same component.
        wrapper = new JPanel();
    }

    public void initialize() throws Exception
    {
        wrapper.setOpaque( false );
        try
        {
            // The template is built only once; later calls change only opacity.
            if( false == skinLayout.isLoadedSuccessfully() )
            {
                skinLayout.getSkinGuiParams().setContentPane( wrapper );
                skinLayout.createChildTemplate();
            }
        }
        catch( Exception ex )
        {
            qnext.external.services.debug.DebugTrace.traceErr( ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR );
            throw ex;
        }
    }

    public JComponent getWrapper()
    {
        return wrapper;
    }

    public qnext.external.services.common.gui.skin.SkinLayout getSkinLayout()
    {
        return skinLayout;
    }

    public String getErrorMessage()
    {
        return "";
    }

    /**
     * resizes the skin window components and
     * repaints the dialog
     */
    public void updateSize()
    {
        getSkinLayout().getSkinWindow().resizeComponents();
        // getSkinDialog must not return null, otherwise this throws.
        getSkinDialog().repaint();
    }

    /**
     * This method sets the {@code configuration} to
     * enable updating of the window according to the settings.
     * @param config
     */
    public void setConfiguration(AbstractGuiConfig config)
    {
        this.config = config;
    }


    /**
     * this method sets the callback for displaying messages in dialog
     * @param stateCallback
     */
    protected void setStateCallback(ConfigStateCallback stateCallback)
    {
        this.stateCallback = stateCallback;
    }


    public void setErrorMessage( String message)
    {
        // With no callback attached, which is the case while the panel is not current, messages
        // are dropped.
        if( stateCallback != null &&
                message != null )
        {
            stateCallback.setError( message );
        }
    }

    public void setStatusMessage( String message )
    {
        if( stateCallback != null &&
                message != null )
        {
            stateCallback.setStatus( message );
        }
    }

    /**
     * Checks if this panel is processed.
     * @return
     */
    public boolean isProcessed()
    {
        return isProcessed;
    }

    /**
     * Checks if panel may be active in the dialog.
     * @return	true
     */
    public boolean isActive()
    {
        return true;
    }

    /**
     * Closes current panel, performs necessary actions before
     * it is removed from the dialog.
     */
    public void close()
    {
        //do nothing
    }

    /**
     * Called on cancelling panel.
     */
    public void cancel()
    {
        //do nothing
    }

    /**
     *
     * updates the configuration to the current status of the GUI
     * component
     * 
     * This method is called prior to activate() 
     */
    public void initConfig() throws Exception
    {
        try
        {
            // A null config causes a NullPointerException, which is ignored so that such panels
            // still initialize.
            config.update( false );
        }
        catch( NullPointerException ex )
        {
            //can not update
        }
        catch( Exception ex )
        {
            qnext.external.services.debug.DebugTrace.traceErr( ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR );
            throw ex;
        }
    }

    public ImageIcon getIcon()
    {
        return skinLayout.getIcon();
    }

    public String getDisplayName()
    {
        return skinLayout.getDisplayName();
    }

    public String getDescription()
    {
        return skinLayout.getDescription();
    }

    public String getTitle()
    {
        return skinLayout.getTitle();
    }

    public String getId()
    {
        return skinLayout.getFrameID();
    }

    /**
     * checks correctness of settings in entry fields
     * @return constant <DEACTIVATE> by default
     */
    public int requestDeactivate() throws FailedPanelException
    {
        return DEACTIVATE;
    }

    /**
     * displays message for user pertaining to change panel action
     * @return null by default
     */
    public String getPreDeactivateMessage()
    {
        // Null here is passed on to the dialog as the status text.
        return null;
    }

    /**
     * message displayed when the panel refuses to be deactivated
     * on switching to next/other panel
     * @return empty String by default
     */
    public String getDeactivateMessage()
    {
        return "";
    }

    /**
     * activates the panel
     * @return status message, empty string by default
     */
    public String activate() throws ActivationException
    {
        return "";
    }


    /**
     * user-defined message on switching from other panel to current
     * @return empty String
     */
    public String getActivationMessage()
    {
        return "";
    }

    /**
     * @return false by default
     */
    public boolean canSetState()
    {
        // When true, getContainerState replaces the state computed by the controller.
        return false;
    }

    /**
     * @return STATE_INVALID by default
     */
    public int getContainerState()
    {
        // An override that enables canSetState should return a real state.
        return ConfigStateCallback.STATE_INVALID;
    }

    protected void setWizardCallback(CreateWizard wizCallback)
    {
        this.wizardCallback = wizCallback;
    }

    public void setContainerCallback( WizardPane callback )
    {
        this.contaierCallback = callback;
    }
} // end of class ConfigPanel
