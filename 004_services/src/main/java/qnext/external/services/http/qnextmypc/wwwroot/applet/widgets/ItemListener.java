/*
 * Callback handed the numeric id of a clicked bar button.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

public interface ItemListener {
  public void actionPerformed(long p_callid);
}
