package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine;

/**
  An instance of this class is thrown whenever a cryptographic operation
  is called on an object whose state is not suitable for the operation.
  */

public class BadStateException extends CryptoException
{

  /**
    Construct an instance of this class with an empty message.
    */
   public BadStateException()
   {
      // No message is set, so getMessage() returns null.
      super();
   }

  /**
    Construct an instance of this class with a non-empty message.

    @param message Message returned by getMessage.
    */

   public BadStateException(String message)

      { super(message); }

}
