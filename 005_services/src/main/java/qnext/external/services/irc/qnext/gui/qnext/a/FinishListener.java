/*
 * Called by the wizard controller after it closes, cancels or finishes.
 */
package qnext.external.services.irc.qnext.gui.qnext.a;

public interface FinishListener
{
  public void processFinish();
}
