/*
 * Command message bound to one virtual path; BrowseMessage and CheckExistanceMessage extend it,
 * and upload requests use it directly.
 */
package qnext.external.services.file.common.data.message;

public class PathMessage extends CommandMessage
{
    private qnext.external.services.file.common.data.path.VirtualPath pathVirtual;

    PathMessage(int command, Long packetUID, qnext.external.services.file.common.data.path.VirtualPath pathVirtual)
    {
        super(command, packetUID);
        this.pathVirtual = pathVirtual;
    }


    public qnext.external.services.file.common.data.path.VirtualPath getPathVirtual()
    {
        return pathVirtual;
    }
    
    @Override
    public String toString()
    {
        // With the flag on, only the path is printed, without the command or id; otherwise the
        // default Object text is used, since no superclass overrides toString.
        if(qnext.external.services.file.common.a.DebugFlags.CMD_BASE)
            return new StringBuffer().append("path=").append(pathVirtual).toString();
        else    
            return super.toString();
    }
}
