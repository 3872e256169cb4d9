package qnext.external.services.config.wizard;

/**
 * Thrown in case the deactivation of a param panel fail.
 */
public class WizardPanelException extends Exception {
  /** The failed panel id. */
  private String failedPanelID = "";
  /**
   * Costructor.
   * @param message the exception message.
   */
  public WizardPanelException(String message) {
    super(message);
  }
  

  /**
   * Costructor.
   * @param message the exception message.
   * @param panelID the failed panel ID;
   */
  public WizardPanelException(String message, String panelID) {
    super(message);
    // Left as the empty string when the one-argument constructor is used, so getFailedPanelID
    // never returns null unless null is passed here.
    failedPanelID = panelID;
  }
  
  /**
   * Gets the failed panel id.
   * @return the failed panel id.
   */
  public final String getFailedPanelID() {
    return failedPanelID;
  }
}
