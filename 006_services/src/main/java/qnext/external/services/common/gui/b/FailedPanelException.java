package qnext.external.services.common.gui.b;

/**
 * Exception thrown by a config panel when it refuses to be deactivated.
 * It may carry the ID of the failed panel, returned by getFailedPanelID().
 */
public class FailedPanelException extends Exception
{
    private String failedPanelID = "";

    /**
     * The failed panel ID stays an empty string, never null.
     */
    public FailedPanelException(String errorMsg)
    {
        super(errorMsg);
    }

    public FailedPanelException(String errorMsg,String nextPanelID)
    {
        super(errorMsg);
        this.failedPanelID = nextPanelID;
    }

    public final String getFailedPanelID()
    {
        return failedPanelID;
    }
}
