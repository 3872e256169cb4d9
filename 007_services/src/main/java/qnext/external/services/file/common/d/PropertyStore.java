package qnext.external.services.file.common.d;

/**
 * Gateway for application prefs - e.g. for storage 
 * window size, name, selection and so on
 */
public interface PropertyStore
{
    /**
     * Keys are Integer ids; value type depends on the key.
     */
    public void putProperty(Integer key, Object data);
    
    public Object getProperty(Integer key);
}
