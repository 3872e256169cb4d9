package qnext.external.services.irc.qnext.a.b;

import com.qnext.skin.Skin;

import qnext.external.services.irc.a.TextProvider;

/**
 * Singleton that turns numeric string ids into skin text with %1, %2 and so on replaced by
 * parameters.
 */
public class SkinStringProvider
implements TextProvider
{
    // -------------------------------------------------------------
    // Data members
    // -------------------------------------------------------------
    private static StringIdTable translator = null;

    private static SkinStringProvider instance = null;

    // -------------------------------------------------------------
    // Initialization
    // -------------------------------------------------------------

    private SkinStringProvider( Skin skin )
    {
        // The translator is static and set only here, so it holds whatever skin was passed to the
        // first getInstance call.
        translator = new StringIdTable( skin );
    }

    /**
     * Gets static instance of this class.
     * @param skin - Skin with prepared String Table which is used for translation. This parameter is used only
     * for first call of this static member, next calls can omit this parameter.
     */
    public static SkinStringProvider getInstance( final Skin skin )
    {
        // The skin is used only on the first call; later calls ignore it, even if it differs. The
        // check is not synchronized, so the first call should come from one thread.
        if ( instance == null )
        {
            instance = new SkinStringProvider( skin );
        }
        return instance;
    }

    // -------------------------------------------------------------
    // Skin string provider interface
    // -------------------------------------------------------------

    public String getString( int strResourceID, String[] pars )
    {
        String skinStr = translator.getByID( strResourceID );
        // Parameters are replaced from the highest number down. With ten or more parameters,
        // replacing %1 first would turn "%10" into pars[0] followed by "0".
        for ( int i = pars.length - 1; i >= 0; i-- )
        {
            skinStr = qnext.external.services.lib.external.util.c.StringUtils.replaceAll( skinStr, "%" + (i + 1), pars[i] );
        }
        return skinStr;
    }

    public String getString( int strResourceID )
    {
        // With no parameters, any % markers in the skin text are left unchanged.
        return getString( strResourceID, new String[]{} );
    }

    public String getString( int strResourceID, String par1 )
    {
        return getString( strResourceID, new String[]{par1} );
    }

    public String getString( int strResourceID, String par1, String par2 )
    {
        return getString( strResourceID, new String[]{par1, par2} );
    }

    public String getString( int strResourceID, String par1, String par2, String par3 )
    {
        return getString( strResourceID, new String[]{par1, par2, par3} );
    }
}
