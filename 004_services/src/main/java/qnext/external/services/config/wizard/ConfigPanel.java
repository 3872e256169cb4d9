package qnext.external.services.config.wizard;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import qnext.external.services.frame.AbstractPanelBase;
import qnext.external.services.frame.SkinLayoutBase;
import qnext.external.services.config.gui.wizard.skin.PanelSkinLayout;
import qnext.external.services.config.store.PanelConfig;
import qnext.external.services.debug.DebugTrace;
import qnext.services.api.SkinAPI;

/**
 * Base class for all configuration panels.
 */
public abstract class ConfigPanel extends AbstractPanelBase {

  /**
   * Flag to confirm the deactivation.
   */
  public static final int DEACTIVATE = 50;

  /**
   * Flag to prohibit the deactivation.
   */
  public static final int DONT_DEACTIVATE = 51;

  /**
   * Flag to indicate an error during the requesting the deactivation.
   */
  public static final int ERR_DEACTIVATE = 52;

  /**
   * Configuration state: correct configuration.
   */
  public static final int CONFIG_STATE_CORRECT = 100;
  
  /**
   * Configuration state: illegal configuration.
   */
  public static final int CONFIG_STATE_INCORRECT = 101;

  /** The skin layout of the panel. */
  protected PanelSkinLayout skinLayout;

  /** The wrapper to model the panel. */
  private JPanel wrapper; 

  /** the API of the skin layer. */
  protected SkinAPI skinAPI;
  
  /** The configuration file of this panel. */
  protected PanelConfig config;

  /** Truth if the panel has been already processed. */
  protected boolean isProcessed = false;
  
  /** The dialog controller and the parent for this panel. */
  protected WizardStatusSink stateCallback;

  /**
   * Ctor.
   * @param skin_API access point to the skin GUI implementation.
   */
  public ConfigPanel(final SkinAPI skin_API) {
    skinAPI = skin_API;
    // The wrapper exists from construction, so getWrapper can be called before initialize.
    wrapper = new JPanel();

  }

  /**
   * Initialize this panel by creating the subpanels.
   * @throws Exception in case the creation of the panel (skin layout) fail. Specific
   *  panel can throw exception abaut its creation failure.
   */
  public void initialize() throws Exception {
    // Skin layout content is built inside this wrapper; a loaded layout is left as is, so repeat
    // calls are harmless.
    wrapper.setOpaque(false);
    //init layout panel - create dialog
    try {
      if (false == skinLayout.isLoadedSuccessfully()) {
        skinLayout.getSkinGuiParams().setContentPane(wrapper);
        skinLayout.createChildTemplate();
      }
    } catch (Exception e) {
      DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
      // Logged here and rethrown so the controller can decide whether the failure is fatal.
      throw e;
    }  
  }

  /**
   * Return the wrapper panel of this instance.
   * @return the wrapper panel of this instance.
   */
  public JComponent getWrapper() {
    return wrapper;
  }
  
  /**
   * Returns the skin layout.
   * @return the skin layout.
   */
  public SkinLayoutBase getSkinLayout() {
    return skinLayout;
  }

  /**
   * Returns an Error message if the panel in the incorect state.
   * @return the error message.
   */
  public String getErrorMessage() {
    return "";
  }

  /**
   * Resizes the panel components and repaints the dialog.
   */
  public void updateSize() {
    getSkinLayout().getSkinWindow().resizeComponents();
    getSkinDialog().repaint();
  }

  /**
   * Sets the configuration file.
   * @param propertiesFile the configuration used in this panel.
   */
  public void setConfiguration(final PanelConfig propertiesFile) {
    this.config = propertiesFile;
  }

  /**
   * Sets the controller for setting the state.
   * @param sink the controller for setting the state representation to the customer/
   */
  public void setStateCallback(final WizardStatusSink sink) {
    stateCallback = sink;
  }
  
  /**
   * Sets error message in the panel if the message is not <code>null</code>.
   * @param errorMessage the error message.
   */
  public void setErrorMessage(final String errorMessage) {
    // Calls are dropped while the panel is not the controller's current panel, since the
    // controller then sets the callback to null.
    if (null != stateCallback && null != errorMessage) {
      stateCallback.setError(errorMessage);
    }
  }

  /**
   * Sets status message in the panel if the message is not <code>null</code>.
   * @param statusMessage the status message.
   */
  public void setStatusMessage(final String statusMessage) {
    if (null != stateCallback && null != statusMessage) {
      stateCallback.setStatus(statusMessage);
    }
  }

  /**
   * Indicates if the panel is processed.
   * @return true if the panel is processed, otherwise false.
   */
  public boolean isProcessed() {
    return isProcessed;
  }

  /**
   * Indicates if the panle is active.
   * Inactive panels are not displayed.
   * @return true if the panel is active , false otherwise.
   */
  public boolean isActive() {

    // Returning false in a subclass keeps the panel from ever being selected.
    return true;
  }
  
  /**
   * Activates the panel.
   * In Abstract panels method performs nothing, everything is done at the initialization of the panel.
   * Must be specialized.
   * @throws ActivationException in case the activation failed.
   * @return the status message.
   */
  public String activate() throws ActivationException {
    return "";
  }
  
  /**
   * Get the activation status message for the panel.
   * The method retrieve the message that can/should be displayed in the panel window.
   * Must be specialized.
   * @return the status message.
   */
  public String getActivationMessage() {
    return "";
  }
 
  
  /**
   * Initializes the configuration parameters. 
   * @throws Exception if the configuration fail.
   */
  public void initConfig() throws Exception {
    try {
      // Loads values with update(false), the opposite direction of the controller's update(true)
      // on save.
      config.update(false);
    } catch (Exception e) {
      DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
      throw e;
    }
  }

  /**
   * Returns the icon define in the skin file for the leaf in the tree.
   * @return the icon define or <code>null</code> in case it don't exist.
   */
  public ImageIcon getIcon() {
    return skinLayout.getIcon();
  }

  /**
   * Returns the name define in skin file.
   * @return the name defined in skin file or empty string in case it don't exist.
   */
  public String getDisplayName() {
    return skinLayout.getDisplayName();
  }

  /**
   * Returns the description defined in the skin file.
   * @return the description defined in the skin file or empty string in case it don't exist.
   */
  public String getDescription() {
    return skinLayout.getDescription();
  }

  /**
   * Returns the title define in skin file.
   * @return the title defined in skin file or empty string in case it don't exist.
   */
  public String getTitle() {
    return skinLayout.getTitle();
  }

  /**
   * Returns the skin layout ID.
   * @return the skin layout ID.
   */
  public String getId() {
    return skinLayout.getFrameID();
  }

  /**
   * Requests deactivate of the control panel and continues the navigation to the next panel.
   * @see ConfigPanel#DEACTIVATE DEACTIVATE
   * @see ConfigPanel#DONT_DEACTIVATE DONT_DEACTIVATE
   * @throws WizardPanelException in case the panel can't be deactivated.
   * @return ConfigPanel.DEACTIVATE if the panel can be deactivated.
   */
  public int requestDeactivate() throws WizardPanelException {
    // Returning anything other than DEACTIVATE or DONT_DEACTIVATE makes the controller refuse the
    // switch without showing a message.
    return DEACTIVATE;
  }
  
  /**
   * Get the pre deactivate message for the panel.
   * The method retrieve the message that can/should be displayed in the panel window
   * before the panel is deactivated because the user selected some new panel.
   * @return the status message.
   */
  public String getPreDeactivateMessage() {
    // Returns null by default, unlike the other message getters, which return the empty string.
    return null;
  }
 
  /**
   * Get the deactivate message for the panel.
   * The method retrieve the message that can/should be displayed in the panel window
   * when the panel can't be deactivated.
   * @return the status message.
   */
  public String getDeactivateMessage() {
    return "";
  }
 
  
  /**
   * Performs 'close' operation.
   * This method is called when the panel is closed.
   */
  public void close() {
    
  }
  
  /**
   * Performs 'cancel' operation.
   * This method is called when the panel is canceled.
   */
  public void cancel() {
    
  }
  
  /**
   * Whether the panel can set the state itself (not leaving this task to the configuration controller).
   * @see ConfigDialog#STATE_INVALID and others.
   * @return true if the panel can set the state to the dialog.
   */
  public boolean canSetState() {
    // Only takes effect when the controller is not in interface mode 3.
    return false;
  }
  
  /**
   * The state to which the panel want to set the container.
   * @return the state
   * @see ConfigDialog#STATE_INVALID and others.
  */
  public int getContainerState() {
    return WizardStatusSink.STATE_INVALID;
  }
}
