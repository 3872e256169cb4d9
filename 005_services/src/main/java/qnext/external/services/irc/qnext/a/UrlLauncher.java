/*
 * Normalizes a URL string and hands it to OsUtil.openUrl. Both openURL forms end in the same try
 * block, which traces any failure instead of throwing it.
 */
package qnext.external.services.irc.qnext.a;

import java.net.MalformedURLException;
import java.net.URL;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.URLHandler;

public class UrlLauncher
implements URLHandler
{
    public void stateURL( String strURL )
    {
    }

    public void openURL( String strURL, String strDriectory )
    {
        try
        {
            URL url = decodeURL( strURL );
            qnext.external.services.lib.external.util.OsUtil.openUrl(url);
        }
        catch ( Exception e )
        {
            // This also catches the MalformedURLException from decodeURL and the
            // NullPointerException a null string causes there.
            DebugTrace.traceErr( e, DebugTrace.TraceLevel.ERROR );
        }
    }

    public void openURL( String strURL )
    {
        openURL( strURL, "_blank" );
    }

    private URL decodeURL( String strURL )
    throws MalformedURLException
    {
        if ( strURL.indexOf( "://" ) == -1 )
        {
            strURL = "http://" + strURL;
        }
        strURL = qnext.external.services.lib.external.util.c.StringUtils.replaceAll( strURL, " ", "%20" );
        return new URL( strURL );
    }
}
