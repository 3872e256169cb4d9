/*
 * Records the outcome of one operation on one path as a status code and a reason number, and
 * answers whether it succeeded and whether the operation is over. ResultMessage wraps one instance
 * and forwards its queries and error setters here. The two-argument constructor records success,
 * the three-argument one a fatal error, and setError switches between fatal and non-fatal.
 */
package qnext.external.services.file.common.data.message;

import java.io.Serializable;

public class KMessageStatus implements Serializable
{
    // status: 1 = succeeded, 2 = partially succeeded, 3 = fatal error, 4 = non-fatal error
    
    private qnext.external.services.lib.external.util.path.KPath path;
    private int status;
    /**
     * Error reason; 0 when built by the two-argument success constructor.
     */
    private int reason;
    private KOperationBase operation;

    public KMessageStatus(KOperationBase operation, qnext.external.services.lib.external.util.path.KPath path)
    {
        this(operation, path, 1, 0);
    }

    public KMessageStatus(KOperationBase operation, qnext.external.services.lib.external.util.path.KPath path, int error)
    {
        this(operation, path, 3, error);
    }

    public KMessageStatus(KOperationBase operation, qnext.external.services.lib.external.util.path.KPath path, int status, int error)
    {
        this.path = path;
        this.status = status;
        this.reason = error;
        this.operation = operation;
    }

    public boolean isSucceed()
    {
        // Partial success (2) still counts as success; codes 3, 4 and any other value return
        // false.
        return status == 1 || status == 2;
    }

    public int getStatus()
    {
        return status;
    }

    public int getReason()
    {
        return reason;
    }

    public KOperationBase getOperation()
    {
        return operation;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setError(int reason)
    {
        setError(reason, true);
    }
    
    public void setError(int reason, boolean isFatal)
    {
        this.reason = reason;
        
        // A non-fatal error becomes 4, which isFinished treats as still running; a fatal one
        // becomes 3.
        if(false == isFatal)
            status = 4;
        else
            status = 3;
    }

    public qnext.external.services.lib.external.util.path.KPath getPath()
    {
        return path;
    }

    public void setPath(qnext.external.services.lib.external.util.path.KPath path)
    {
        this.path = path;
    }
    
    public boolean isFinished()
    {
        // Codes 1 and 3, and any unlisted value, count as finished.
        boolean isFinished = true;
        
        // non-fatal error or partial success means the operation still goes on
        if(status == 4 || status == 2)
        {
            isFinished = false;
        }
        
        return isFinished;
    }
    
    @Override
    public String toString()
    {
        return new StringBuffer().append("o= ").append(operation)
            .append("; s=").append(status)
            .append("; r= ").append(reason)
            .append("; path: ").append(path)
            .toString();
    }
}
