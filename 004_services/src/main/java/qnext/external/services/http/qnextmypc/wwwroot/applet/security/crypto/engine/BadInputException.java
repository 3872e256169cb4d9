package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine;

/**
  An instance of this class is thrown whenever a cryptographic operation
  is called with invalid input parameters.
  */

public class BadInputException extends CryptoException
{

  /**
    Construct an instance of this class with an empty message.
    */
   public BadInputException()
   {
      // No message is set, so getMessage() returns null.
      super();
   }

  /**
    Construct an instance of this class with a non-empty message.

    @param message Message returned by getMessage.
    */

   public BadInputException(String message)

      { super(message); }

}
