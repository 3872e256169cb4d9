package qnext.external.services.config.wizard;

/**
 * Thrown in case the activation of a param panel fails; its message is shown instead of the panel.
 */
public class ActivationException extends Exception {
  /**
   * Costructor.
   * @param message the exception message.
   */
  public ActivationException(String message) {
    // The message is passed unchanged to Exception, so getMessage returns it exactly as given.
    super(message);
  }
}
