/*
 * Extends the operation kinds of KOperationBase with file transfer operations numbered from
 * _COUNT_BASE upward.
 */
package qnext.external.services.file.common.data.message;

public class FileOperation extends KOperationBase
{
    public final static FileOperation BROWSE = new FileOperation(_COUNT_BASE);
    public final static FileOperation DOWNLOAD = new FileOperation(_COUNT_BASE + 1);
    public final static FileOperation UPLOAD = new FileOperation(_COUNT_BASE + 2);
    public final static FileOperation AUTO_RESUME = new FileOperation(_COUNT_BASE + 3); // AutoResume operation.
    
    /**
     * Appends after the five base names, which KOperationBase adds first because a superclass is
     * initialized before its subclass, so each name lands at index 5, 6 or 7.
     */
    static 
    {
      descriptions.add("Browse");   
      descriptions.add("Donwload");   
      descriptions.add("Upload");   
    }
    
    protected FileOperation(int value)
    {
        super(value);
    }
}
