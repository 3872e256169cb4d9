package qnext.external.services.config.wizard;

import com.qnext.skin.SkinWindow;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.tree.TreeModel;

import qnext.external.services.config.gui.wizard.skin.ContainerSkinLayout;
import qnext.external.services.config.gui.wizard.tree.PanelTreeModel;
import qnext.external.services.config.store.PanelConfig;
import qnext.external.services.config.store.XmlConfigStore;
import qnext.external.services.debug.DebugTrace;
import qnext.services.api.SkinAPI;
import qnext.wizard.newzone.CreateWizard;

/**
 * The controller for the CreateZone dialog "wizard" initialization.
 */
public class ConfigWizardController extends WizardPanelBase{
  /** interface mode flag, initially some arbitrary value. */
  protected int interfaceMode = 2;
  /** the panels model. */
  protected PanelTreeModel panelsModel;
  /** the configuration dialog. */
  protected ConfigDialog configDialog;
  /** the configuration wizard. */
  protected CreateWizard callback;
  /** the current panel frame id. */
  protected String currentPanelId;
  /** the configuration panel. */
  protected ConfigPanel currentPanel;
  /** the last panel frame id. */
  protected String lastPanelId;
  /** the first panel frame id. */
  protected String firstPanelId;
  /** the configuration panel configuration file. */
  protected PanelConfig config; 
  /** the configuration of the resources. */
  private XmlConfigStore xmlStore;
  /** Flag - is the 'next' operation allowed. */
  protected boolean toPerformNext;  
  /** the layout. */
  protected ContainerSkinLayout containerSkinLayout;
  /** Destruction state: 0 - not destroyed, 1 - destroyed. */
  private int destroyState = 0;
  
  /**
   * Ctor - sets the interface mode and creates the panel wizard.
   * 
   * @param dialog configuration dialog.
   * @param wizard configuration wizard.
   * @param tree the model of the configuration panels.
   * @param cfg the panel configuration.
   * @param imode interface mode.
   * @param skinAPI the access point to the skin system and the GUI implementation.
   */
  public ConfigWizardController(ConfigDialog dialog, CreateWizard wizard, PanelTreeModel tree, PanelConfig cfg, int imode, SkinAPI skinAPI) {
    this.panelsModel = tree;
    this.configDialog = dialog;
    this.interfaceMode = imode;
    this.callback = wizard;
    this.config = cfg;

    // Created through an overridable factory so subclasses can supply their own layout; the skin
    // API must be set before initialize runs.
    containerSkinLayout = createContainerSkinLayout();
    containerSkinLayout.getSkinGuiParams().setSkinAPI(skinAPI);
  }

  /**
   * Creates the container skin layout.
   * @return the created container skin layout.
   */
  protected ContainerSkinLayout createContainerSkinLayout() {
    return new ContainerSkinLayout();
  }
  
  /** 
   * Initiailizes the configuration panels and the configuration dialog. 
   */
  public void initialize() {
    super.initialize();
    containerSkinLayout.loadSkinExtension();
    configDialog.setContainer(containerSkinLayout.getFrameID(), this);
    
    containerSkinLayout.getSkinGuiParams().setSkinFrame(configDialog.getSkinFrame());
    SkinWindow sw = configDialog.getSkinFrame().getSkinContentPane();
    containerSkinLayout.getSkinGuiParams().setContentPane(sw);

    // The container layout is always put in mode 3 here, regardless of the interface mode passed
    // to the constructor.
    containerSkinLayout.setInterfaceMode(3);
    containerSkinLayout.initialize();
    
    //the model should have at least one node  
    firstPanelId = panelsModel.getFirstPanel().getId();
    // The model must hold at least one panel; an empty model fails on these id lookups.
    lastPanelId = panelsModel.getLastPanel().getId();

    containerSkinLayout.setWrapperLayout(new BorderLayout());
    
    // A leaf root or a root with exactly one child counts as a single-panel dialog; updateControls
    // repeats the same test.
    if (true == panelsModel.isLeaf(panelsModel.getRoot()) || 1 == panelsModel.getChildCount(panelsModel.getRoot())) {
      configDialog.setState(ConfigDialog.STATE_ONE_DIALOG);
    }
    
      
    // Panels are initialized only after the first and last ids are known and the wrapper layout is
    // set.
    initConfigPanels();
    
    configDialog.setTreeModel(panelsModel);
  }
  
  /**
   * Initialize all the configuration panels in the model.
   */
  private void initConfigPanels() {
    // Walks the panels in model order from the first one, stopping when getNextPanel returns null.
    String currentPanelID = firstPanelId;
    JComponent wrapper = null;
    do {
      ConfigPanel cp = panelsModel.getNodeByID(currentPanelID).getPanel();
      wrapper = cp.getWrapper();
      // The wrapper is attached to the content pane only while the panel initializes, then
      // removed; panels are shown later through the container wrapper.
      configDialog.getSkinFrame().getSkinContentPane().add(wrapper);
      try {
        // Panels whose skin already loaded are skipped, so repeating this loop does not
        // reinitialize them.
        if (false == cp.getSkinLayout().isLoadedSuccessfully()) {
          cp.getSkinLayout().setInterfaceMode(2);
          cp.initialize();
          
          cp.initConfig();
            
        }
      } catch (Exception e) {
        // Any failure here aborts the whole dialog initialization, unlike initPanel, which only
        // logs and returns false.
        throw new IllegalStateException("Couldn't initialize configuration panel " + cp.getSkinLayout().getFrameID());
      }
      configDialog.getSkinFrame().getSkinContentPane().remove(wrapper);
      
      ConfigPanel currentPanel = panelsModel.getNextPanel(currentPanelID);
      if (null != currentPanel) {
        currentPanelID = currentPanel.getSkinLayout().getFrameID();
      } else {
        currentPanelID = null;
      }
    } while (null != currentPanelID);
  }
  
  /** 
   * Handles the closing event.
   * Closes the current panel and clears the current panel selection.
   */
  public void processClose() {
    if (null != currentPanel) {
      currentPanel.close();
      // Clearing the selection lets the next performSelect take the no-current-panel path without
      // a deactivation check.
      currentPanelId = null;
      currentPanel = null;
    }
  }

  /** 
   * Handles the cancelling event.
   * Cancels the current panel and hides the dialog.
   */
  public void processCancel() {
    if (null != currentPanel) {
      currentPanel.cancel();
    }
    if (null != configDialog) {
      configDialog.hide();
    }   
  }
  
  /**
   * Returns the model of the configuration panels (in a tree structure).
   */
  public TreeModel getPanelsTreeModel() {
    return panelsModel;
  }
  
  /**
   * Initialize the next panel.
   * @param panel2Init the panel to initialize.
   * @return true if already initialized or initialized successfully, false in case of an error.
   */
  protected boolean initPanel(final ConfigPanel panel2Init) {
    try {
      // Same skip-if-loaded rule as initConfigPanels, so a panel already set up there is not
      // initialized twice.
      if (false == panel2Init.getSkinLayout().isLoadedSuccessfully()) {
        panel2Init.getSkinLayout().setInterfaceMode(2);
        panel2Init.initialize();
        panel2Init.initConfig();
        
      }
    } catch (Exception e) {
      DebugTrace.traceErr("Couldn't initialize configuration panel " + panel2Init.getSkinLayout().getFrameID(), DebugTrace.TraceLevel.ERROR, true);
      return false;
    }
    return true;
  }
  
  /**
   * Adds a panel wrapper to the wrapper panel of the container.
   * @param panel2Add the panel to add.
   */
  protected void addToContainer(final ConfigPanel panel2Add) {
    JComponent wrapper = panel2Add.getWrapper();
    // Only one panel wrapper is ever in the container; the previous one is removed first.
    containerSkinLayout.clearWrapperPanel();
    containerSkinLayout.addToWrapper(wrapper);
  }
    
  /**
   * Updates the conrainer.
   * @param panel2Add the panel which was added recently.
   */
  protected void updateContainer(final ConfigPanel panel2Add) {
    containerSkinLayout.setTitle(panel2Add.getTitle());
    containerSkinLayout.setInfo(panel2Add.getDescription());

    containerSkinLayout.update();
  }

  /**
   * Updates the dialog texts and activates the panel.
   * @param panel2Add the panel which was added recently.
   */
  protected void updateDialog(final ConfigPanel panel2Add) {
    // The activation message is shown first and then replaced by the string activate returns, or
    // by an error if activation throws.
    configDialog.setStatus(panel2Add.getActivationMessage());
    try {
      configDialog.setStatus(panel2Add.activate());
    } catch (ActivationException e) {
      configDialog.setError(e.getMessage());
    }
  }
  
  /**
   * Sets the panel as the current panel: verifies that the new panel is active,
   * adds its wrapper to the container, initializes and activates it
   * and sets it as the new current panel.
   * @param currentPanelIDToSet the current panel idendifier.
   * @return true in case the set was successful, otherwise false.
   **/
  protected boolean setConfigurationPanel(final String currentPanelIDToSet) {
    ConfigPanel panel2Add = panelsModel.getNodeByID(currentPanelIDToSet).getPanel();
    // A panel reporting inactive is never shown, and the current panel stays unchanged.
    if (null == panel2Add || false == panel2Add.isActive()) {
      //in case the active method is override to false, this panel shouldn't be displayed at all!//
      return false;
    }
    
    // The wrapper is added before initialization, so on init failure the new wrapper stays in the
    // container while currentPanel still points at the old panel.
    addToContainer(panel2Add);
    if (false == initPanel(panel2Add)) {      
      //the panel couldn't be initialized//
      return false;
    }
    
    panel2Add.updateSize();
    
    updateContainer(panel2Add);
    
    updateDialog(panel2Add);
    
    if (null != currentPanel) {
      // Detaches the old panel from the dialog so its later status or error calls have no effect.
      currentPanel.setStateCallback(null);
    }
    
    panel2Add.setStateCallback(configDialog);
    currentPanel = panel2Add;
    currentPanelId = currentPanelIDToSet;
    
    return true;
  }
    
  
  /**
   * Replaces the current leaf with the new selected leaf.
   * If the current leaf can't deactivate method returns false,
   * true otherwise.
   * @param id the ID of the leaf to select.
   * @param checkDecliability indicate if check the ability to decline.
   * @return true if the new leaf has been selected, false otherwise.
   */
  private boolean performSelect(final String id, final boolean checkDecliability) {
    
    // With no current panel there is nothing to deactivate, so the new panel is set directly.
    if (null == currentPanel) {
      //this is the user task to return false if necessary...
      boolean result = setConfigurationPanel(id);
      updateControls();
      return result;
    } 
    
    configDialog.setStatus(currentPanel.getPreDeactivateMessage()); 
    
    int deactResult;
    if (true == checkDecliability) {
      try {
        deactResult = currentPanel.requestDeactivate();
      } catch (WizardPanelException e) {
        configDialog.setError(e.getMessage());
        deactResult = ConfigPanel.ERR_DEACTIVATE;
        updateControls();
        return false;
      }
    } else {
      // Skipping the check (used when going back) always treats the current panel as
      // deactivatable.
      deactResult = ConfigPanel.DEACTIVATE;
    }
    
    //check if the view can be changed to a new one.
      if (ConfigPanel.DEACTIVATE == deactResult) {
        // The configuration is updated from the leaving panel before the new panel is set.
        updateConfiguration();
        clearStatusLabel();
        boolean result = setConfigurationPanel(id);
        updateControls();
        return result;
      } else if (ConfigPanel.DONT_DEACTIVATE == deactResult) {
        configDialog.setStatus(currentPanel.getDeactivateMessage());
        updateControls();
        return false;
      }
      
      //unknown deactivation result
      return false;
  }
  
  /**
   * Replaces the current leaf with the new selected leaf.
   * If the current leaf can't deactivate method returns false,
   * true otherwise.
   * @param id the ID of the leaf to select.
   * @return true if the new leaf has been selected, false otherwise.
   */
  public boolean performSelect(final String id) {
    return performSelect(id, true);
  }
  
  /**
   * Processes the Next button action.
   * Activates the next panel.
   */
  public void processNext() {
    
    boolean activated = false;
    int deactResult = ConfigPanel.DONT_DEACTIVATE;
    
    ConfigPanel nextPanel = panelsModel.getNextPanel(currentPanelId);
    if (null != nextPanel) {
      // The result is ignored; a refused deactivation leaves the current panel in place.
      performSelect(nextPanel.getId());
    } else if (lastPanelId.equals(currentPanelId)) { 
      //last panel - set state to the enter command.
      
      //check if the view can be changed to a new one.
      try {
        deactResult = currentPanel.requestDeactivate();
      } catch (WizardPanelException e) {
        configDialog.setError(e.getMessage());
        deactResult = ConfigPanel.ERR_DEACTIVATE;
      }
      if (ConfigPanel.DEACTIVATE == deactResult) {
        activated = true; 
      } else if (ConfigPanel.DONT_DEACTIVATE == deactResult) {
        configDialog.setStatus(currentPanel.getDeactivateMessage());
      }
      
      // Finishing from the last panel hands control to the wizard only in interface mode 3; in
      // other modes nothing further happens besides the control update.
      if (lastPanelId.equals(currentPanelId) && true == activated) {
        if (3 == interfaceMode) {
          saveConfiguration();
          clearStatusLabel();
          // Records the last panel id so the wizard can return to it later.
          configDialog.putUserObject(WizardPanelBase.TAG_PANEL_TO_SET, currentPanelId);
          callback.performNext();
        }
      }

       updateControls();
    }
  }
  
  /**
   * Method processes the back button click.
   * If the current panel is the first panel then executes the back action
   * at the CreateZone object level, otherwise selects the previous panel.
   */
  public void processBack() {
    
    // Back from the first panel leaves this controller: the configuration is saved and the wizard
    // performs its own back step.
    if (firstPanelId.equals(currentPanelId)) {
      //first panel - the action must be performed elsewhere!
      saveConfiguration();
      clearStatusLabel();
      configDialog.putUserObject(WizardPanelBase.TAG_PANEL_TO_SET, currentPanelId);
      callback.performBack();
    } else {
      //is there previous panel?
      ConfigPanel prevPanel = panelsModel.getPrevPanel(currentPanelId);
      if (null != prevPanel) {
        //going back doesn't check decliability
        performSelect(prevPanel.getId(), false);
      } else {
        //no panels,nor other dialogs, no previous wizard dialog
        callback.performBack();
      } 
    }     
  }

  
  /**
   * Processes the finish command - closes the dialog and saves the configuration
   * if the current panel can be deactivated.
   */
  public void processFinish() {

    int deactResult;
    try {
      // Requires a current panel; calling this with none selected throws a NullPointerException.
      deactResult = currentPanel.requestDeactivate();
    } catch (WizardPanelException e) {
      configDialog.setError(e.getMessage());
      deactResult = ConfigPanel.ERR_DEACTIVATE;
    }
    if (ConfigPanel.DEACTIVATE == deactResult) {
      // The dialog is hidden before saving, then the selection is cleared so updateControls
      // reports the invalid state.
      configDialog.hide();
      saveConfiguration();
      
      currentPanelId = null;
      currentPanel = null;
    } else if (ConfigPanel.DONT_DEACTIVATE == deactResult){
      configDialog.setStatus(currentPanel.getDeactivateMessage());
    } 
    updateControls();
   }
  
  /**
   * Updates the dialog and containr controls according to the current configuration panel.
   */
  protected void updateControls() {
    
    int newState;
    boolean isSinglePanelDialog = false;
    if (true == panelsModel.isLeaf(panelsModel.getRoot()) || 1 == panelsModel.getChildCount(panelsModel.getRoot())) {
      isSinglePanelDialog = true;
    }    
    
    if (true == isSinglePanelDialog) {
      newState = ConfigDialog.STATE_ONE_DIALOG;
    } else {
      if (lastPanelId.equals(currentPanelId)) {
        // The plain last-panel state needs both a processed panel and interface mode 2; otherwise
        // the dialog waits for processing.
        if (true == currentPanel.isProcessed() && 2 == interfaceMode) {
          newState = ConfigDialog.STATE_LAST_PANEL;
        } else {
          newState = ConfigDialog.STATE_LAST_PANEL_WAITINIG_FOR_PROCESSING;
        }
      } else if (firstPanelId.equals(currentPanelId) && 2 == interfaceMode) {
        newState = ConfigDialog.STATE_FIRST_PANEL;
      } else if (null != currentPanelId) {
        newState = ConfigDialog.STATE_INTERMEDIATE_PANEL;
      } else {
        //this means that the dialog stays intact
        newState = ConfigDialog.STATE_INVALID;
      }
    }
    
    // In any mode but 3 a panel that can set state overrides the state computed above.
    if (3 != interfaceMode 
      && null != currentPanel && true == currentPanel.canSetState()) {
      newState = currentPanel.getContainerState();
    }
    
    configDialog.setState(newState);
  }
  
  /**
   * Updates the dialog and containr controls according to the current configuration panel.
   * @param state the status of the panel.
   * @param message the state message.
   */
  protected void updateControls(final int state, final String message) {
    updateControls();
    
    // Any non-null message, including the empty string, is shown as an error.
    if (null != message && message.length() >= 0) {
      configDialog.setError(message);
    }
  }

  /**
   * Destroys this object.
   * Releases the panels model and the references to the dialog and the wizard.
   * The double checked locking is used to avoid the synchronization
   * in case the object is already destroyed.
   */
  public void destroy() {
    // Only the first call releases the model and references; later calls return early.
    if (destroyState == 0) {
      synchronized (this) {
        if (destroyState == 0) {
          destroyState = 1;
        }
      }
    } else if (destroyState == 1) {
      return;
    }
    
    panelsModel.destroy();
    
    configDialog = null;
    callback = null;
        
  }
  
  /**
   * Updates configuration. Called when new panel is displayed and when
   * the configuration is saved.
   */
  public void updateConfiguration() {
    config.update(true);
  }
    
  /**
   * Sets the XML configuration store, needed for the zone creation wizard.
   * @param xmlConfigStore the store in which the configuration should be saved.
   */
  public void setConfigStore(XmlConfigStore xmlConfigStore) {
    this.xmlStore = xmlConfigStore;
  }
  
  /**
   * Updates the configuration and saves it to the XML store if one is set.
   */
  protected void saveConfiguration() {
    updateConfiguration();
    if (null != xmlStore) {
      xmlStore.saveConfig();
    }    
  }

  /**
   * Clears the status label (so nothing of the old status will be left after the dialog was shown to the customer).
   */
  private void clearStatusLabel() {
    // Also used before handing control to the wizard, so no old status stays visible when the
    // dialog is shown again.
    configDialog.setStatus("");
  }

}
