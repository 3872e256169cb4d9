package qnext.external.services.config.wizard;

/**
 * An interface that provides the methods for setting state of the wizard dialog.
 */
public interface WizardStatusSink {
  
  /**
   * Moves the wizard dialog to the "invalid" state. 
   *
   */
  public static final int STATE_INVALID = 0x0;

  /**
   * Moves the wizard dialog to the first panel state. 
   *
   */
  public static final int STATE_FIRST_PANEL = 0x1;
  
  /**
   * Moves the wizard dialog to the last panel state.
   *  
   */
  public static final int STATE_LAST_PANEL = 0x2;
  
  /**
   * Moves the wizard dialog to the last panel waiting for processing state.
   *  
   */
  public static final int STATE_LAST_PANEL_WAITINIG_FOR_PROCESSING = 0x3;
  
  /**
   * Moves the wizard dialog to the intermediate panel state.
   *  
   */
  public static final int STATE_INTERMEDIATE_PANEL = 0x4;

  /**
   * Moves the wizard dialog to the last panel and cancel disabled state.
   *  
   */
  public static final int STATE_LAST_PANEL_DISABLE_CANCEL = 0x5;

  /**
   * Moves the wizard dialog to the last panel processing state.
   *  
   */
  public static final int STATE_LAST_PANEL_PROCESSING = 0x6;
  
  /**
   * Moves the wizard dialog to 'only one panel' state.
   *  
   */
  public static final int STATE_ONE_DIALOG = 0x7;
  
  /**
   * Moves the wizard dialog to the specific state.
   * @param state the state to which change.
   */
  public abstract void setState(int state);
  /**
   * Sets the specified string as wizard status.
   * @param status the status to set.
   */
  public abstract void setStatus(String status);
  
  /**
   * Sets the specified string as wizard error.
   * @param error the error string to set.
   */
  public abstract void setError(String error);
  
  /**
   * Getes the interface mode of the wizard.
   * @return the interface mode.
   */
  public int getInterfaceMode();

}
