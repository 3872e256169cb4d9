/*
 * Checked exception whose public reasonID holds the catalog id of a login or parameter failure.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet;

public class LoginException extends Exception
{

    public LoginException (int reason)
    {
        reasonID = -1;
        reasonID = reason;
    }

    public int reasonID;
}
