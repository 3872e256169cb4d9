/*
 * Carries a version string and a description under command 0, like InitMessage, but takes a
 * caller-supplied packet id and has a public constructor.
 */
package qnext.external.services.file.common.data.message;

public class VersionMessage extends KFSTransferData
{
    private String version;
    private String desctription;


    public VersionMessage(Long packetUID, String version, String desctription)
    {
        super(0, packetUID);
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
