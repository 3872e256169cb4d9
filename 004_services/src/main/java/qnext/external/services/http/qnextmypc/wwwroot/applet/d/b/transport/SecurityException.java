/*
 * Checked exception for handshake and setup failures in the transport. It extends Exception, not
 * java.lang.SecurityException.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport;

public class SecurityException extends java.lang.Exception
{
        public SecurityException()
        {
            super();
        }

        public SecurityException(String msg)
        {
            super(msg);
        }
}
