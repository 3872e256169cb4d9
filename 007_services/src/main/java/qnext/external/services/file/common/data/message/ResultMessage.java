/*
 * Reply to a command, pairing the command code and packet id with a KMessageStatus and an optional
 * resource object. Status queries and error setters forward to that status, so isSucceed and
 * isFinished follow its codes.
 */
package qnext.external.services.file.common.data.message;

public class ResultMessage extends KFSTransferData
{
    KMessageStatus result;
    /**
     * Null until setResource is called; its type is not fixed here.
     */
    Object resource;
    
    public ResultMessage(int command, Long packetUID, KOperationBase operation, qnext.external.services.lib.external.util.path.KPath path)
    {
        super(command, packetUID);
        result = new KMessageStatus(operation, path);
    }

    public ResultMessage(int command, Long packetUID, KOperationBase operation, qnext.external.services.lib.external.util.path.KPath path, int reason)
    {
        super(command, packetUID);
        result = new KMessageStatus(operation, path, reason);
    }

    public KMessageStatus getResult()
    {
        return result;
    }

    public Object getResource()
    {
        return resource;
    }

    public void setResource(Object resource)
    {
        this.resource = resource;
    }
    
    public boolean isSucceed()
    {
        return result.isSucceed();
    }
    
    public boolean isFinished()
    {
        return result.isFinished();
    }
    
    public void setError(int reason)
    {
        // Always recorded as a fatal error through KMessageStatus.setError.
        result.setError(reason);
    }

    public void setError(qnext.external.services.lib.external.util.path.KPath path, int reason)
    {
        result.setPath(path);
        result.setError(reason);
    }
    
    public void setSuccess(qnext.external.services.lib.external.util.path.KPath path)
    {
        // Sets status 1 but leaves any earlier reason untouched.
        result.setStatus(1);
        result.setPath(path);
    }
    
    @Override
    public String toString()
    {
        // Status and resource are printed whenever this flag is non-null.
        if(null != qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD)
            return new StringBuffer().append("status: ").append(result)
                           .append("; resource: ").append(resource)
                           .toString();
        else
            return super.toString();
    }
}
