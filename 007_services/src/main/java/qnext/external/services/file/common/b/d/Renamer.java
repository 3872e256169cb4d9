package qnext.external.services.file.common.b.d;

/**
 * Implementations decide whether a rename happens; the result tells the caller if it will.
 */
public interface Renamer 
{
    /**
     * Cause a rename operation
     * @param relFileSrc - file name to be renamed
     * @param relFileDest - new file name to be set
     * @return true - will have this file renamed, false otherwise
     */
    boolean  rename(String relFileSrc, String relFileDest);    
}
