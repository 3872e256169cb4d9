package qnext.external.services.common.gui.f;

/**
 * States the container can be put in. updateControls in PanelWizard picks one of them from the
 * position of the current panel.
 */
public interface WizardDialogState {

    /** Container in incorrect state */
    public final static int STATE_INVALID = 0;

    /** 
     * Just first panel of all wizard
     * Back button should be disabled on first panel
     */
    public final static int STATE_FIRST_PANEL = 1;

    /** Just last panel of all wizard */
    public final static int STATE_LAST_PANEL = 2;

    /**
     * Same as last panel but wizard is waiting for current panel proccessing.
     */
    public final static int STATE_LAST_PANEL_WAITINIG_FOR_PROCESSING = 3;

    /**
     * Intermediate panel is shown in wizard
     */
    public final static int STATE_INTERMEDIATE_PANEL = 4;

    /**
     * Same as last panel but with disabled cancel button.
     */
    public final static int STATE_LAST_PANEL_DISABLE_CANCEL = 5;

    /**
     * Panel is in processing state
     */
    public final static int STATE_LAST_PANEL_PROCESSING = 6;

    /**
     * Used when the panel tree has one panel or none.
     */
    public final static int STATE_ONE_DIALOG = 7;

    public void setState(int state);
    
    public void setStatus(String status);

    public void setError(String error);

    int getInterfaceMode();

}
