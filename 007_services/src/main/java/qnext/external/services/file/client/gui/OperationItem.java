/*
 * Pairs a transfer operation with the path it acts on; the second constructor copies both from a
 * status message, and the getters return the stored values.
 */
package qnext.external.services.file.client.gui;

import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.lib.external.util.path.KPath;

public class OperationItem
{
    private KOperationBase operation;
    private KPath itemPath;
    
    public OperationItem(KOperationBase _operation, KPath _itemPath)
    {
        operation = _operation;
        itemPath = _itemPath;
    }
    
    /**
     * Calls getOperation and getPath on the message, so a null message throws
     * NullPointerException.
     */
    public OperationItem(KMessageStatus _kms)
    {
        this(_kms.getOperation(), _kms.getPath());
    }

    public KOperationBase getOperation()
    {
        return operation;
    }

    public KPath getItemPath()
    {
        return itemPath;
    }
}
