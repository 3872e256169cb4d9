/*
 * Keeps configuration values in a Hashtable keyed by the Integer token constants declared here,
 * with plain put and get access; destroy is handed to ObjectUtils.
 */
package qnext.external.services.file.common;

import java.util.Hashtable;

import qnext.external.services.file.common.d.PropertyStore;
import qnext.external.services.lib.external.util.e.ObjectUtils;

public class ClientConfig implements PropertyStore, qnext.external.services.lib.external.util.e.Destroyable
{
    /**
     * Hashtable compares keys with equals, so any Integer with the same value reaches the same
     * entry as these constants.
     */
    public static final Integer        COMPONENT                 = new Integer( 0 );
    public static final Integer        CLASS                     = new Integer( 1 );
    public static final Integer        DEFAULT_CLIENT            = new Integer( 2 );
    public static final Integer        SKIN_API                  = new Integer( 4 );

    /**
     * Configuration tokens run from 10 through 16, kept apart from the 0 to 4 group above.
     */
    public static final Integer        CFG_CONFIG                = new Integer( 10 );
    public static final Integer        CFG_DOWNLOAD_FOLDER       = new Integer( 11 );
    public static final Integer        CFG_UPLOAD_FOLDER         = new Integer( 12 );
    public static final Integer        CFG_FRAME                 = new Integer( 13 );
    public static final Integer        CFG_WIZARD_MODE           = new Integer( 14 );
    public static final Integer        CFG_WIZARD_OWNER          = new Integer( 15 );
    public static final Integer        CFG_WIZARD_PANE           = new Integer( 16 );

    /**
     * Hashtable rejects null keys and values, so putProperty with either one null throws
     * NullPointerException; getProperty returns null for an absent token.
     */
    protected Hashtable                properties                = new Hashtable();

    public void putProperty(Integer token, Object value )
    {
        properties.put( token, value );
    }

    public Object getProperty(Integer token)
    {
        return properties.get( token );
    }

    public void destroy()
    {
        ObjectUtils.destroy( properties );
    }
}
