/*
 * Drives a wizard pane that shows one ConfigPanel at a time, taken from a PanelTreeModel, inside a
 * skinned ConfigDialog. initialize must run first: it binds the container layout to the dialog,
 * records the first and last panel IDs and initializes each panel once. Navigation through
 * performSelect, processNext, processBack and processFinish asks the shown panel whether it may be
 * left, writes the GUI into the config, swaps in the new panel, moves the dialog, wizard and
 * container callbacks to it, and lets updateControls recompute the dialog state. Leaving past the
 * first panel, or past the last one in mode 3, hands control to the CreateWizard callback.
 */
package qnext.external.services.common.gui.b;

import qnext.external.services.config.wizard.ActivationException;
import com.qnext.skin.SkinWindow;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.tree.TreeModel;

import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.common.gui.b.a.PanelTreeModel;
import qnext.services.api.SkinAPI;
import qnext.wizard.newzone.CreateWizard;

/**
 *         This class represents wizard panel.
 *
 *         It holds the tree of all the panels involved in configuration
 *         and, performing different actions over the wizard, sets the appropriate panel.
 */
public class ConfigWizardPanel extends AbstractConfigWizardPanel
{
    /**
     * Mode 2 enables the first and last panel states in updateControls; mode 3 lets processNext on
     * the last panel save and move the wizard on. No other value is tested here.
     */
    protected int interfaceMode = 2;

    protected PanelTreeModel        panelsModel;
    protected ConfigDialog   configDialog;
    protected CreateWizard           callback;

    /**
     * currentPanelId and currentPanel are set together in setConfigurationPanel and cleared
     * together by processClose and a successful processFinish; null means no panel is shown.
     */
    protected String      currentPanelId;
    protected ConfigPanel currentPanel;
    /**
     * Set by initialize from the model; the navigation methods call equals on these, so initialize
     * must have run before any of them.
     */
    protected String      lastPanelId, firstPanelId;

    protected AbstractGuiConfig                       config;
    /**
     * Optional; when it is null, saveConfiguration only updates the config.
     */
    private   qnext.external.services.common.c.ConfigStore xmlStore;

    protected qnext.external.services.common.gui.b.c.ConfigPanelContainer containerSkinLayout;

    protected boolean toPerformNext;
    /**
     * destroy moves this to STATE_DESTROYED; a call that finds it already destroyed returns before
     * cleanup.
     */
    private int destroyState = STATE_NOT_DESTROYED;


    /**
     * The super constructor gets no Wizard. createContainerSkinLayout is overridable and runs
     * here, before any field a subclass declares has been set.
     */
    public ConfigWizardPanel(ConfigDialog dialog, CreateWizard wizardCallback,
                             PanelTreeModel pModel, AbstractGuiConfig config, int iMode, SkinAPI skinApi)
    {
        super();
        this.panelsModel = pModel;
        this.configDialog = dialog;
        this.interfaceMode = iMode;
        this.callback = wizardCallback;
        this.config = config;

        containerSkinLayout = createContainerSkinLayout();
        containerSkinLayout.getSkinGuiParams().setSkinAPI(skinApi);
    }

    protected qnext.external.services.common.gui.b.c.ConfigPanelContainer createContainerSkinLayout()
    {
        return new qnext.external.services.common.gui.b.c.ConfigPanelContainer();
    }

    /* --------------------------------- External API --------------------------------- */
    /**
     * prepares the config dialog and initializes all the config panels
     */
    public void initialize()
    {

        // The dialog is given this pane as its container before the layout is bound to the
        // dialog's skin frame and content pane, and the layout is initialized only after both are
        // set.
        super.initialize();
        containerSkinLayout.loadSkinExtension();

        //first prepare config dialog
        configDialog.setContainer( containerSkinLayout.getFrameID(), this );

        containerSkinLayout.getSkinGuiParams().setSkinFrame( configDialog.getSkinFrame() );
        SkinWindow wind = configDialog.getSkinFrame().getSkinContentPane();
        containerSkinLayout.getSkinGuiParams().setContentPane( wind );
        // The container itself uses the wizard mode while its child panels use the child mode.
        containerSkinLayout.setInterfaceMode( qnext.external.services.common.gui.skin.SkinDescriptor.WIZARD_INTERFACE_MODE );
        containerSkinLayout.initialize();

        firstPanelId = panelsModel.getFirstPanel().getId();
        lastPanelId  = panelsModel.getLastPanel().getId();

        containerSkinLayout.setWrapperLayout(new BorderLayout());

        // A leaf root, or a root with exactly one child, means a single panel, so the dialog goes
        // into one-dialog mode; updateControls applies the same test.
        if( panelsModel.isLeaf( panelsModel.getRoot() ) ||
            1 == panelsModel.getChildCount(panelsModel.getRoot()) )
        {
            configDialog.setState( ConfigStateCallback.STATE_ONE_DIALOG );
        }

        // Every panel is initialized before the tree model reaches the dialog.
        initConfigPanels();
        configDialog.setTreeModel( panelsModel );
    }

    //send initialization messages to all the panels
    private void initConfigPanels()
    {

        // Walks the panels in model order, starting at the first, until getNextPanel returns null.
        String nextPanelId= firstPanelId;
        ConfigPanel nextPanel;
        JComponent nextPanelWrapper;
        do
        {

            // Each wrapper sits in the dialog's content pane only while its panel initializes and
            // is then removed; a panel whose layout is already loaded is added and removed without
            // being initialized again.
            nextPanel = panelsModel.getNodeByID( nextPanelId ).getPanel();
            nextPanelWrapper = nextPanel.getWrapper();

            //add to the config dialog to initialize with valid parameters
            configDialog.getSkinFrame().getSkinContentPane().add( nextPanelWrapper ); //config dialog wrapper
            try
            {
                if( false == nextPanel.getSkinLayout().isLoadedSuccessfully() ) //not initialized
                {
                    nextPanel.getSkinLayout().setInterfaceMode( qnext.external.services.common.gui.skin.SkinDescriptor.CHILD_INTERFACE_MODE );
                    nextPanel.initialize();
                    nextPanel.initConfig();
                }
            }
            catch( Exception ex )
            {
                // A failure aborts the whole walk with an unchecked exception that names the
                // panel's frame ID; later panels are not reached.
                throw new IllegalStateException( "Couldn't initialize configuration panel " +
                nextPanel.getSkinLayout().getFrameID() );
            }
            configDialog.getSkinFrame().getSkinContentPane().remove( nextPanelWrapper ); //remove

            nextPanel = panelsModel.getNextPanel( nextPanelId );
            if( null != nextPanel )
            {
                // getId also returns the frame ID, so the model's node IDs must be the panels'
                // frame IDs.
                nextPanelId = nextPanel.getSkinLayout().getFrameID();
            }
            else //last panel - done
            {
                nextPanelId = null;
            }
        }
        while( null != nextPanelId );
    }

    /**
     * Once the panel is forgotten, the next performSelect switches without asking any panel to
     * deactivate.
     */
    public void processClose()
    {

        if( null != currentPanel )
        {
            currentPanel.close();
            currentPanelId = null;
            currentPanel = null;
        }
    }

    /**
     * The cancelled panel stays current; the dialog is hidden whether or not a panel was shown.
     */
    public void processCancel()
    {

        if( null != currentPanel )
        {
            currentPanel.cancel();
        }

        if( null != configDialog )
        {
            configDialog.hide();
        }
    }

    public TreeModel getPanelsTreeModel()
    {

        return panelsModel;
    }

    /* --------------------------------- Internal API --------------------------------- */
    protected boolean initPanel(ConfigPanel nextPanel)
    {

        // Same lazy initialization as initConfigPanels, but a failure is logged and returned as
        // false instead of thrown; panels already loaded are skipped.
        try
        {
            if( false == nextPanel.getSkinLayout().isLoadedSuccessfully() ) //not initialized
            {
                nextPanel.getSkinLayout().setInterfaceMode( qnext.external.services.common.gui.skin.SkinDescriptor.CHILD_INTERFACE_MODE );
                nextPanel.initialize();
                nextPanel.initConfig();
            }
        }
        catch( Exception ex )
        {

            qnext.external.services.debug.DebugTrace.traceErr(
                    "Couldn't initialize configuration panel " + nextPanel.getSkinLayout().getFrameID(),
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true );
            return false;
        }
        return true;
    }



    protected void addToContainer( ConfigPanel newPanel )
    {
        JComponent newWrapper = newPanel.getWrapper();
        // Whatever the container showed before is cleared, so only the new panel's wrapper
        // remains.
        containerSkinLayout.clearWrapperPanel();
        containerSkinLayout.addToWrapper( newWrapper );
    }

    protected void updateContainer( ConfigPanel newPanel )
    {
        containerSkinLayout.setTitle( newPanel.getTitle() );
        containerSkinLayout.setInfo( newPanel.getDescription() );
        containerSkinLayout.update();
    }

    protected void updateDialog( ConfigPanel newPanel )
    {

        // The activation message is shown first and is then replaced by the status that activate
        // returns; if activate throws, the exception's message goes to setError instead.
        configDialog.setStatus( newPanel.getActivationMessage() );
        try
        {
            configDialog.setStatus( newPanel.activate() );
        }
        catch( ActivationException ex )
        {
            configDialog.setError( ex.getMessage() );
        }
    }

    protected boolean setConfigurationPanel( String newPanelId )
    {
        // newPanelId must name a node in the model.
        ConfigPanel newPanel = panelsModel.getNodeByID( newPanelId ).getPanel();

        // A missing or inactive panel leaves the current panel unchanged and returns false.
        if( null == newPanel || false == newPanel.isActive() )
        {
            return false;
        }

        // As in initConfigPanels, the wrapper is inside the dialog before the panel is
        // initialized.
        addToContainer( newPanel );
        if( false == initPanel( newPanel ) )
        {
            return false;
        }
        newPanel.updateSize();
        updateContainer( newPanel );
        updateDialog( newPanel );

        // Callbacks are taken from the old panel before the new one gets them, so only the shown
        // panel can report status, errors or wizard actions.
        if( null != currentPanel )
        {
            currentPanel.setStateCallback( null );
            currentPanel.setWizardCallback( null );
            currentPanel.setContainerCallback( null );
        }

        newPanel.setStateCallback( configDialog );
        newPanel.setWizardCallback( callback );
        newPanel.setContainerCallback( this );//set the same controller callback
        currentPanel = newPanel;
        currentPanelId = newPanelId;

        return true;
    }

    /**
     * With no current panel, the switch goes ahead without any deactivation check. Otherwise
     * requestDeactivate decides: DEACTIVATE updates the config, clears the status and switches;
     * DONT_DEACTIVATE shows the panel's refusal message and returns false.
     */
    private boolean performSelect( String newPanelId, boolean toDeactivate )
    {
        if( null == currentPanel )
        {
            //no current panel yet - no deactivate needed - just replace the panel

            boolean bResult = setConfigurationPanel( newPanelId );
            updateControls();

            return bResult;
        }
        else
        {
            configDialog.setStatus( currentPanel.getPreDeactivateMessage() );
            // The default of DEACTIVATE means that a call with toDeactivate false, as backward
            // navigation makes, skips the check but still updates the configuration.
            int deactivateState = ConfigPanel.DEACTIVATE;
            if( true == toDeactivate )
            {
                try
                {
                    deactivateState = currentPanel.requestDeactivate();
                }
                catch( FailedPanelException ex )
                {
                    // The exception's message is shown as an error and the current panel stays.
                    configDialog.setError( ex.getMessage() );
                    deactivateState = ConfigPanel.ERR_DEACTIVATE;
                    updateControls();
                    return false;
                }
            }

            if( ConfigPanel.DEACTIVATE == deactivateState )
            {
                updateConfiguration();
                clearStatusLabel();
                boolean res = setConfigurationPanel( newPanelId );
                updateControls();
                return res;
            }
            else
            {
                // ERR_DEACTIVATE or any other value returns false without updating the controls.
                if( ConfigPanel.DONT_DEACTIVATE == deactivateState )
                {
                    configDialog.setStatus( currentPanel.getDeactivateMessage() );
                    updateControls();
                }
            }
        }

        return false;
    }

    public boolean performSelect( String newPanelId )
    {
        return performSelect( newPanelId, true );
    }

    public void processNext()
    {

        // With a following panel in model order, this is an ordinary checked switch.
        ConfigPanel nextPanel = panelsModel.getNextPanel( currentPanelId );
        if( null != nextPanel )
        {
            performSelect( nextPanel.getId() );
        }
        else
        {
            // Calling equals on lastPanelId means a null currentPanelId just fails the test.
            if( lastPanelId.equals( currentPanelId ) )
            {
                int deactivateState;
                try
                {
                    deactivateState = currentPanel.requestDeactivate();
                }
                catch( FailedPanelException ex )
                {
                    configDialog.setError( ex.getMessage() );
                    deactivateState = ConfigPanel.ERR_DEACTIVATE;
                }

                // On the last panel, a DEACTIVATE answer saves and hands over to the wizard only
                // in mode 3; in other modes only updateControls runs.
                if( ConfigPanel.DEACTIVATE == deactivateState )
                {
                    if( 3 == interfaceMode )
                    {
                        saveConfiguration();
                        clearStatusLabel();
                        // The current panel ID is stored under TAG_PANEL_TO_SET before the wizard
                        // leaves this pane.
                        configDialog.putUserObject( TAG_PANEL_TO_SET, currentPanelId );
                        //set up options
                        callback.performNext();
                    } // end of if
                } // end of if
                else
                {
                    if( ConfigPanel.DONT_DEACTIVATE == deactivateState )
                    {
                        configDialog.setStatus( currentPanel.getDeactivateMessage() );
                    }
                }
                updateControls();
            }
        }
    }

    public void processBack()
    {

        // On the first panel the config is saved and the wizard goes back without asking the
        // panel; elsewhere the previous panel is selected without a deactivation check.
        if( firstPanelId.equals( currentPanelId ) )
        {
            saveConfiguration();
            clearStatusLabel();
            configDialog.putUserObject( TAG_PANEL_TO_SET, currentPanelId );
            //set up options and update controls
            callback.performBack();
        }
        else
        {
            ConfigPanel prevPanel = panelsModel.getPrevPanel( currentPanelId );
            if( null != prevPanel )
            {
                performSelect( prevPanel.getId(), false );
            }
            else
            {
                // With no previous panel in the model, the wizard goes back without saving.
                callback.performBack();
            }
        }
    }

    public void processFinish()
    {

        int deactivateState;
        try
        {
            // A current panel must exist, since it is asked directly.
            deactivateState = currentPanel.requestDeactivate();
        }
        catch( FailedPanelException ex )
        {
            configDialog.setError( ex.getMessage() );
            deactivateState = ConfigPanel.ERR_DEACTIVATE;
        }
        if( ConfigPanel.DEACTIVATE == deactivateState )
        {
            // The dialog is hidden before the save, and the current panel is forgotten, so
            // updateControls then sees no panel; with several panels that gives STATE_INVALID.
            configDialog.hide();
            saveConfiguration();
            currentPanelId = null;
            currentPanel = null;
        }
        else
        {
            if( ConfigPanel.DONT_DEACTIVATE == deactivateState )
            {
                configDialog.setStatus( currentPanel.getDeactivateMessage() );
            }
        }
        updateControls();
    }

    /* --------------------------------- Helper methods --------------------------------- */
    /**
     * Sets the dialog state according to the current panel
     * and its position among the panels
     */
    protected void updateControls()
    {

        int newState = ConfigStateCallback.STATE_INVALID;

        if( panelsModel.isLeaf( panelsModel.getRoot() ) ||
            1 == panelsModel.getChildCount(
                    panelsModel.getRoot() ) ) //only one panel for config
        {
            newState = ConfigStateCallback.STATE_ONE_DIALOG;
        }
        else
        {

            // Example with mode 2 and panels A, B, C: A gives STATE_FIRST_PANEL, B gives
            // STATE_INTERMEDIATE_PANEL, and C gives STATE_LAST_PANEL once it reports processed,
            // otherwise the waiting state. In mode 3, A gives STATE_INTERMEDIATE_PANEL.
            if( lastPanelId.equals( currentPanelId ) )
            {
                if( true == currentPanel.isProcessed() && 2 == interfaceMode )
                {
                    newState = ConfigStateCallback.STATE_LAST_PANEL;
                }
                else
                {
                    //check for processing of current configPanel
                    newState = ConfigStateCallback.STATE_LAST_PANEL_WAITINIG_FOR_PROCESSING;
                }
            }
            else if( firstPanelId.equals( currentPanelId ) &&
                     2 == interfaceMode )
            {
                newState = ConfigStateCallback.STATE_FIRST_PANEL;
            }
            else

            {
                // With no current panel the state stays STATE_INVALID.
                if( null != currentPanelId )
                {
                    newState = ConfigStateCallback.STATE_INTERMEDIATE_PANEL;
                }
            } // end of else
        } // end of else

        //if the panel allows it control the state set by it
        if( null != currentPanel && true == currentPanel.canSetState() )
        {
            // A panel whose canSetState is true replaces any computed state, STATE_ONE_DIALOG
            // included.
            newState = currentPanel.getContainerState();
        }

        configDialog.setState( newState );
    }

    /**
     * newState is not used: the state is recomputed and any non-null errMsg is passed to setError.
     */
    protected void updateControls(int newState, String errMsg)
    {
        updateControls();

        if( errMsg != null && errMsg.length() >= 0 )
        {
            configDialog.setError( errMsg );
        }
    }

    /**
     * Destroy controller and all the resources allocated.
     * This method is responsible for clearing object's structure
     * and allowing garbadge collection for allocated objects.
     */
    public void destroy()
    {
        if( destroyState == STATE_NOT_DESTROYED )
        {
            synchronized( this )
            {
                if( destroyState == STATE_NOT_DESTROYED )
                {
                    destroyState = STATE_DESTROYED;
                }
            }
        }
        else
        {
            if( destroyState == STATE_DESTROYED )
            {
                return;
            }
        }
        // After this the dialog and wizard callback are null, so the navigation and update methods
        // must not be called again.
        panelsModel.destroy();
        configDialog = null;
        callback = null;
    }

    public void updateConfiguration()
    {
        // Runs on every forward switch and inside saveConfiguration with the flag true; panel
        // initialization calls update(false) instead.
        config.update( true );
    }

    public void setConfigStore(qnext.external.services.common.c.ConfigStore xmlStore)
    {
        this.xmlStore = xmlStore;
    }

    /**
     * The config is always updated first; it is written out only when setConfigStore supplied a
     * store.
     */
    protected void saveConfiguration()
    {
        updateConfiguration();
        if( null != xmlStore )
        {
            xmlStore.saveConfig();
        }
    }

    private void clearStatusLabel()
    {
        configDialog.setStatus( "" );
    }
}
