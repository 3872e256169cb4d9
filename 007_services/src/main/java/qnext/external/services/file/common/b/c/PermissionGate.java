package qnext.external.services.file.common.b.c;

/**
 * This interface is for permission checking
 * it should be used to ask about
 * user decission so data exchange can occur
 */
public interface PermissionGate
{
    /**
     * Ask if a user wants to receive all data in this set
     * @return true if agreed, false otherwise
     */
    public boolean isPermitToReceive();

    /**
     * Ask if a user wants to send all data in this set
     * @return true if agreed, false otherwise
     */
    public boolean isPermitToSend();

}
