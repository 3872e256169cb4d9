/*
 * Opening handshake message carrying a version string and a description.
 * MessageFactory.createReqInit sends it as command 0 with the service version and an empty
 * description, and the packet id is always generated.
 */
package qnext.external.services.file.common.data.message;

public class InitMessage extends KFSTransferData
{

    private String version;
    private String desctription;

    InitMessage(int command, String version, String desctription)
    {
        super(command, null);
        this.version = version;
        this.desctription = desctription;
    }

    public String getVersion()
    {
        return version;
    }

    public String getDesctription()
    {
        return desctription;
    }
}
