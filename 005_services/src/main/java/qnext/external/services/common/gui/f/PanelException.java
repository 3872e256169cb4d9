package qnext.external.services.common.gui.f;

/**
 * Custom manually defined exception for ConfigDialog containers.
 */
public class PanelException extends Exception {

    /**
     * ID of panel which thrown PanelException can be set: it allows to draw then
     * attention to exact panel, for more friendly, factored interface
     */
    private String failedPanelID = "";

    public PanelException(String message) {
        super(message);
    }

    /**
     * The failed panel id defaults to an empty string when the one-argument constructor is used.
     */
    public PanelException(String message, String failedPanelID) {
        super(message);

        this.failedPanelID = failedPanelID;
    }


    /**
     * Returns an empty string when no panel id was given.
     */
    public final String getFailedPanelID() {
        return failedPanelID;
    }
}
