/*
 * LoginException subtype for server protocol errors, sharing its reasonID.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet;

public class ProtocolException extends LoginException
{

    public ProtocolException (int reason)
    {
        super (reason);
    }
}
