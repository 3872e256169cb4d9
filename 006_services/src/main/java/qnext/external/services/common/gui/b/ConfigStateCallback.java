/*
 * Receiver of dialog state, status text and errors from the config wizard; the integer constants
 * are the values passed to setState.
 */
package qnext.external.services.common.gui.b;

public interface ConfigStateCallback
{
    //configuration mode constants
    public final static int STATE_INVALID                            = 0;
    public final static int STATE_FIRST_PANEL                        = 1;
    public final static int STATE_LAST_PANEL                         = 2;
    /**
     * ConfigWizardPanel picks this for the last panel when that panel is not yet processed or the
     * interface mode is not 2.
     */
    public final static int STATE_LAST_PANEL_WAITINIG_FOR_PROCESSING = 3;
    public final static int STATE_INTERMEDIATE_PANEL                 = 4;
    public final static int STATE_LAST_PANEL_DISABLE_CANCEL          = 5;
    public final static int STATE_LAST_PANEL_PROCESSING              = 6;
    public final static int STATE_ONE_DIALOG                         = 7;

    public void setState(int state);
    public void setStatus(String message);
    public void setError(String message);
    public int getInterfaceMode();
}
