package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine;

/**
  An instance of this class is thrown whenever a system resource is
  requested from an CSP enhanced source.
  */

public class BadParameterException extends CryptoException
{

  /**
    Construct an instance of this class with an empty message.
    */
   public BadParameterException()
   {
      // No message is set, so getMessage() returns null.
      super();
   }

  /**
    Construct an instance of this class with a non-empty message.

    @param message Message returned by getMessage.
    */

   public BadParameterException(String message)

      { super(message); }

}
